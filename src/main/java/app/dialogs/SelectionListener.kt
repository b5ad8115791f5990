/*
 * Applies a pick from a ListDialogFragment list to the search filter dialog, with the list chosen
 * by kind. Each pick looks up the item at the given position, stores its id on the dialog, shows
 * its name in the matching label with a cross icon and dismisses the list.
 */
package app.dialogs

import com.brirafen.app.R
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.SearchFilterBinding
import app.webview.ObserverAdapter
import androidx.lifecycle.asLiveData

// kind 0 picks a faith, 1 a relationship status, 2 a state, anything else a country
class SelectionListener(
    val fragment: SearchFilterDialog,
    val binding: SearchFilterBinding,
    val panel: ListDialogFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(position: Any?) {
        // position must be an Int index; a non-Int value, a missing list (the !! below) or an
        // index out of range throws.
        val index = position as Int
        when (kind) {
            0 -> {
                val dialog = fragment
                val list = dialog.selectViewModel.searchList?.faiths!!
                val value = list[index]
                dialog.faithId = value.id
                (binding.labelTwo as TextView).text = value.name
                binding.iconThree.setImageResource(R.drawable.ic_cross)
                panel.dismiss()
            }
            1 -> {
                val dialog = fragment
                val list = dialog.selectViewModel.searchList?.statuses!!
                val value = list[index]
                dialog.statusId = value.id
                (binding.overlayOne as TextView).text = value.name
                binding.iconFour.setImageResource(R.drawable.ic_cross)
                panel.dismiss()
            }
            2 -> {
                val dialog = fragment
                val list = dialog.stateList?.states!!
                val value = list[index]
                dialog.stateId = value.id
                (binding.overlayTwo as TextView).text = value.name
                (binding.baseView as ImageView).setImageResource(R.drawable.ic_cross)
                panel.dismiss()
            }
            else -> {
                val dialog = fragment
                val list = dialog.selectViewModel.searchList?.countries!!
                val value = list[index]
                dialog.countryId = value.id
                // A new country makes any chosen state invalid, so the state list, state id and
                // state label are cleared before the new states load.
                dialog.selectViewModel.setting?.stateList = null
                dialog.stateList = null
                dialog.stateId = null
                (binding.overlayTwo as TextView).text = null
                // Load the states of the newly chosen country
                val id = value.id
                // ResponseObserver kind 0 handles the result, storing the new state list and
                // setting countryId to this id once loading succeeds.
                dialog.selectViewModel.repository.getStateList(id).asLiveData().observe(
                    dialog.getViewLifecycleOwner(),
                    ObserverAdapter(ResponseObserver(id, 0, dialog), 2)
                )
                (binding.labelOne as TextView).text = value.name
                binding.iconTwo.setImageResource(R.drawable.ic_cross)
                (binding.baseView as ImageView).setImageResource(R.drawable.right_arrow)
                panel.dismiss()
            }
        }
    }
}
