/*
 * Holds one menu entry's bound view, label, icon, click action and warning flag.
 */
package app.ui.callbacks

import app.ui.binding.IncludedLayoutBinding

data class MenuItem(
    val view: IncludedLayoutBinding,
    val menuName: String,
    val menuIcon: Int,
    val menuAction: () -> Unit,
    val showMenuWarning: Boolean
)
