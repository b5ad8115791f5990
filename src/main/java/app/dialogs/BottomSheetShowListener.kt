/*
 * Runs when a bottom sheet dialog is first shown. Depending on kind, it reshapes the dialog's
 * standard design_bottom_sheet container and configures that container's BottomSheetBehavior.
 * Kinds 0 and 1 stretch the container to the full parent height. Kind 2 also builds an action bar
 * with option buttons inside a CallbackHandler sheet, and any other kind registers a
 * SheetStateCallback for a SheetFragment. The target must be of the type the chosen kind casts it
 * to, or onShow throws ClassCastException.
 */
package app.dialogs

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import app.chat.ui.OptionAdapter
import app.dispatch.DispatchTask
import app.listeners.AppCheckSuccessListener
import app.sheets.SheetFragment
import app.sheets.SheetStateCallback
import app.styling.PopupStyler
import app.webview.ClickActionListener
import app.ui.callbacks2.CallbackHandler
import app.ui.callbacks2.EmiInfoSheet

// Expands the bottom sheet when the dialog is shown; kind selects which owner set it up.
class BottomSheetShowListener(val target: Any, val kind: Int) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        when (kind) {
            0 -> {
                // Kind 0 looks the container up as a plain View and, unlike kind 1, does not check
                // its layout params for null before changing them.
                val view = (di as BottomSheetDialog).findViewById<View>(app.pegasus.lite.R.id.design_bottom_sheet)
                if (view != null) {
                    val behavior = BottomSheetBehavior.from(view)
                    behavior.K = false
                    val layoutParams = view.layoutParams
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, and the params must be set back
                    // on the view for the new height to take effect.
                    layoutParams.height = -1
                    view.layoutParams = layoutParams
                    behavior.q(3)
                }
                return
            }
            1 -> {
                val view = (di as BottomSheetDialog).findViewById<FrameLayout>(app.pegasus.lite.R.id.design_bottom_sheet)
                if (view != null) {
                    val behavior = BottomSheetBehavior.from(view)
                    val layoutParams = view.layoutParams
                    if (layoutParams != null) {
                        layoutParams.height = -1
                        view.layoutParams = layoutParams
                    }
                    behavior.q(3)
                }
                return
            }
            2 -> {
                val sheet = target as CallbackHandler
                val sheetDialog = di as BottomSheetDialog
                val layout = sheetDialog.findViewById<CoordinatorLayout>(app.pegasus.lite.R.id.coordinator)
                val group = sheet.findViewById<FrameLayout>(app.pegasus.lite.R.id.container)
                val view = sheetDialog.layoutInflater.inflate(app.pegasus.lite.R.layout.sheet_link_options, null)
                // Pin the inflated bar to the bottom of the container.
                val params = FrameLayout.LayoutParams(-1, -2)
                params.gravity = 80
                view.layoutParams = params
                // The sheet must contain a container view; otherwise this throws
                // NullPointerException before anything is wired.
                group!!.addView(view)
                // Posted, so the task runs on the UI thread after the bar has been added to the
                // container.
                view.post(DispatchTask(layout, view, group, 12))
                val button = view.findViewById<MaterialButton>(app.pegasus.lite.R.id.closeTabButton)
                // Stored on the sheet first because the click listener below is attached through
                // sheet.actionButton.
                sheet.actionButton = button
                val orderDetails = sheet.orderDetails
                val theme = sheet.theme
                PopupStyler.applyTheme(button, orderDetails, theme)
                val adapter = OptionAdapter(theme, AppCheckSuccessListener(sheet, 20))
                sheet.actionButton.setOnClickListener(ClickActionListener(sheet, 26))
                // Options are assigned and refreshed before the adapter is attached to the
                // rvButtons list.
                adapter.primary = sheet.options
                adapter.refresh()
                sheet.findViewById<RecyclerView>(app.pegasus.lite.R.id.rvButtons)!!.adapter = adapter
                val behavior = BottomSheetBehavior.from(sheetDialog.findViewById<FrameLayout>(app.pegasus.lite.R.id.design_bottom_sheet)!!)
                behavior.q(3)
                return
            }
            else -> {
                val fragment = target as SheetFragment
                val layout = (di as BottomSheetDialog).findViewById<FrameLayout>(app.pegasus.lite.R.id.design_bottom_sheet)
                val behavior = BottomSheetBehavior.from(layout!!)
                behavior.q(3)
                val behavior2 = BottomSheetBehavior.from(layout)
                val callback = SheetStateCallback(fragment, 0)
                val list = behavior2.W
                // Adds the callback only when the list holds no equal one, so a show that finds an
                // equal callback already present does not add another.
                if (!list.contains(callback)) {
                    list.add(callback)
                }
                return
            }
        }
    }
}
