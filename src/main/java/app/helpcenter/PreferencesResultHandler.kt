/*
 * Reacts to settings API results for PreferencesFragment, chosen by mode. In modes 0, 2 and the
 * rest, Loading shows the progress bar, Success or Error hides it, and Success ends in
 * fragment.setupSettingsList to redraw the list. Mode 1 only stores the isInitialLoad flag, which
 * decides whether errors reach the user. A Success in mode 2 clears the queued paramsMap entries
 * that PreferenceSettingUpdater fills.
 */
package app.helpcenter

import android.view.View
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.ui.home.menu.PreferencesFragment

class PreferencesResultHandler(
    private val fragment: PreferencesFragment,
    private val mode: Int
) : (Any?) -> Unit {

    /**
     * Every branch except mode 1 needs fragment.binding to be non-null when the result arrives,
     * since it is read with !!.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            // Stores the loaded settings
            0 -> {
                when (val response = value as ApiResponse<*>) {
                    is ApiResponse.Loading -> fragment.binding!!.progressBar.visibility = View.VISIBLE
                    is ApiResponse.Success -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // A Success here must carry a non-null Setting; otherwise the !! or the
                        // cast throws before the view model changes.
                        fragment.homeViewModel.setting = response.data!! as Setting
                        fragment.setupSettingsList()
                    }
                    is ApiResponse.Error -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // Errors are reported only while isInitialLoad is true; otherwise a
                        // failure just hides the progress bar.
                        if (fragment.isInitialLoad) {
                            val errMsg = response.errorResponse.message
                            // A backend error with a non-empty message is shown inside the layout
                            // through CommonUtils; a non-backend error or an empty message falls
                            // back to the generic unknown_error banner.
                            if (response.errorResponse.is_backend_error && !errMsg.isNullOrEmpty()) {
                                CommonUtils.showRelativeLayoutError(fragment.binding!!.root, "getRoot(...)", response, fragment.requireContext(), fragment.binding!!.root)
                            } else {
                                AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.unknown_error))
                            }
                        }
                    }
                }
            }
            // Whether errors are shown to the user
            1 -> {
                // Throws ClassCastException if the value is not a Boolean.
                fragment.isInitialLoad = value as Boolean
            }
            // Clears the pending changes once they were submitted
            2 -> {
                when (val response = value as ApiResponse<*>) {
                    is ApiResponse.Loading -> fragment.binding!!.progressBar.visibility = View.VISIBLE
                    is ApiResponse.Success -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // paramsMap is cleared only on success, so after an Error the queued
                        // changes stay in it.
                        fragment.homeViewModel.paramsMap.clear()
                        // This branch and the last one set cachedData to null on success, while
                        // mode 0 leaves it as it is.
                        fragment.homeViewModel.cachedData = null
                        fragment.setupSettingsList()
                    }
                    is ApiResponse.Error -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        if (fragment.isInitialLoad) {
                            val errMsg = response.errorResponse.message
                            if (response.errorResponse.is_backend_error && !errMsg.isNullOrEmpty()) {
                                CommonUtils.showRelativeLayoutError(fragment.binding!!.root, "getRoot(...)", response, fragment.requireContext(), fragment.binding!!.root)
                            } else {
                                AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.unknown_error))
                            }
                        }
                        // Only a failed submit closes the multi-select dialog, and only if it is
                        // visible; on success the dialog is left alone.
                        if (fragment.preferenceMultiSelectDialog.isVisible) {
                            fragment.preferenceMultiSelectDialog.dismiss()
                        }
                    }
                }
            }
            // Stores the returned settings and drops the cached data
            else -> {
                when (val response = value as ApiResponse<*>) {
                    is ApiResponse.Loading -> fragment.binding!!.progressBar.visibility = View.VISIBLE
                    is ApiResponse.Success -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        fragment.homeViewModel.setting = response.data!! as Setting
                        fragment.homeViewModel.cachedData = null
                        fragment.setupSettingsList()
                    }
                    is ApiResponse.Error -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // Error reporting matches modes 0 and 2, but unlike mode 2 no dialog is
                        // dismissed.
                        if (fragment.isInitialLoad) {
                            val errMsg = response.errorResponse.message
                            if (response.errorResponse.is_backend_error && !errMsg.isNullOrEmpty()) {
                                CommonUtils.showRelativeLayoutError(fragment.binding!!.root, "getRoot(...)", response, fragment.requireContext(), fragment.binding!!.root)
                            } else {
                                AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.unknown_error))
                            }
                        }
                    }
                }
            }
        }
    }
}
