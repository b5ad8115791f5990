/*
 * Stores each event value into the fragment's visible flag; the value must be a non-null Boolean,
 * or the cast throws.
 */
package actions

import com.brirafen.app.ui.onBoarding.FieldSelectorFragment

/**
 * Kind 8: the onboarding UI event says whether the field selector is shown; its option rows
 * ignore taps while it is not.
 */
class FieldSelectorAction(private val fragment: FieldSelectorFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        fragment.visible = value as Boolean
    }
}
