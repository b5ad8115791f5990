/*
 * Binds the phone-number screen by looking up its required child views by id and wrapping them
 * with the root RelativeLayout. bind must be given that layout's root, because the cast to
 * RelativeLayout throws ClassCastException before any child is looked up.
 */
package com.brirafen.app.ui.login

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R

/**
 * Binding of the phone-number screen (layout 2131558679): the country-code picker (resendButton,
 * disabled while the code list loads), the number field, Continue and the loading overlay.
 */
class PhoneNumberFragmentBinding(
    private val rootView: RelativeLayout,
    val resendButton: TextView,
    val phoneEditText: EditText,
    val continueButton: TextView,
    val loadingOverlay: View
) : ViewBinding {

    override fun getRoot(): RelativeLayout = rootView

    companion object {
        /** Fails with the resource name of the first required view missing from the layout. */
        fun bind(view: View): PhoneNumberFragmentBinding {
            // This local helper returns Nothing, so each "?: missing(...)" both throws and
            // satisfies the non-null parameter type.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments are evaluated in order, so the first absent id is the one reported
            // (phoneCodeText, then phoneEditText, continueButton, loadingOverlay). resendButton is
            // filled from the phoneCodeText view.
            return PhoneNumberFragmentBinding(
                view as RelativeLayout,
                ViewBindings.findChildViewById(view, R.id.phoneCodeText) ?: missing(R.id.phoneCodeText),
                ViewBindings.findChildViewById(view, R.id.phoneEditText) ?: missing(R.id.phoneEditText),
                ViewBindings.findChildViewById(view, R.id.continueButton) ?: missing(R.id.continueButton),
                ViewBindings.findChildViewById(view, R.id.loadingOverlay) ?: missing(R.id.loadingOverlay)
            )
        }
    }
}
