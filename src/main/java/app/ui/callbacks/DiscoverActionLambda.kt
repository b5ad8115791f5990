/*
 * Turns a numbered discover-screen action into work on its DiscoverFragment: invoke() switches on
 * actionKind and reads and changes the fragment's view models, binding, lists and navigation
 * controller directly. Network results arrive as a flow turned into LiveData and observed against
 * viewLifecycleOwner, so they stop arriving once the fragment's view is gone. The block in kind 3
 * passes its outcome to ReportResultCallback with kind 0.
 */
package app.ui.callbacks

import android.view.View
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import app.nav.args.BoughtFromArgs
import app.ui.errors.CommonUtils
import app.ui.onboarding.CallbackObserver
import androidx.lifecycle.Observer

class DiscoverActionLambda(
    private val fragment: DiscoverFragment,
    private val actionKind: Int
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            when (actionKind) {
                // On success the inactive overlay over the feed is hidden again.
                0 -> discoverViewModel.activateAccount().asLiveData().observe(viewLifecycleOwner, Observer { it: ApiResponse<*>? ->
                    when (it) {
        is ApiResponse.Loading -> {
            binding.progressBar.setVisibility(View.VISIBLE)
        }

        is ApiResponse.Success -> {
            binding.progressBar.setVisibility(View.GONE)
            binding.inactiveOverlay.setVisibility(View.GONE)
        }

        is ApiResponse.Error -> {
            binding.progressBar.setVisibility(View.GONE)
            // On error the inactive overlay stays visible; only the spinner is hidden before the
            // error is shown over the root layout.
            CommonUtils.showConstraintLayoutError(
        binding.root,
        "getRoot(...)",
        it,
        requireContext(),
        binding.root
    )
        }

        else -> {}
    }
                })
                // Reporting here depends on isReplyEnabled, while kind 7 reports with no check.
                1 -> {
                    if (isReplyEnabled) {
                        reportProfile()
                    }
                }
                2 -> showBlockDialog()
                3 -> {
                    val currentRef = currentProfile.general_information.ref

                    val reportBody = hashMapOf(
                        "status" to "block",
                        "ref" to currentRef
                    )
                    // The block is recorded locally before any request is sent: the status-and-ref
                    // map goes to pendingActionRecords and the ref to actionedRefIds.
                    pendingActionRecords.add(reportBody)

                    actionedRefIds.add(currentRef)
                    val users = homeViewModel.discoverResponse?.users
                    // The emptiness check keeps removeAt(0) from throwing on an empty list; the
                    // first discover user is dropped, so three users become two.
                    if (!users.isNullOrEmpty()) {
                        homeViewModel.discoverResponse?.users?.removeAt(0)
                    }

                    val reportRequest = hashMapOf(
                        "ref" to currentRef
                    )

                    // reportBlockProfile is called in a coroutine that runs once the lifecycle is
                    // at least CREATED, and it gets only the ref, not the status map.
                    lifecycleScope.launchWhenCreated {
                        val result = discoverViewModel.reportBlockProfile(reportRequest)

                        result.asLiveData().observe(
                            viewLifecycleOwner,
                            CallbackObserver(ReportResultCallback(fragment, currentRef, 0))
                        )
                    }
                }
                4 -> {
                    navController.navigate(BoughtFromArgs("discover_tab", 2))
                }
                5 -> {
                    // The flag is set and DataStore.HAS_SENT_LIKE stored before onLikeProfile runs
                    // for the current ref; kind 6 does the same with the pass flag.
                    lastDiscoverResult = true
                    dataStore.setValue(DataStore.HAS_SENT_LIKE, true)
                    onLikeProfile(currentProfile.general_information.ref)
                }
                6 -> {
                    lastSelfVerifyState = true
                    dataStore.setValue(DataStore.HAS_SENT_PASS, true)
                    onPassProfile(currentProfile.general_information.ref)
                }
                7 -> reportProfile()
                else -> showBlockDialog()
            }
        }
    }
}
