/*
 * One object serves as a success listener, an activity-result callback and a swipe-refresh
 * listener, and the integer kind fixed at construction picks the branch each callback runs. In
 * every branch, target is cast to the type that branch expects, so a kind paired with a target of
 * another type fails with ClassCastException on the first call. onSuccess hands a result on to a
 * handler object. onRefresh reloads a list screen and stops its refresh indicator.
 * onActivityResult takes a permission-request result map and either continues the screen's action
 * or shows an Open Settings dialog.
 */
package app.billing

import app.chat.AppUtils
import app.core.dispatch.MultiTypeDelegate
import app.helpcenter.RequestedResponseHandler
import app.trivia.call.TriviaResponseHandler
import app.ui.binding.ListScreenBinding
import app.ui.callbacks.ChatFragmentHandler
import app.ui.callbacks.DiscoverFragment
import app.ui.callbacks.HomeFragmentCallback
import app.ui.callbacks.InvitesFragment
import app.ui.callbacks.MatchesResponseCallback
import app.ui.callbacks.MenuFragment
import app.ui.callbacks.SelectFragment
import app.webview.ObserverAdapter
import app.webview.ResponseCallback
import app.webview.SettingsLinkAction
import com.brirafen.app.ui.WebViewFragment
import com.brirafen.app.ui.home.audiocall.AudioCallFragment
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment
import com.brirafen.app.ui.home.menu.EditProfileFragment
import com.brirafen.app.ui.home.menu.RecentPassFragment
import com.brirafen.app.ui.home.menu.RequestedFragment
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.brirafen.app.viewmodels.RequestedViewModel
import com.google.android.gms.tasks.OnSuccessListener
import android.content.Context
import androidx.core.content.ContextCompat
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.asLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.File

