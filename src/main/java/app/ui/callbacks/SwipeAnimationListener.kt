/*
 * Finishes a profile swipe animation on the view-profile screen and moves on to the next profile.
 * The end callback hides the overlay, then either hands off to the fragment's showNextProfile or
 * removes the current profile from the passed or requested list in the home view model, chosen by
 * the fragment's fromDestination. The removed profile's index, kept in the fragment's
 * pendingCount, picks the next profile after clamping. An emptied list leads back up, and the
 * requested list may instead fetch another page through an observer of kind 8.
 */
package app.ui.callbacks

import com.brirafen.app.R
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.brirafen.app.ui.home.ViewProfileFragment

class SwipeAnimationListener(

    private val fragment: ViewProfileFragment,

    private val showContent: Boolean,

    private val finishOnEnd: Boolean

) : Animation.AnimationListener {

    // Drops the profile just acted on from its list and shows the next one;
    // when the list runs out it leaves the screen or loads the next page.
    override fun onAnimationEnd(animation: Animation?) {

        // binding must still be set when the animation ends; the !! throws if it is null by then.
        fragment.binding!!.apply {

            animationOverlay.visibility = View.GONE

            if (showContent) {
                containerSittingAboveBlurView.visibility = View.VISIBLE
            }
        }
        // With finishOnEnd, the lists stay as they are and the fragment decides what comes next.
        if (finishOnEnd) {

            fragment.showNextProfile()

            return
        }

        var nextIndex: Int

        if (fragment.fromDestination == "Passed") {

            fragment.homeViewModel.passedUsersResponse?.users?.let { users ->

                nextIndex =
                    users.indexOfFirst {
                        it.general_information.ref ==
                                fragment.profile.general_information.ref
                    }

                // indexOfFirst returns -1 when the shown profile is no longer in the list, and
                // removeAt(-1) then throws.
                fragment.pendingCount = nextIndex

                fragment.homeViewModel.passedUsersResponse
                    ?.users
                    ?.removeAt(fragment.pendingCount)

                fragment.homeViewModel.passedUsersChanged = true

                fragment.homeViewModel.passedUsersLoaded = false

                val users = fragment.homeViewModel.passedUsersResponse?.users

                if (!users.isNullOrEmpty()) {

                    // The next profile takes the removed one's slot, clamped to the new last
                    // index: removing index 4 of 5 leaves 4 items, so min(4, 3) picks index 3.
                    fragment.pendingCount =
                        kotlin.math.min(
                            fragment.pendingCount,
                            fragment.homeViewModel.passedUsersResponse?.users?.size
                                ?.minus(1)
                                ?: 0
                        )

                    // If the lookup gives null, the callback returns without binding or animating.
                    val nextProfile =
                        fragment.homeViewModel.passedUsersResponse?.users
                            ?.get(fragment.pendingCount)
                            ?: return

                    fragment.profile = nextProfile

                    fragment.bindProfile()

                    val anim =
                        AnimationUtils.loadAnimation(
                            fragment.context,
                            R.anim.slide_up
                        )

                    // The slide-up animation starts on the container after the new profile is
                    // bound.
                    fragment.binding!!.profileContainer
                        .startAnimation(anim)

                } else {

                    // No passed profiles remain, so the navigation controller's navigateUp() is called
                    // instead of binding one.
                    fragment.navController
                        .navigateUp()
                }
            }

        } else {

            // This branch repeats the passed-list steps but sets no changed or loaded flags, and
            // it fetches another page instead of leaving while a cursor remains.
            fragment.homeViewModel.requestedUsersResponse?.users?.let { users ->

                nextIndex =
                    users.indexOfFirst {
                        it.general_information.ref ==
                                fragment.profile.general_information.ref
                    }

                fragment.pendingCount = nextIndex

                fragment.homeViewModel.requestedUsersResponse
                    ?.users
                    ?.removeAt(fragment.pendingCount)

                val currentResponse = fragment.homeViewModel.requestedUsersResponse

                val currentList = currentResponse?.users

                if (!currentList.isNullOrEmpty()) {

                    fragment.pendingCount =
                        kotlin.math.min(
                            fragment.pendingCount,
                            fragment.homeViewModel.requestedUsersResponse?.users?.size
                                ?.minus(1)
                                ?: 0
                        )

                    val nextProfile =
                        fragment.homeViewModel.requestedUsersResponse?.users
                            ?.get(fragment.pendingCount)
                            ?: return

                    fragment.profile = nextProfile

                    fragment.bindProfile()

                    val anim =
                        AnimationUtils.loadAnimation(
                            fragment.context,
                            R.anim.slide_up
                        )

                    fragment.binding!!.profileContainer
                        .startAnimation(anim)

                } else if (
                    fragment.homeViewModel.requestedUsersResponse?.nextCursor_1 == null &&
                    fragment.homeViewModel.requestedUsersResponse?.nextCursor_2 == null
                ) {

                    // When both cursors are null there is no further page, so the screen leaves.
                    fragment.navController
                        .navigateUp()
                } else {

                    val query = HashMap<String, String>()

                    // This branch runs when at least one cursor is non-null; empty strings are
                    // left out, so the query can end up empty.
                    fragment.homeViewModel.requestedUsersResponse
                        ?.nextCursor_1
                        ?.takeIf { it.isNotEmpty() }
                        ?.let {
                            query["nextCursor_1"] = fragment.homeViewModel.requestedUsersResponse?.nextCursor_1!!
                        }

                    fragment.homeViewModel.requestedUsersResponse
                        ?.nextCursor_2
                        ?.takeIf { it.isNotEmpty() }
                        ?.let {
                            query["nextCursor_2"] = fragment.homeViewModel.requestedUsersResponse?.nextCursor_2!!
                        }

                    // The fetched page goes to ViewProfileObserver with kind 8, observed on the
                    // view lifecycle so the observer is removed with the view.
                    fragment.profileViewModel.repository.getRequestedUsers(query)
                        .asLiveData()
                        .observe(
                            fragment.viewLifecycleOwner,
                            Observer(ViewProfileObserver(fragment, 8))
                        )
                }
            }
        }
    }

    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
