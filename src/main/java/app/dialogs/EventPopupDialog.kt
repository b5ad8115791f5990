/*
 * Shows a DisplayEventPopup as a full-screen bottom sheet with a poster image, title, date,
 * location, two action texts and a close button. The caller must assign paintBarPopup, and may set
 * onEventUrlClick and onSecondaryClick, before the view is created. onViewCreated fills the views
 * from the popup and attaches PopupClickListener instances that call back into those fields.
 * onCreateView removes the window title, and onStart stretches the window and expands the sheet.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirafen.app.R
import com.squareup.picasso.Picasso
import app.ui.callbacks.DeferredAction
import androidx.viewbinding.ViewBindings
import app.webview.UnitLambda
import com.brirafen.app.data.response.home.DisplayEventPopup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EventPopupDialog @JvmOverloads constructor(layoutResId: Int = 0) : BottomSheetDialogFragment() {
    /**
     * Must be assigned before onViewCreated runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paintBarPopup: DisplayEventPopup
    /**
     * Called by the main button with the popup's event_url.
     */
    var onEventUrlClick: (String) -> Any? = UnitLambda(3)
    /**
     * Invoked by the secondary button; when null, that button does nothing beyond the brief
     * disable.
     */
    var onSecondaryClick: DeferredAction? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE, requested here before the layout is inflated
            // and set as content, because requestFeature must come before content is added.
            dialog.window?.requestFeature(1)
        }
        return layoutInflater.inflate(R.layout.customer_event_popup, viewGroup, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Full-screen popup with its own animation style.
                val layoutParams = window.attributes
                // -1 is MATCH_PARENT, so the window fills the screen in both directions.
                layoutParams.width = -1
                layoutParams.height = -1
                window.attributes = layoutParams
                window.attributes.windowAnimations = R.style.SlideUpDialogAnimation
            }
        }
        val dialog2 = dialog
        val view: View? = dialog2?.findViewById(com.google.android.material.R.id.design_bottom_sheet)
        if (view != null) {
            // Finds the sheet container in the dialog and forces it to the expanded state every
            // time the fragment starts.
            val behavior = BottomSheetBehavior.from(view)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Each required child is looked up by id, and the first missing one aborts with a
        // NullPointerException naming its resource, so the layout must keep all eleven ids,
        // including the three containers that are only checked.
        val imageView = ViewBindings.findChildViewById<View>(view, R.id.btnClose) as ImageView?
        if (imageView == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnClose))
        }
        val frameLayout = ViewBindings.findChildViewById<View>(view, R.id.headerContainer) as FrameLayout?
        if (frameLayout == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.headerContainer))
        }
        val imageView2 = ViewBindings.findChildViewById<View>(view, R.id.imgPoster) as ImageView?
        if (imageView2 == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imgPoster))
        }
        val linearLayout = ViewBindings.findChildViewById<View>(view, R.id.infoBar) as LinearLayout?
        if (linearLayout == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.infoBar))
        }
        val linearLayout2 = ViewBindings.findChildViewById<View>(view, R.id.infoContainer) as LinearLayout?
        if (linearLayout2 == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.infoContainer))
        }
        val textView3 = ViewBindings.findChildViewById<View>(view, R.id.textDates) as TextView?
        if (textView3 == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textDates))
        }
        val textView4 = ViewBindings.findChildViewById<View>(view, R.id.textLocation) as TextView?
        if (textView4 == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textLocation))
        }
        val textView5 = ViewBindings.findChildViewById<View>(view, R.id.textLocationMeta) as TextView?
        if (textView5 == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textLocationMeta))
        }
        val textView = ViewBindings.findChildViewById<View>(view, R.id.textDateMonth) as TextView?
        if (textView == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textDateMonth))
        }
        val textView2 = ViewBindings.findChildViewById<View>(view, R.id.textDateYear) as TextView?
        if (textView2 == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textDateYear))
        }
        val textView6 = ViewBindings.findChildViewById<View>(view, R.id.textTitle) as TextView?
        if (textView6 == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textTitle))
        }

        val event_name: String = this.paintBarPopup.event_name
        // When the name is empty, the dialog dismisses itself only while its state is not saved,
        // since dismissing after that throws IllegalStateException; otherwise it stays open with
        // unbound views.
        if (event_name.length > 0) {
            // Picasso loads image_url into the poster asynchronously, while the text views below
            // are filled right away.
            val loader = Picasso.get()
            loader.load(this.paintBarPopup.image_url).into(imageView2, null)
            textView6.setText(this.paintBarPopup.event_name)
            textView3.setText(this.paintBarPopup.event_date)
            // event_location goes to textLocationMeta and event_subtext goes to textLocation.
            textView5.setText(this.paintBarPopup.event_location)
            textView4.setText(this.paintBarPopup.event_subtext)
            // The view with id textDateYear carries button_text_1 and acts as the main event
            // button, while textDateMonth carries button_text_2 and acts as the secondary one.
            textView2.setText(this.paintBarPopup.button_text_1)
            textView2.setOnClickListener(PopupClickListener(this, 0))
            textView.setText(this.paintBarPopup.button_text_2)
            textView.setOnClickListener(PopupClickListener(this, 1))
            // Kinds 0, 1 and 2 select the main action, the secondary action and closing in
            // PopupClickListener.
            imageView.setOnClickListener(PopupClickListener(this, 2))
        } else if (!isStateSaved) {
            // Nothing to show without an event name.
            dismiss()
        }
    }
}