// Shared callback object; [kind] selects which behaviour runs for [target].
class DelegatingCallback(
    val target: Any,
    val kind: Int
) : OnSuccessListener<Any?>, ActivityResultCallback<Any?>, SwipeRefreshLayout.OnRefreshListener {


    /**
     * The result is passed on unchanged: kind 2 invokes target as a plain function and kinds 6–7,
     * 9–11 and 25 invoke their handler types. Any unlisted kind falls to ResponseCallback, which
     * receives Unit in place of null.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            2 -> (target as (Any?) -> Unit).invoke(result)
            6, 7 -> (target as ChatFragmentHandler).invoke(result)
            9, 10, 11 -> (target as HomeFragmentCallback).invoke(result)
            // The non-null assertion makes a null result throw NullPointerException for kind 13
            // before the callback runs.
            13 -> (target as MatchesResponseCallback).invoke(result!!)
            25 -> (target as TriviaResponseHandler).invoke(result)
            else -> (target as ResponseCallback).invoke(result ?: Unit)
        }
    }





    /**
     * Every branch starts a reload and then clears the refresh indicator in the same call, without
     * waiting for the reloaded data to arrive.
     */
    override fun onRefresh() {
        when (kind) {
            12 -> {
                val fragment = target as InvitesFragment
                val delegate = fragment.homeViewModel.invitesDelegate
                // With no invitesDelegate nothing is reloaded, but the indicator is still stopped
                // below.
                if (delegate != null) {
                    delegate.reload()
                }
                (fragment.binding!!.refreshLayout as SwipeRefreshLayout).setRefreshing(false)
            }
            15 -> {
                val fragment = target as SelectFragment
                // Without a binding only the stored select-list cursor is cleared, and the safe
                // calls on the next line turn the indicator step into a no-op.
                if (fragment.binding != null) {
                    fragment.loadSelectList()
                } else {
                    fragment.homeViewModel.selectListCursor = null
                }
                (fragment.binding?.refreshLayout as SwipeRefreshLayout?)?.setRefreshing(false)
            }
            20 -> {
                val fragment = target as RecentPassFragment
                // The flag is set before loadPassedUsers so that load already sees the refresh
                // request.
                fragment.homeViewModel.refreshPassedUsers = true
                fragment.loadPassedUsers()
                fragment.binding!!.refreshLayout.setRefreshing(false)
            }
            else -> {
                // This branch handles every kind not matched above, so any such kind needs a
                // RequestedFragment target. Both cursors are cleared before the request, which
                // sends an empty filter map.
                val fragment = target as RequestedFragment
                fragment.firstNextCursor = null
                fragment.secondNextCursor = null
                val filters = HashMap<String, String>()
                val viewModel = fragment.requestedViewModel
                val liveData = viewModel.repository.getRequestedUsers(filters).asLiveData()
                // Observing with the view's lifecycle owner means LiveData stops delivering to the
                // handler once the fragment's view is destroyed.
                liveData.observe(fragment.getViewLifecycleOwner(), ObserverAdapter(
                    RequestedResponseHandler(fragment, 2), 23))
                (fragment.binding!!.refreshLayout as SwipeRefreshLayout).setRefreshing(false)
            }
        }
    }

    /**
     * The result is cast to a permission-name-to-granted map. Only kind 18 decides from that map.
     * The other branches query the current permission state through ContextCompat, and any
     * unlisted kind ends in the VideoCallFragment branch.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            8 -> {
                val map = result as Map<String, Boolean>
                val fragment = target as DiscoverFragment
                val perms = fragment.requiredPermissions
                var allGranted = true
                for (perm in perms) {
                    // checkSelfPermission returns 0 for PERMISSION_GRANTED, and the first
                    // permission not granted ends the loop. An empty permission list leaves
                    // allGranted true.
                    if (ContextCompat.checkSelfPermission(fragment.requireContext(), perm) != 0) {
                        allGranted = false
                        break
                    }
                }
                if (allGranted) {
                    // The loading flag is set before the photo-limit dialog is shown.
                    fragment.isLoadingProfiles = true
                    fragment.showPhotoLimitDialog()
                } else {
                    // The dialog is a field of the fragment, so its title, message, button and
                    // click action are overwritten each time before it is shown.
                    val dialog = fragment.geneicBottomDialog
                    dialog.title = "Permission Required"
                    dialog.message = "Getting verified requires camera and storage permissions. Open settings to edit permissions."
                    dialog.buttonText = "Open Settings"
                    dialog.onButtonClick = SettingsLinkAction(dialog, 2)
                    AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "Camera and Storage Dialog")
                }
            }
            // Same check as kind 8, but run over MenuFragment's permissions list.
            14 -> {
                val map = result as Map<String, Boolean>
                val fragment = target as MenuFragment
                val perms = fragment.permissions
                var allGranted = true
                for (perm in perms) {
                    if (ContextCompat.checkSelfPermission(fragment.requireContext(), perm) != 0) {
                        allGranted = false
                        break
                    }
                }
                if (allGranted) {
                    // isSetupDone is set before showVerifyFailure runs.
                    fragment.isSetupDone = true
                    fragment.showVerifyFailure()
                } else {
                    val dialog = fragment.geneicBottomDialog
                    dialog.title = "Permission Required"
                    dialog.message = "Getting verified requires camera and storage permissions. Open settings to edit permissions."
                    dialog.buttonText = "Open Settings"
                    dialog.onButtonClick = SettingsLinkAction(dialog, 4)
                    AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "Camera and Storage Dialog")
                }
            }
            16 -> {
                val map = result as Map<String, Boolean>
                val fragment = target as AudioCallFragment
                // The call starts once audio recording (the one permission the screen asks for) is
                // granted; without it the settings dialog shows instead.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.RECORD_AUDIO") == 0) {
                    // The permission flag is stored before startCall so the call can read it.
                    fragment.hasAudioPermission = true
                    fragment.startCall()
                } else {
                    val dialog = fragment.geneicBottomDialog
                    dialog.title = "Permission Required"
                    dialog.message = "Audio chat requires mic permission. Open settings to edit permissions."
                    dialog.buttonText = "Open Settings"
                    dialog.onButtonClick = SettingsLinkAction(dialog, 5)
                    AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "Location Dialog")
                }
            }
            // This branch trusts the reported map itself. For example, {RECORD_AUDIO=true,
            // CAMERA=false} stops at the false entry and shows the dialog.
            18 -> {
                val map = result as Map<String, Boolean>
                Log.d("IsPermissionAllowed", map.values.toString())
                var allGranted = map.isNotEmpty()
                // An empty result map leaves allGranted false, so recording does not start when no
                // permissions were reported.
                if (map.isNotEmpty()) {
                    for ((_, granted) in map) {
                        if (!granted) {
                            allGranted = false
                            break
                        }
                    }
                }
                val fragment = target as EditAudioPromptFragment
                if (allGranted) {
                    // The placeholder and record button are hidden and the recording layout is
                    // shown before startRecording is called.
                    val binding = fragment.binding!!
                    binding.placeholderView.setVisibility(View.GONE)
                    binding.recordButton.setVisibility(View.GONE)
                    (binding.recordingLayout as LinearLayout).setVisibility(View.VISIBLE)
                    fragment.startRecording()
                } else {
                    // This branch uses the fragment's permissionDialog rather than a shared bottom
                    // dialog.
                    val dialog = fragment.permissionDialog
                    dialog.title = "Audio Permission"
                    dialog.message = "Audio services permission is add audio prompts."
                    dialog.buttonText = "Open Settings"
                    dialog.onButtonClick = SettingsLinkAction(dialog, 6)
                    AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "Permission Dialog")
                }
            }
            26 -> {
                val map = result as Map<String, Boolean>
                val fragment = target as TriviaAudioCallFragment
                // Camera and audio must both be granted. If either one is missing, the dialog is
                // shown and the call does not start.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") == 0 &&
                    ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.RECORD_AUDIO") == 0) {
                    fragment.startCall()
                } else {
                    val dialog = fragment.triviaDialog
                    dialog.title = "Permission Required"
                    dialog.message = "Audio chat requires mic permissions. Open settings to edit permissions."
                    dialog.buttonText = "Open Settings"
                    dialog.onButtonClick = SettingsLinkAction(dialog, 8)
                    // This dialog cannot be dismissed by back or an outside tap. It is shown with
                    // show directly rather than through AppUtils.showDialogSafely.
                    dialog.isCancelable = false
                    dialog.show(fragment.childFragmentManager, "Audio Dialog")
                }
            }
            else -> {
                // This is the fallback for any kind not listed, so its target must be a
                // VideoCallFragment.
                val map = result as Map<String, Boolean>
                val fragment = target as VideoCallFragment
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") == 0 &&
                    ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.RECORD_AUDIO") == 0) {
                    // permissionsGranted is set before joinCall, and only when both camera and
                    // audio checks return 0.
                    fragment.permissionsGranted = true
                    fragment.joinCall()
                } else {
                    val dialog = fragment.geneicBottomDialog
                    dialog.title = "Permission Required"
                    dialog.message = "Video chat requires camera and mic permissions. Open settings to edit permissions."
                    dialog.buttonText = "Open Settings"
                    dialog.onButtonClick = SettingsLinkAction(dialog, 9)
                    AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "Location Dialog")
                }
            }
        }
    }

}
