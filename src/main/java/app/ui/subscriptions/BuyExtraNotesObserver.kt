/*
 * Reacts to values from the extra-notes purchase screen's data sources, with kind choosing which
 * one. Kind 4 fills the three option cards and selects the middle one. Kind 3 turns a Google Play
 * purchase into a verifyGooglePayment request whose result kind 6 observes, and kind 5 passes a
 * Cashfree order id to verifyCashfreePayment. Both payment-verification results call fetchOwnInfo
 * on success, and kind 2 applies refreshed own info and navigates up. Error messages appear only
 * while fragment.showErrors, which kind 0 sets, is true.
 */
package app.ui.subscriptions

import com.brirafen.app.R
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import app.chat.AppUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import app.ui.errors.CommonUtils
import java.math.BigDecimal
import java.util.Currency

/** Observers of the extra-notes purchase screen, picked by [kind]. */
class BuyExtraNotesObserver(val fragment: BuyExtraNotesFragment, val kind: kotlin.Int) : (kotlin.Any?) -> kotlin.Unit {
  override operator fun invoke(value: kotlin.Any?) {
    when (kind) {
      0 -> {
        fragment.showErrors = value as kotlin.Boolean
      }
      1 -> {
        // Result of verifying a Cashfree payment.
        val response = value as ApiResponse<*>
        when (response) {
          is ApiResponse.Error -> {
            // The progress bar is hidden before the showErrors check, so it goes away even when
            // errors are not shown.
            fragment.binding!!.progressBar.visibility = View.GONE
            if (fragment.showErrors) {
              // A backend error with a non-empty message goes to
              // CommonUtils.showConstraintLayoutError, and any other error falls back to the
              // generic error_message string.
              if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                val context = fragment.requireContext()
                val root = fragment.binding!!.root
                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
              } else {
                val context = fragment.requireContext()
                val root = fragment.binding!!.root
                val message = fragment.resources.getString(R.string.error_message)
                AppUtils.showMessage(context, root, message)
              }
            }
          }
          is ApiResponse.Loading -> {
            fragment.binding!!.progressBar.visibility = View.VISIBLE
          }
          is ApiResponse.Success -> {
            fragment.binding!!.progressBar.visibility = View.GONE
            // On success, billingStatus is reset to null before own info is fetched again.
            fragment.homeViewModel.billingStatus.setValue(null)
            fragment.fetchOwnInfo()
          }
        }
      }
      2 -> {
        // Refreshed own info after a successful purchase.
        val response = value as ApiResponse<*>
        when (response) {
          is ApiResponse.Error -> {
            if (fragment.showErrors) {
              // Unlike kinds 1 and 6 and the default, a non-backend error or an empty message
              // shows nothing here, and the progress bar is hidden after the check rather than
              // before.
              if (response.errorResponse.is_backend_error) {
                val message = response.errorResponse.message
                if (!message.isNullOrEmpty()) {
                  val context = fragment.requireContext()
                  val root = fragment.binding!!.root
                  CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
                }
              }
            }
            fragment.binding!!.progressBar.visibility = View.GONE
          }
          is ApiResponse.Loading -> {
            fragment.binding!!.progressBar.visibility = View.VISIBLE
          }
          is ApiResponse.Success -> {
            fragment.eventLogger.logEvent("purchase_notes_successful")
            fragment.binding!!.progressBar.visibility = View.GONE
            // The data must be non-null and an OwnInfo, or the assertion or the cast throws.
            fragment.homeViewModel.applyOwnInfo(response.data!! as OwnInfo)
            fragment.navController.navigateUp()
          }
        }
      }
      3 -> {
        // Purchase token and product id from Google Play billing.
        val pair = value as Pair<kotlin.String, kotlin.String>?
        if (pair != null) {
          // After googlePurchase is reset to null, any null value that reaches this observer is
          // skipped by the check above.
          fragment.googlePurchase.setValue(null)
          // priceAndCurrency.first must parse as a decimal and second must be an ISO 4217 code, or
          // BigDecimal or Currency.getInstance throws; for example, ("4.99", "USD") gives amount
          // "4.99" and currency "USD".
          val amount = BigDecimal(fragment.priceAndCurrency.first)
          val currency = Currency.getInstance(fragment.priceAndCurrency.second)
          // bought_from is sent only when broughtFrom is non-empty, so an empty value gives a
          // four-key body.
          val body = if (fragment.broughtFrom.isEmpty()) {
            hashMapOf(
                "purchase_token" to pair.first,
                "product_id" to pair.second,
                "amount" to amount.toString(),
                "currency" to currency.currencyCode
            )
          } else {
            hashMapOf(
                "purchase_token" to pair.first,
                "product_id" to pair.second,
                "bought_from" to fragment.broughtFrom,
                "amount" to amount.toString(),
                "currency" to currency.currencyCode
            )
          }
          val viewModel = fragment.buyExtraNotesViewModel
          // The verification result goes to kind 6 of this class and is observed on the view
          // lifecycle.
          viewModel.repository.verifyGooglePayment(body).asLiveData()
              .observe(fragment.viewLifecycleOwner, Observer(BuyExtraNotesObserver(fragment, 6)))
        }
      }
      4 -> {
        // Title and subtitle of the three note options.
        val list = value as kotlin.collections.List<Pair<kotlin.String, kotlin.String>>
        // An empty list leaves the cards untouched; a non-empty list is read at indices 0, 1 and
        // 2, so it is expected to hold three pairs.
        if (list.isNotEmpty()) {
          fragment.binding!!.notesContainer.visibility = View.VISIBLE
          val note1 = fragment.binding!!.note1
          note1.titleText.text = list[0].first
          note1.subtitleText.text = list[0].second
          val note2 = fragment.binding!!.note2
          note2.titleText.text = list[1].first
          note2.subtitleText.text = list[1].second
          val note3 = fragment.binding!!.note3
          note3.titleText.text = list[2].first
          note3.subtitleText.text = list[2].second
          // Card taps map to click kinds 3, 4 and 5, which set selectedIndex to 0, 1 and 2.
          fragment.binding!!.note1.itemLayout.setOnClickListener(BuyExtraNotesClickListener(fragment, 3))
          fragment.binding!!.note2.itemLayout.setOnClickListener(BuyExtraNotesClickListener(fragment, 4))
          fragment.binding!!.note3.itemLayout.setOnClickListener(BuyExtraNotesClickListener(fragment, 5))
          // The middle option starts selected.
          fragment.selectedIndex = 1
          val selectedNote = fragment.binding!!.note2
          selectedNote.scrollContainer.isSelected = true
          selectedNote.checkIcon.isSelected = true
          val payViaPlayStore = fragment.binding!!.payViaPlayStore
          // The Play Store option is shown only when is_indian is true, because in that case the
          // main buy button in BuyExtraNotesClickListener goes to Cashfree instead of Google Play.
          payViaPlayStore.visibility =
              if (!fragment.homeViewModel.subscriptionAndNotes!!.is_indian) View.GONE else View.VISIBLE
        }
      }
      5 -> {
        val orderId = value as kotlin.String?
        if (!orderId.isNullOrEmpty()) {
          // A null or empty order id is ignored, and any other id is wrapped as order_id for
          // verification.
          val body = hashMapOf("order_id" to orderId)
          fragment.verifyCashfreePayment(body)
        }
      }
      6 -> {
        // Result of verifying a Google Play payment.
        val response = value as ApiResponse<*>
        when (response) {
          is ApiResponse.Error -> {
            fragment.binding!!.progressBar.visibility = View.GONE
            if (fragment.showErrors) {
              if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                val context = fragment.requireContext()
                val root = fragment.binding!!.root
                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
              } else {
                val context = fragment.requireContext()
                val root = fragment.binding!!.root
                val message = fragment.resources.getString(R.string.error_message)
                AppUtils.showMessage(context, root, message)
              }
            }
          }
          is ApiResponse.Loading -> {
            fragment.binding!!.progressBar.visibility = View.VISIBLE
          }
          is ApiResponse.Success -> {
            fragment.binding!!.progressBar.visibility = View.GONE
            fragment.fetchOwnInfo()
          }
        }
      }
      else -> {
        // Subscription and notes details.
        val response = value as ApiResponse<*>
        // Loading is ignored in this branch, so no progress bar shows while the details load.
        when (response) {
          is ApiResponse.Error -> {
            if (fragment.showErrors) {
              if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                val context = fragment.requireContext()
                val root = fragment.binding!!.root
                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
              } else {
                val context = fragment.requireContext()
                val root = fragment.binding!!.root
                val message = fragment.resources.getString(R.string.error_message)
                AppUtils.showMessage(context, root, message)
              }
            }
          }
          is ApiResponse.Loading -> {
          }
          is ApiResponse.Success -> {
            // Stored on homeViewModel so that kind 4 and the click listener's purchase branches
            // can read is_indian and extra_notes, and onSubscriptionDetailsLoaded runs only after
            // it is in place.
            fragment.homeViewModel.subscriptionAndNotes = response.data!! as SubscriptionAndNotesResponse
            fragment.onSubscriptionDetailsLoaded()
          }
        }
      }
    }
  }
}
