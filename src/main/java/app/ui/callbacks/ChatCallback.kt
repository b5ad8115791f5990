/*
 * Runs one of three handlers chosen by the integer type code, reading the three untyped slots
 * differently in each. Code 0 takes first as a DiscoverFragment, second as a RecyclerView and
 * third as a File. Code 1 takes first as the fragment, second as an EventPopupDialog and third as
 * a URL string. Code 2 takes first as a Profile, second as a list of height strings and third as
 * an OnboardingFragment. Slots are cast only when invoke runs, so a slot of the wrong class throws
 * ClassCastException there.
 */
package app.ui.callbacks

import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.brirafen.app.R
import app.chat.AppUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.Profile
import app.dialogs.EventPopupDialog
import app.ui.errors.CommonUtils
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import java.io.File
import java.util.ArrayList

class ChatCallback(
    val first: Any,
    val second: Any,
    val third: Any,
    val type: Int,
) : (Any) -> Any? {
    /**
     * The argument order differs from the slot order: the fragment goes to first, the dialog to
     * second and the url to third, and type is fixed at 1.
     */
    constructor(
        dialog: EventPopupDialog,
        url: String,
        fragment: DiscoverFragment,
    ) : this(fragment, dialog, url, 1)

    override fun invoke(value: Any): Any? {
        when (type) {
            0 -> {
                val response = value as ApiResponse<*>
                val fragment = first as DiscoverFragment
                when (response) {
                    is ApiResponse.Error -> {
                        // Handle error
                        if (fragment.isReplyEnabled) {
                            // Only backend errors keep their message; any other error maps to null
                            // and falls through to the generic banner, e.g. is_backend_error false
                            // with message "x" shows backend_fetch_error.
                            val errorMessage = if (!response.errorResponse.is_backend_error) null else response.errorResponse.message
                            if (errorMessage.isNullOrEmpty()) {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.constraintRoot,
                                    (second as RecyclerView).resources.getString(R.string.backend_fetch_error),
                                )
                            } else {
                                val context = fragment.requireContext()
                                val root = fragment.binding!!.constraintRoot
                                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
                            }
                        }
                    }
                    is ApiResponse.Loading -> {}
                    is ApiResponse.Success<*> -> {
                        // Success hands the File from third to the profile adapter; when
                        // profileAdapter is null nothing happens.
                        fragment.profileAdapter?.setPromptAudioFile(third as File, false)
                    }
                }
            }
            1 -> {
                when (val response = value as ApiResponse<*>) {
                    is ApiResponse.Error -> {}
                    is ApiResponse.Loading -> {}
                    is ApiResponse.Success<*> -> {
                        val activity = (second as EventPopupDialog).requireActivity()
                        val builder = CustomTabsIntent.Builder()
                        // The tab opens only after a Success; the experience dialog is dismissed
                        // after the URL has been handed to AppUtils.
                        AppUtils.openUrlInChrome(activity, builder.build(), Uri.parse(third as String))
                        (first as DiscoverFragment).brirafenExperienceDialog.dismiss()
                    }
                }
            }
            2 -> {
                val index = value as Int
                val profile = first as Profile
                // value is an index into the list in second, so an index outside it throws
                // IndexOutOfBoundsException, and the element must be a String.
                profile.general_information.heightString = (second as ArrayList<*>)[index] as String
                val onboardingFragment = third as OnboardingFragment
                onboardingFragment.eventLogger.logEvent("height_filled")
                // postValue publishes the changed profile to observers and may be called from a
                // thread other than the main one.
                onboardingFragment.homeViewModel.profileLiveData.postValue(profile)
            }
        }
        // Every type code returns Unit, and an unknown code does nothing.
        return Unit
    }
}
