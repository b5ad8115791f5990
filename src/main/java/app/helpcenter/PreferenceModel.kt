package app.helpcenter

/**
 * preferenceValue is read-only; setPreference is the caller's action for changing it.
 */
data class PreferenceModel(
    val name: String,
    val isPreferenceLocked: Boolean,
    val preferenceValue: String,
    val setPreference: () -> Unit,
)
