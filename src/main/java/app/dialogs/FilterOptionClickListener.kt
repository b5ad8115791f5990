/*
 * A single click handler, configured by an integer option type, serves the rows of a search filter
 * dialog. Each branch acts only while the fragment's dismissable flag is set and briefly disables
 * the clicked view. Option types 0, 1 and 3 reuse the fragment's shared genericListDialog, filling
 * in an icon, a subtitle, the item names and a SelectionListener before showing it. Type 2 hands
 * off to showCountryPicker. Types 4 to 6, and any other value, clear a chosen filter by nulling
 * the fragment's id fields and resetting the matching label and arrow icon.
 */
package app.dialogs

import com.brirafen.app.R
import android.view.View
import app.chat.AppUtils
import app.ui.binding.SearchFilterBinding

class FilterOptionClickListener(val filterFragment: SearchFilterDialog, val filterBinding: SearchFilterBinding, val optionType: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (optionType) {
            // Every branch is gated on dismissable, so clicks are ignored while it is false; view
            // is dereferenced with !!, so onClick needs a non-null view.
            0 -> if (filterFragment.dismissable) {
                AppUtils.disableViewBriefly(view!!)

                filterFragment.genericListDialog.apply {
                    iconRes = 2131230953
                    subtitle = "Faith"
                    // searchList and its faiths must be loaded before this click, because the
                    // chain ends in !!; list positions follow the order of searchList.faiths.
                    items = filterFragment.selectViewModel.searchList?.faiths?.map { it.name }!!
                    // The last SelectionListener argument differs per list: 0 here, 1 for statuses
                    // and 2 for states, even though states use option type 3.
                    onItemSelected = SelectionListener(filterFragment, filterBinding, filterFragment.genericListDialog, 0)
                    AppUtils.showDialogSafely(this, filterFragment.childFragmentManager, "Faith")
                }
            }


            1 -> if (filterFragment.dismissable) {
                AppUtils.disableViewBriefly(view!!)

                filterFragment.genericListDialog.apply {
                    iconRes = 2131230982
                    subtitle = "Status"
                    items = filterFragment.selectViewModel.searchList?.statuses?.map { it.name }!!
                    onItemSelected = SelectionListener(filterFragment, filterBinding, filterFragment.genericListDialog, 1)
                    AppUtils.showDialogSafely(this, filterFragment.childFragmentManager, "Status")
                }
            }


            2 -> if (filterFragment.dismissable) {
                AppUtils.disableViewBriefly(view!!)
                filterFragment.showCountryPicker(filterBinding)
            }

            3 -> if (filterFragment.dismissable) {
                AppUtils.disableViewBriefly(view!!)
                println("Temp country id ${filterFragment.countryId}")
                // isList is true when stateList is null or holds no states, so the negation below
                // means at least one state is available.
                val isList = filterFragment.stateList?.states.isNullOrEmpty()

                // There are three outcomes: if states exist, show them as a list; if there are
                // none and no countryId is set, prompt for a country; if a country is set, say it
                // has no states.
                if (!isList) {
                    filterFragment.genericListDialog.apply {
                        iconRes = 2131230940
                        subtitle = "State"
                        items = filterFragment.stateList?.states?.map { it.name }!!
                        onItemSelected = SelectionListener(filterFragment, this@FilterOptionClickListener.filterBinding, filterFragment.genericListDialog, 2)
                        AppUtils.showDialogSafely(this, filterFragment.childFragmentManager, "Country")
                    }
                }
                else if (filterFragment.countryId == null) {
                    // ageRangeDialog is reused as a prompt, and its button action is given this
                    // fragment, the binding and the dialog itself.
                    filterFragment.ageRangeDialog.apply {
                        title = "State"
                        message = "Pick a Country preference to select\nState."
                        buttonText = "Pick now"
                        onButtonClick = DeferredInitAction(filterFragment, filterBinding, this)
                        AppUtils.showDialogSafely(this, filterFragment.childFragmentManager, "Reset Preferences")
                    }
                }
                else {
                    filterFragment.heightDialog.apply {
                        message = "There are no states in the selected country."
                        buttonText = "Okay"
                        AppUtils.showDialogSafely(this, filterFragment.childFragmentManager, "No state present")
                    }
                }
            }

            4 -> if (filterFragment.dismissable) {
                AppUtils.disableViewBriefly(view!!)
                // When labelTwo has text, the faith filter is cleared: faithId goes null, the
                // label empties and iconThree returns to the right arrow. With no text, the
                // fragment re-runs setClickListeners instead.
                if (!filterFragment.binding!!.labelTwo.text.isNullOrEmpty()) {
                    filterFragment.faithId = null
                    filterBinding.labelTwo.text = null
                    filterBinding.iconThree.setImageResource(R.drawable.right_arrow)
                } else filterFragment.setClickListeners()
            }

            5 -> if (filterFragment.dismissable) {
                AppUtils.disableViewBriefly(view!!)

                if (!filterFragment.binding!!.overlayOne.text.isNullOrEmpty()) {
                    filterFragment.statusId = null
                    filterBinding.overlayOne.text = null
                    filterBinding.iconFour.setImageResource(R.drawable.right_arrow)
                } else filterFragment.setClickListeners()
            }

            6 -> if (filterFragment.dismissable) {
                AppUtils.disableViewBriefly(view!!)

                // Clearing the country also clears the state. Both ids, both labels and both arrow
                // icons are reset, and the cached state list in the view model is dropped.
                if (!filterFragment.binding!!.labelOne.text.isNullOrEmpty()) {
                    filterFragment.stateId = null
                    filterFragment.countryId = null
                    filterBinding.labelOne.text = null
                    filterBinding.overlayTwo.text = null
                    filterBinding.baseView.setImageResource(R.drawable.right_arrow)
                    filterBinding.iconTwo.setImageResource(R.drawable.right_arrow)
                    filterFragment.selectViewModel.selectSetting?.stateList = null
                    // Reading the value back from selectSetting keeps the fragment's stateList
                    // equal to the view model's; if selectSetting is null, the safe call still
                    // yields null.
                    filterFragment.stateList = filterFragment.selectViewModel.selectSetting?.stateList
                } else filterFragment.setClickListeners()
            }

            else -> if (filterFragment.dismissable) {
                AppUtils.disableViewBriefly(view!!)

                // Any option type above 6 lands here and clears only the state, leaving the
                // country selection in place.
                if (!filterFragment.binding!!.overlayTwo.text.isNullOrEmpty()) {
                    filterFragment.stateId = null
                    filterBinding.overlayTwo.text = null
                    filterBinding.baseView.setImageResource(R.drawable.right_arrow)
                } else filterFragment.setClickListeners()
            }
        }
    }
}
