/*
 * Handles taps on the extra-notes purchase screen, with kind choosing the action: 0 goes back, 1
 * and 2 start a purchase, 3 and 4 pick the first and second note options, and any other kind picks
 * the third. Every branch first calls AppUtils.disableViewBriefly on the tapped view. The option
 * taps set fragment.selectedIndex, which kind 1 later uses as an index into extra_notes. Both
 * purchase branches assume homeViewModel.subscriptionAndNotes is already loaded.
 */
package app.ui.subscriptions

import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import app.callbacks.CallbackAdapter
import app.chat.AppUtils
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionItem
import app.webview.ResponseCallback

/** Click handling for the extra-notes purchase screen, picked by [kind]. */
class BuyExtraNotesClickListener(val fragment: BuyExtraNotesFragment, val kind: kotlin.Int) : android.view.View.OnClickListener {
  override fun onClick(v: android.view.View) {
    when (kind) {
      0 -> {
        AppUtils.disableViewBriefly(v)
        fragment.navController.navigateUp()
      }
      1 -> {
        AppUtils.disableViewBriefly(v)
        fragment.eventLogger.logEvent("dropoff_purchase_notes")
        // The non-null assertion needs the subscription details to be loaded before buy is tapped;
        // is_indian then chooses between a Cashfree order request and Google Play billing.
        val fullDetails: SubscriptionAndNotesResponse = fragment.homeViewModel.subscriptionAndNotes!!
        if (fullDetails.is_indian) {
          // Only one Cashfree order request at a time.
          if (!fragment.keepBindingOnDestroy) {
            // Setting the flag before the request means a second tap skips this branch, and no
            // branch in this class clears it again.
            fragment.keepBindingOnDestroy = true
            fragment.homeViewModel.phoneVerification = CallbackAdapter(fragment, 23)
            // selectedIndex 0 to 2 picks an extra_notes entry; for example, the default 1 picks
            // the second plan, whose cashfree_plan_id is sent as the body's id.
            val item: SubscriptionItem =
                fragment.homeViewModel.subscriptionAndNotes!!.extra_notes[fragment.selectedIndex]
            val body: java.util.HashMap<kotlin.String, kotlin.String> = hashMapOf(
                "id" to item.cashfree_plan_id.toString()
            )
            val viewModel = fragment.buyExtraNotesViewModel
            // The order-id result is observed on the view lifecycle owner, so observation stops
            // once the fragment's view is destroyed.
            viewModel.repository.getCashfreeOrderId(body).asLiveData()
                .observe(fragment.viewLifecycleOwner, Observer(ResponseCallback(20, fragment, item)))
          }
        } else {
          fragment.launchBillingFlow()
        }
      }
      2 -> {
        AppUtils.disableViewBriefly(v)
        fragment.eventLogger.logEvent("dropoff_purchase_notes")
        // Unlike kind 1, this branch skips the is_indian check and always goes to Google Play
        // billing.
        fragment.launchBillingFlow()
      }
      3 -> {
        AppUtils.disableViewBriefly(v)
        // Index 0 means kind 1 will buy the first extra_notes entry.
        fragment.selectedIndex = 0
        // Highlight the chosen option and clear the others.
        val note1 = fragment.binding!!.note1
        note1.scrollContainer.isSelected = true
        note1.checkIcon.isSelected = true
        BuyExtraNotesFragment.deselectViews(fragment.binding!!.note2)
        BuyExtraNotesFragment.deselectViews(fragment.binding!!.note3)
      }
      4 -> {
        AppUtils.disableViewBriefly(v)
        fragment.selectedIndex = 1
        BuyExtraNotesFragment.deselectViews(fragment.binding!!.note1)
        val note2 = fragment.binding!!.note2
        note2.scrollContainer.isSelected = true
        note2.checkIcon.isSelected = true
        BuyExtraNotesFragment.deselectViews(fragment.binding!!.note3)
      }
      else -> {
        AppUtils.disableViewBriefly(v)
        fragment.selectedIndex = 2
        BuyExtraNotesFragment.deselectViews(fragment.binding!!.note1)
        BuyExtraNotesFragment.deselectViews(fragment.binding!!.note2)
        val note3 = fragment.binding!!.note3
        note3.scrollContainer.isSelected = true
        note3.checkIcon.isSelected = true
      }
    }
  }
}
