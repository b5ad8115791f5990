/*
 * Holds one preference row's title, lock flag, value and click action, and exposes each again
 * through an alias getter.
 */
package app.helpcenter

data class PreferenceModel(
    val title: String,
    val isFeatureRequired: Boolean,
    val value: String,
    val onClick: () -> Unit,
) {
    val name: String get() = title
    val isPreferenceLocked: Boolean get() = isFeatureRequired
    val preferenceValue: String get() = value
    val setPreference: () -> Unit get() = onClick
}
