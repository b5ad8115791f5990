/*
 * On each call, supplies a fresh field selector argument bundle built from the given option list.
 */
package chat

import app.ui.onboarding.FieldSelectorFragmentArgs
import com.brirafen.app.R
import com.brirafen.app.data.model.FieldSelectorFragmentArgument

/**
 * Builds the field selector's arguments for a fixed option list. kind 8 is the height step.
 */
class ListOptionsProvider(private val options: List<String>, private val kind: Int) : () -> Any? {
    /**
     * The drawable and title are fixed, so only the options differ between providers.
     */
    override fun invoke(): Any? =
        FieldSelectorFragmentArgs(
            FieldSelectorFragmentArgument(R.drawable.img_your_height, "Your height", options)
        ).toBundle()
}
