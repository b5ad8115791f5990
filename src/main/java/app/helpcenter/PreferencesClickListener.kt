/*
 * Handles clicks for PreferencesFragment. Arity 0 calls AppUtils.disableViewBriefly on the clicked
 * view and navigates up. Any other arity leads to a confirmation dialog before preferences are
 * reset.
 */
package app.helpcenter

import android.view.View
import app.chat.AppUtils
import com.brirafen.app.ui.home.menu.PreferencesFragment

class PreferencesClickListener(
    val fragment: PreferencesFragment,
    val arity: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (arity) {
            0 -> onBack(v)
            else -> onReset(v)
        }
    }

    private fun onBack(v: View) {
        AppUtils.disableViewBriefly(v)
        fragment.navController.navigateUp()
    }

    private fun onReset(v: View) {
        // Clicks are ignored unless isInitialLoad is true. The shared genericBottomDialog is
        // reconfigured on each click, and resetPreferences runs only from its button callback.
        if (fragment.isInitialLoad) {
            AppUtils.disableViewBriefly(v)
            val messageBottomSheet = fragment.genericBottomDialog
            messageBottomSheet.title = "Reset"
            messageBottomSheet.message = "Are you sure you want to reset your preferences?"
            messageBottomSheet.buttonText = "Yes"
            messageBottomSheet.onButtonClick = {
                fragment.resetPreferences()
            }
            AppUtils.showDialogSafely(
                messageBottomSheet,
                fragment.getChildFragmentManager(),
                "Reset Preferences"
            )
        }
    }
}
