/*
 * A Hilt-injected bottom-sheet filter screen with two range sliders, one for age and one for
 * height, and several option rows whose labels mirror filter ids held in the activity-scoped
 * SelectViewModel. onViewCreated binds the inflated layout and copies the view model's four filter
 * ids into local fields. It then seeds the sliders from defaults and then from the stored setting,
 * and restores labels for earlier picks. The country, status and faith pickers reuse one shared
 * genericListDialog. The status and faith pickers write each choice both to a label and back to
 * the view model. onDismiss re-reads the same view-model state so the fields and sliders match it
 * again.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.asLiveData
import app.chat.AppUtils
import app.ui.binding.SearchFilterBinding
import app.ui.callbacks.SelectFragment
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.data.response.subscriptions.select.SelectSearchList
import com.brirafen.app.data.response.subscriptions.select.StateList
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.SelectViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SearchFilterDialog : HiltSheetFragmentBase() {

    /**
     * These are the pending picks: faithId is copied from maxHeightFilter, statusId from
     * minHeightFilter, countryId from minAgeFilter and stateId from maxAgeFilter, both on view
     * creation and on dismiss; submitData reads faithId, countryId and stateId.
     */
    var faithId: Int? = null
    var statusId: Int? = null
    var countryId: Int? = null
    var stateId: Int? = null
    lateinit var binding: SearchFilterBinding
    val selectViewModel: SelectViewModel by activityViewModels()

    private val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Set only by the status picker, and read by submitData in place of statusId.
     */
    var selectedStatusId: Int? = null
    var selectedAgeMin: Int? = null
    var selectedAgeMax: Int? = null
    var selectedHeight: Int? = null
    var selectedMinHeight: Int? = null
    /**
     * Lateinit: every list picker here reads it, so it must be assigned before any picker opens or
     * the access throws.
     */
    lateinit var genericListDialog: ListDialogFragment
    var stateList:StateList?=null
    lateinit var ageRangeDialog: MessageBottomSheet
    var searchList: SelectSearchList? = null
    lateinit var heightDialog: MessageDialog
    /**
     * Holds the SelectFragment that faithSelection pushes onto the activity's back stack.
     */
    var pendingSelection: SelectFragment? = null

    override fun getTheme(): Int {
        return R.style.SimpleBottomSheetDialogTheme
    }
    var dismissable=true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Removes the dialog window's title bar; a null dialog or window skips this.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The view from this layout is what onViewCreated binds as SearchFilterBinding.
        return inflater.inflate(R.layout.fragment_intro_one, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Re-reads the same four filter ids as onViewCreated, so the local picks match the view
        // model after the sheet closes.
        faithId = selectViewModel.maxHeightFilter
        statusId = selectViewModel.minHeightFilter
        countryId = selectViewModel.minAgeFilter
        stateId = selectViewModel.maxAgeFilter
        stateList = selectViewModel.setting?.stateList
        // setting must be non-null here or the !! throws; both sliders are reset to the stored age
        // and height ranges.
        binding.primaryAction.values = listOf(selectViewModel.setting!!.age_range.min_age.toFloat(), selectViewModel.setting!!.age_range.max_age.toFloat())
        binding.secondaryAction.values = listOf(selectViewModel.setting!!.height.min_height.toFloat(), selectViewModel.setting!!.height.max_height.toFloat())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = SearchFilterBinding.bind(view)
        homeViewModel.statusLiveData.observe(viewLifecycleOwner) { }
                        // When minAgeFilter, the id matched against countries below, is set, the
                        // repository's state list for that id is loaded as a flow and observed for
                        // the view's lifetime.
                        selectViewModel.minAgeFilter?.let {
                            selectViewModel.repository.getStateList(it).asLiveData().observe(viewLifecycleOwner, ObserverAdapter(ResponseObserver(it, 0, this), 2))
                        }
        faithId = selectViewModel.maxHeightFilter
        statusId = selectViewModel.minHeightFilter
        countryId = selectViewModel.minAgeFilter
        stateId = selectViewModel.maxAgeFilter
        // Sliders start at the view-model defaults; the stored setting, if present, overwrites
        // these values further down.
        binding.primaryAction.values= arrayOf(selectViewModel.minAgeDefault.toFloat() , selectViewModel.maxAgeDefault.toFloat()).toList()

        // Keeps the two thumbs at least 4 units apart, so for example an age range of 30 to 32
        // cannot be selected.
        binding.primaryAction.setMinSeparationValue(4.0f)
        binding.primaryAction.setHaloRadius(0)
        // The halo is removed and the thumb radius is 12 dp converted to pixels for this context.
        binding.primaryAction.thumbRadius = AppUtils.dpToPx(binding.primaryAction.context, 12)

        binding.primaryAction.addOnChangeListener(SliderListener(this, binding.primaryAction, binding))
        val intArrayOf = arrayOf(selectViewModel.minHeightDefault.toFloat(), selectViewModel.maxHeightDefault.toFloat()).toList()
        binding.secondaryAction.values=intArrayOf
        binding.secondaryAction.setMinSeparationValue(4.0f)
        binding.secondaryAction.setHaloRadius(0)
        binding.secondaryAction.thumbRadius = AppUtils.dpToPx(binding.secondaryAction.context, 12)
        binding.secondaryAction.addOnChangeListener(SliderListener(binding.secondaryAction, this, binding))
        // FilterOptionClickListener kinds 4 to 7 here add to kinds 0 to 3 wired in
        // setClickListeners; FilterClickListener kinds 0 to 2 are split across both places.
        binding.iconOne.setOnClickListener(FilterClickListener(this, 1))
        binding.timer.setOnClickListener(FilterClickListener(this, 0))
        binding.iconThree.setOnClickListener(FilterOptionClickListener(this, binding, 4))
        binding.iconFour.setOnClickListener(FilterOptionClickListener(this, binding, 5))
        binding.iconTwo.setOnClickListener(FilterOptionClickListener(this, binding, 6))
        binding.baseView.setOnClickListener(FilterOptionClickListener(this, binding, 7))

        // Copy the loaded search lists into the current settings
        searchList?.let { searchList->
            selectViewModel.setting?.faith=searchList.faiths
            selectViewModel.setting?.countries=searchList.countries
            selectViewModel.setting?.relationship_status=searchList.statuses
        }
        selectViewModel.setting?.age_range?.let {
            // Caps the stored maximum age at 55 by changing the setting object itself, so 60
            // becomes 55 before the slider is set to min_age through 55.
            if(it.max_age>=55)
                it.max_age = 55
            binding.primaryAction.values = listOf(it.min_age.toFloat(), it.max_age.toFloat())
            binding.headerText.text = selectViewModel.setting?.ageRangeString
        }
        selectViewModel.setting?.height?.let {

            binding.secondaryAction.values= listOf(it.min_height.toFloat(), it.max_height.toFloat())
            binding.footerText.text = selectViewModel.setting?.heightString
        }

        // Restores labels for earlier picks: each id is looked up in its list, and only when a
        // match is found are its name and the marker icon shown; an unmatched id leaves the row as
        // laid out.
        selectViewModel.maxHeightFilter?.let {
            val find = selectViewModel.searchList?.faiths?.find { faith-> faith.id==selectViewModel.maxHeightFilter }
            find?.let {
                binding.labelTwo.text=it.name
                binding.iconThree.setImageResource(R.drawable.name)
            }


        }
        selectViewModel.minHeightFilter?.let {

            val find = selectViewModel.searchList?.statuses?.find { statuse-> statuse.id==selectViewModel.minHeightFilter }
            find?.let {
                binding.overlayOne.text=it.name
                binding.iconFour.setImageResource(R.drawable.name)
            }

        }
        selectViewModel.minAgeFilter?.let {
            val find = selectViewModel.searchList?.countries?.find { country-> country.id==selectViewModel.minAgeFilter }

            find?.let {
                binding.labelOne.text=it.name
                binding.iconTwo.setImageResource(R.drawable.name)
            }


        }
        // States come from setting.stateList rather than searchList, so this label appears only
        // once a state list is stored in the setting.
        selectViewModel.maxAgeFilter?.let {
            val find =
                selectViewModel.setting?.stateList?.states?.find { state -> state.id == selectViewModel.maxAgeFilter }
            find?.let {
                binding.overlayTwo.text = it.name
                binding.baseView.setImageResource(R.drawable.name)
            }
        }


        // Must follow the binding assignment above, because setClickListeners reads binding.
        setClickListeners()

    }

    // Applies the chosen options to the view model and closes the screen
    private fun submitData() {
        // Each lookup does nothing when its id is null or not in the list, so only matched picks
        // reach the view model; status uses selectedStatusId while the others use the copied ids.
        selectViewModel?.searchList?.statuses?.find { statuse-> statuse.id==selectedStatusId }?.let { it1 ->
            selectViewModel.updateSelectedOptionStatusId(it1)
        }
        selectViewModel?.searchList?.countries?.find { country-> country.id==countryId }?.let { it1 ->
            selectViewModel.updateSelectedCountry(it1)
        }
        selectViewModel?.searchList?.faiths?.find { faith-> faith.id==faithId }?.let { it1 ->
            selectViewModel.updateSelectedOption(it1)
        }
        selectViewModel?.setting?.stateList?.states?.find { state-> state.id==stateId }?.let { it1 ->
            selectViewModel.updateSelectedState(it1)
        }
        (context as AppCompatActivity).supportFragmentManager.popBackStackImmediate()
    }
    /**
     * Reconfigures the shared dialog for countries and shows it under the tag "Country" in the
     * child fragment manager.
     */
    fun showCountryPicker(binding: SearchFilterBinding) {
        val dialog = genericListDialog

        val countries = selectViewModel.searchList?.countries
        val countrylist = countries?.map { it.name }
        dialog.iconRes = R.drawable.ic_touch_i
        dialog.subtitle="Country"
        // The !! throws if searchList or its countries are null, so the country lists must be
        // loaded before this picker opens.
        dialog.items= countrylist!!
        // SelectionListener kind 3 also loads the chosen country's states.
        dialog.onItemSelected = SelectionListener(this, binding, dialog, 3)
        AppUtils.showDialogSafely(
            dialog, childFragmentManager, "Country"
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses a white window background; on show, the sheet is set to STATE_EXPANDED so it opens
        // at full height instead of its peek height, and the !! assumes the design_bottom_sheet
        // frame exists.
        return BottomSheetDialog(requireContext(), theme).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(dialog: DialogInterface?) {
                    dialog?.let {
                        (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!.let {
                            BottomSheetBehavior.from(it).state =
                                BottomSheetBehavior.STATE_EXPANDED
                        }

                    }
                }
            })
        }
    }

    fun setClickListeners() {
        // Each row gets its own listener kind; bottomRow instead uses FilterClickListener kind 2.
        binding.containerTwo.setOnClickListener(FilterOptionClickListener(this, binding, 0))
        binding.panelOne.setOnClickListener(FilterOptionClickListener(this, binding, 1))
        binding.containerOne.setOnClickListener(FilterOptionClickListener(this, binding, 2))
        binding.panelTwo.setOnClickListener(FilterOptionClickListener(this, binding, 3))
        binding.bottomRow.setOnClickListener(FilterClickListener(this, 2))
    }

    private fun faithSelection() {
        // Replaces the activity's container with a new SelectFragment, adds a back-stack entry and
        // a shared-element transition named "logo" from iconOne, then closes this sheet.
        pendingSelection = SelectFragment()
        activity?.supportFragmentManager?.commit {
            replace(R.id.container, pendingSelection!!)
            addToBackStack(null)
            addSharedElement(binding.iconOne,"logo")
        }
        dismiss()
    }


    private fun showStatusPicker(binding: SearchFilterBinding) {
        val dialog= genericListDialog

        val statusList = selectViewModel.searchList?.statuses
        // The !! on this list below throws when statuses are not loaded.
        val edulist = statusList?.map { it.name }
        dialog.iconRes=R.drawable.ic_mail
        dialog.subtitle="Status"
        dialog.apply {
            items=edulist!!
            // The selection arrives as Any and is cast to Int as an index; getOrNull ignores an
            // out-of-range index, so 5 with three statuses changes nothing, but dismiss() still
            // runs either way.
            onItemSelected = { selected -> val item = selected as Int
                selectViewModel.searchList?.statuses?.getOrNull(item)?.let {
                    binding.overlayOne.text = it.name
                    binding.iconFour.setImageResource(R.drawable.name)
                    selectedStatusId = it.id
                    selectViewModel.updateSelectedOptionStatusId(it)
                }
                dismiss()
            }
        }
        AppUtils.showDialogSafely(
            dialog,
            childFragmentManager,"Status"
        )
    }

    private fun faithDialog(binding: SearchFilterBinding) {
        val options = selectViewModel.searchList?.faiths

            // options!! throws when faiths are not loaded; the list is also stored in
            // setting.faith before the dialog shows it.
            selectViewModel.setting.faith = options!!
            genericListDialog.items=options.map { it.name }
            genericListDialog.iconRes=R.drawable.ic_touch
            genericListDialog.subtitle="Faith"
            genericListDialog.apply {

            // Unlike the status picker, options[item] is indexed directly here, so an index
            // outside the faith list throws.
            onItemSelected = { selected -> val item = selected as Int
                binding.iconThree.setImageResource(R.drawable.name)

                binding.labelTwo.text = options[item].name

                faithId = options[item].id

                selectViewModel.updateSelectedOption(options[item])

            }
        }

        AppUtils.showDialogSafely(
            genericListDialog,
            childFragmentManager,"Faith"
        )
    }

    /**
     * Forwards to faithDialog with the same binding.
     */
    private fun showFaithPicker(binding: SearchFilterBinding) {
            faithDialog(binding)
    }
}
