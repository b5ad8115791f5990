/*
 * Turns the results and events that HomeFragment observes into UI and view-model updates. Each
 * instance is built with one kind, and a single invoke branches on it. Most kinds cast the value
 * to ApiResponse, show errors only while fragment.firstLaunch is true, and act on Success. Some
 * kinds chain: a purchase pair (kind 7) starts payment verification observed by kind 2, whose
 * success fetches own info observed by kind 6, and a token response (kind 9) signs in and then
 * calls kind 10. Kind 3 writes the firstLaunch flag that the error branches read.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.chat.AppUtils
import app.dialogs.MessageBottomSheet
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.onboarding.FormattedAddress
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.ui.home.HomeFragment

/**
 * Serves as a LiveData observer or a plain callback, and kind picks the branch. Any kind above 10
 * or below 0 goes to the else branch, which expects a FormattedAddress response. Each branch casts
 * o without checking, so a value of the wrong type throws ClassCastException.
 */
class HomeFragmentCallback(val fragment: HomeFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            // Errors here surface only as a backend message. If the error is not flagged
            // is_backend_error, or its message is null or empty, nothing is shown, unlike kinds 1,
            // 2, 9 and else, which fall back to a generic banner. Loading and Success are ignored.
            0 ->             when (val response = o as ApiResponse<*>) {
                                is ApiResponse.Error -> {
                                    if (fragment.firstLaunch) {
                                        if (response.errorResponse.is_backend_error) {
                                            val errorMessage = response.errorResponse.message
                                            if (!errorMessage.isNullOrEmpty()) {
                                                CommonUtils.showRelativeLayoutError(
                                                    fragment.requireContext(),
                                                    fragment.binding.root,
                                                    response,
                                                    fragment.binding.root
                                                )
                                            }
                                        }
                                    }
                                }

                                is ApiResponse.Loading -> {}
                                is ApiResponse.Success -> {}
                            }

            // Handles the subscription and notes response. On error it shows the backend message
            // or, failing that, the generic some_error_occurred banner. On success it stores the
            // plans and asks the fragment to look up product details for each category.
            1 ->             when (val response = o as ApiResponse<*>) {
                                is ApiResponse.Error -> {
                                    if (fragment.firstLaunch) {
                                        // takeIf yields null unless is_backend_error is true, so a
                                        // non-backend error that has a message still takes the
                                        // banner path.
                                        val errorMessage =
                                            response.errorResponse.takeIf { it.is_backend_error }
                                                ?.message
                                        if (!errorMessage.isNullOrEmpty()) {
                                            CommonUtils.showRelativeLayoutError(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                response,
                                                fragment.binding.root
                                            )
                                        } else {
                                            AppUtils.showBannerMessage(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                fragment.resources.getString(R.string.some_error_occurred)

                                            )
                                        }
                                    }
                                }

                                is ApiResponse.Loading -> {}
                                is ApiResponse.Success -> {
                                    // The whole response is kept on the view model so the nested
                                    // lets below can read it back, and extra_notes is also stored
                                    // on its own as pendingSettings.
                                    fragment.homeViewModel.subscriptionAndNotes =
                                        response.data as SubscriptionAndNotesResponse
                                    fragment.homeViewModel.pendingSettings =
                                        (response.data as SubscriptionAndNotesResponse).extra_notes
                                    // Extra notes are queried with false as the second argument,
                                    // while the three plan groups below pass true.
                                    fragment.queryProductDetails("extra_notes", false, (response.data as SubscriptionAndNotesResponse).extra_notes)
                                    // show_weekly picks the weekly or the regular list for each
                                    // group. For example, show_weekly true stores
                                    // select_plans_weekly, subscription_plans_with_weekly and
                                    // plus_plans_weekly, while false stores select_plans,
                                    // subscription_plans and plus_plans.
                                    var select = (response.data as SubscriptionAndNotesResponse).let {
                                        if (it.show_weekly) {
                                            it.select_plans_weekly
                                        }
                                        else {
                                            it.select_plans
                                        }
                                    }
                                    fragment.homeViewModel.recentPasses =
                                        select
                                    fragment.queryProductDetails("select", true, fragment.homeViewModel.recentPasses)
                                    // The premium and plus lookups run only if
                                    // subscriptionAndNotes reads back non-null, and the two nested
                                    // lets each read it separately.
                                    fragment.homeViewModel.subscriptionAndNotes?.let { it2 ->
                                        fragment.homeViewModel.premiumPlans = it2.let {
                                            if (it.show_weekly) {
                                                it.subscription_plans_with_weekly
                                            }
                                            else {
                                                it.subscription_plans
                                            }
                                        }
                                        // Product queries go out in the order extra_notes, select,
                                        // premium, plus.
                                        fragment.queryProductDetails("premium", true, fragment.homeViewModel.premiumPlans)
                                        fragment.homeViewModel.subscriptionAndNotes?.let { it2 ->
                                            fragment.homeViewModel.pendingProfiles = it2.let {
                                                if (it.show_weekly) {
                                                    it.plus_plans_weekly
                                                }
                                                else {
                                                    it.plus_plans
                                                }
                                            }
                                            fragment.queryProductDetails("plus", true, fragment.homeViewModel.pendingProfiles)
                                        }
                                    }

                                }
                            }

            // Receives the result of the payment verification started by kind 7, and success
            // triggers a fresh getOwnInfo fetch whose responses go to kind 6.
            2 ->             when (val response = o as ApiResponse<*>) {
                                is ApiResponse.Error -> {
                                    if (fragment.firstLaunch) {
                                        val errorMessage =
                                            response.errorResponse.takeIf { it.is_backend_error }
                                                ?.message
                                        if (!errorMessage.isNullOrEmpty()) {
                                            CommonUtils.showRelativeLayoutError(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                response,
                                                fragment.binding.root
                                            )
                                        } else {
                                            AppUtils.showBannerMessage(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                fragment.resources.getString(R.string.some_error_occurred)

                                            )
                                        }
                                    }
                                }

                                is ApiResponse.Loading -> {}
                                is ApiResponse.Success -> {
                                    // asLiveData turns the repository flow into LiveData.
                                    // Observing with viewLifecycleOwner ties the new observer to
                                    // the fragment's view, so it is removed when the view is
                                    // destroyed. Each successful verification adds another
                                    // observer.
                                    fragment.homeFragmentViewModel.repository.getOwnInfo().asLiveData()
                                        .observe(fragment.viewLifecycleOwner, HomeFragmentCallback(fragment, 6))
                                }
                            }

            // Stores the flag that every error branch checks, so while it is false, errors in
            // kinds 0, 1, 2, 6, 9 and else show nothing.
            3 ->             fragment.firstLaunch = o as Boolean
            // Prints each response to standard output and clears isSelectMember only on success,
            // so errors and loading leave it unchanged.
            4 ->             {
                                val response = o as ApiResponse<*>
                                println("Response $response")
                                when (response) {
                                    is ApiResponse.Error -> {}
                                    is ApiResponse.Loading -> {}
                                    is ApiResponse.Success -> {
                                        fragment.homeViewModel.isSelectMember = false
                                    }
                                }
                            }

            // Ignores the observed value and only asks the fragment to start location updates.
            5 ->             fragment.startLocationUpdates()
            // Handles the own-info response from kind 2's fetch. Errors follow the same
            // backend-message-only rule as kind 0, and success passes the OwnInfo to
            // homeViewModel.applyOwnInfo.
            6 ->             when (val response = o as ApiResponse<*>) {
                                is ApiResponse.Error -> {
                                    if (fragment.firstLaunch) {
                                        val errorMessage =
                                            response.errorResponse.takeIf { it.is_backend_error }
                                                ?.message
                                        if (!errorMessage.isNullOrEmpty()) {
                                            CommonUtils.showRelativeLayoutError(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                response,
                                                fragment.binding.root
                                            )
                                        }
                                    }
                                }

                                is ApiResponse.Loading -> {}
                                is ApiResponse.Success -> {
                                    fragment.homeViewModel.applyOwnInfo(response.data as OwnInfo)
                                }
                            }

            // Expects a nullable Pair of purchase token, then product id, and a null value skips
            // the whole branch.
            7 ->             (o as Pair<String, String>?)?.let {
                                val (purchaseToken, productId) = it
                                // postValue replaces the navigation event's value with null,
                                // delivered later on the main thread, before verification starts.
                                fragment._navigationEvents.postValue(null)
                                // The server receives the two values under the keys purchase_token
                                // and product_id. For example, Pair(t, p) sends {purchase_token=t,
                                // product_id=p}.
                                val data = hashMapOf(
                                    "purchase_token" to purchaseToken,
                                    "product_id" to productId
                                )
                                fragment.homeFragmentViewModel.repository.verifyGooglePayment(data).asLiveData()
                                    .observe(fragment.viewLifecycleOwner, HomeFragmentCallback(fragment, 2))
                            }
            // Handles a new push token. It is saved in the data store, passed to AppsFlyer as the
            // uninstall token, then handed to FcmTokenUpdater, which launchWhenCreated runs once
            // the fragment's lifecycle is at least CREATED.
            8 ->             {
                                val token = o as String
                                fragment.dataStore.setValue(DataStore.GCM_TOKEN, token)
                                val eventLogger = fragment.eventLogger
                                eventLogger.appsFlyerLib.updateServerUninstallToken(eventLogger.context, token)
                                fragment.lifecycleScope.launchWhenCreated(FcmTokenUpdater(fragment, token))
                            }
            // Handles a response whose data is a String custom sign-in token, and success signs in
            // through homeViewModel.auth.
            9 ->             when (val response = o as ApiResponse<*>) {
                                is ApiResponse.Error -> {
                                    if (fragment.firstLaunch) {
                                        val errorMessage =
                                            response.errorResponse.takeIf { it.is_backend_error }
                                                ?.message
                                        if (!errorMessage.isNullOrEmpty()) {
                                            CommonUtils.showRelativeLayoutError(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                response,
                                                fragment.binding.root
                                            )
                                        } else {
                                            AppUtils.showBannerMessage(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                fragment.resources.getString(R.string.some_error_occurred)

                                            )
                                        }
                                    }
                                }

                                is ApiResponse.Loading -> {}
                                is ApiResponse.Success -> {
                                    // The kind 10 callback is built first and called from the
                                    // success listener with the sign-in result. Kind 10 ignores
                                    // that result and reads currentUser instead.
                                    val onSignedIn = HomeFragmentCallback(fragment, 10)
                                    fragment.homeViewModel.auth.signInWithCustomToken((response.data as String)).addOnSuccessListener {
                                        onSignedIn(it)
                                    }
                                        .addOnFailureListener { exception ->
                                        }
                                }
                            }

            // Prints the signed-in user's uid, or null if auth has no current user.
            10 ->             println(fragment.homeViewModel.auth.currentUser?.uid)

            else -> when (val response = o as ApiResponse<*>) {
                                is ApiResponse.Error -> {
                                    if (fragment.firstLaunch) {
                                        val errorMessage =
                                            response.errorResponse.takeIf { it.is_backend_error }
                                                ?.message
                                        if (!errorMessage.isNullOrEmpty()) {
                                            CommonUtils.showRelativeLayoutError(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                response,
                                                fragment.binding.root
                                            )
                                        } else {
                                            AppUtils.showBannerMessage(
                                                fragment.requireContext(),
                                                fragment.binding.root,
                                                fragment.resources.getString(R.string.some_error_occurred)

                                            )
                                        }
                                    }
                                }
                                is ApiResponse.Loading -> {}
                                is ApiResponse.Success -> {
                                    // Success marks location updates as requested before anything
                                    // else, even when no dialog follows.
                                    fragment.locationUpdatesRequested = true
                                    // The refresh sheet appears only when the server sets
                                    // refresh_profile_list and no fragment tagged Refresh Discover
                                    // Dialog is already in childFragmentManager, so repeated
                                    // responses don't stack sheets.
                                    if ((response.data as FormattedAddress).refresh_profile_list) {
                                        if(fragment.childFragmentManager.findFragmentByTag("Refresh Discover Dialog") == null) {
                                            val messageBottomSheet = MessageBottomSheet().apply {
                                                title = "New Location"
                                                message =
                                                    "Refresh feed to see more members near you."
                                                buttonText = "Refresh Now"
                                                // LambdaAction with kind 0 is what runs when Refresh
                                                // Now is tapped.
                                                onButtonClick = LambdaAction(fragment, 0)
                                            }
                                            // The same tag is passed here as in the lookup above,
                                            // so the duplicate check can match this sheet later.
                                            AppUtils.showDialogSafely(
                                                messageBottomSheet,
                                                fragment.childFragmentManager,
                                                "Refresh Discover Dialog"
                                            )
                                        }
                                    }
                                }
                            }
        }

    }

    /**
     * Holds the same value as kind.
     */
    val confinedId: Int = kind
}
