package app.helpcenter

/**
 * Only value is mutable and may be null; onClick defaults to a no-op.
 */
data class FieldType(var value: String?, val hint: String, val onClick: () -> Unit = {}, val editable: Boolean = true) {
    /** For `FieldType(value, hint) { chooser }`: the trailing lambda is the click action. */
    constructor(value: String?, hint: String, onClick: () -> Unit) : this(value, hint, onClick, true)
}
