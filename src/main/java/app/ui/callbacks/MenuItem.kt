package app.ui.callbacks

import com.google.firebase.messaging.o_2

/**
 * Equality covers every field, including the identity of the menuAction lambda.
 */
data class MenuItem(
    val view: o_2,
    val menuName: String,
    val menuIcon: Int,
    val menuAction: () -> Unit,
    val showMenuWarning: Boolean
)
