/*
 * Shows the user's match preferences as a list of eight rows and sends edits to them back to the
 * repository. Settings are fetched once and cached in the activity-scoped HomeViewModel, so later
 * visits skip the fetch. onViewCreated binds the views by hand, loads settings if needed and calls
 * bindPreferenceItems, which builds each row's summary text and installs a new adapter. A
 * multi-select dialog reports edits through applySelectionChanges, which changes the cached
 * settings in place and records whole changed lists in updateSettingHashMap.
 * submitPreferenceUpdates then sends that map, clears it on success and rebuilds the list.
 */
package com.dranorex.app.ui.home.menu

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.applicationFields.Drinking
import com.dranorex.app.data.model.applicationFields.Faith
import com.dranorex.app.data.model.applicationFields.Language
import com.dranorex.app.data.model.applicationFields.RelationshipStatus
import com.dranorex.app.data.model.applicationFields.Smoking
import com.dranorex.app.databinding.FragmentPreferencesBinding
import com.dranorex.app.databinding.ItemPreferencesBinding
import com.dranorex.app.ui.common.BindingHelper
import com.dranorex.app.utils.PreferenceAdapter
import com.dranorex.app.utils.showSnackbar
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.PreferencesViewModel

class PreferencesFragment :
    BaseFragment2(R.layout.preferences_fragment) {

    /**
     * Holds the view binding only between onViewCreated and onDestroyView; the binding accessor
     * below throws if it is read outside that window.
     */
    private var _binding: FragmentPreferencesBinding? = null
    private val binding get() = _binding!!
    lateinit var navController: NavController
    lateinit var bindingHelper: BindingHelper

    /**
     * Must be assigned before submitPreferenceUpdates runs, because every branch there reads its
     * isVisible; an unassigned value throws UninitializedPropertyAccessException.
     */
    lateinit var preferenceMultiSelectDialog: PreferenceMultiSelectDialog

    /**
     * Scoped to this fragment, while homeViewModel is shared with the activity, so the cached
     * settings, premium flags and pending update map outlive this fragment's view.
     */
    private val preferencesViewModel: PreferencesViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()

    private var isFirstLoad = true

    /**
     * Each findViewById result is checked, and a missing view throws with its resource name
     * instead of failing later. The root is cast to RelativeLayout, so a layout with another root
     * type throws ClassCastException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Bind the layout views, failing fast when one is missing
        val backButton = view.findViewById<ImageView>(R.id.back_button)
            ?: throw NullPointerException("Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.back_button)
            ))
        val headerLayout = view.findViewById<LinearLayout>(R.id.header_layout)
            ?: throw NullPointerException("Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.header_layout)
            ))
        val preferencesRv = view.findViewById<RecyclerView>(R.id.preferences_rv)
            ?: throw NullPointerException("Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.preferences_rv)
            ))
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            ?: throw NullPointerException("Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.progressBar)
            ))
        val reset = view.findViewById<TextView>(R.id.reset)
            ?: throw NullPointerException("Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.reset)
            ))
        val title = view.findViewById<TextView>(R.id.title)
            ?: throw NullPointerException("Missing required view with ID: ".plus(
                view.resources.getResourceName(R.id.title)
            ))
        // The views are passed positionally, so their order must match the constructor of
        // FragmentPreferencesBinding.
        _binding = FragmentPreferencesBinding(
            view as RelativeLayout,
            backButton,
            headerLayout,
            preferencesRv,
            progressBar,
            reset,
            title
        )

        navController = NavHostFragment.findNavController(this)


        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed even
        // if the fragment instance lives on.
        homeViewModel
            .homeState
            .observe(
                viewLifecycleOwner,
                Observer(
                    HomeStateObserverFactory(
                        this
                    )
                )
            )

        // Settings are fetched only when the shared cache is empty; a later visit reuses them and
        // goes straight to binding. The repository flow becomes LiveData bound to the view
        // lifecycle, so collection stops with the view.
        if (homeViewModel.settings == null) {
            preferencesViewModel
                .repository
                .getUserSettings()
                .asLiveData()
                .observe(viewLifecycleOwner) { response ->
                    when (response) {
                        is ApiResponse.Error -> {
                            binding.progressBar.visibility =
                                View.GONE
                            // The server's text is shown only when it is flagged as a backend
                            // error and is non-empty; every other failure shows the generic error
                            // string.
                            if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty())
                                requireContext().showSnackbar(
                                    binding.root,
                                    response.errorResponse.message!!
                                )
                            else requireContext().showSnackbar(
                                binding.root,
                                resources.getString(R.string.error_message)
                            )
                        }

                        is ApiResponse.Loading -> {
                            binding.progressBar.visibility =
                                View.VISIBLE
                        }

                        is ApiResponse.Success -> {
                            binding.progressBar.visibility =
                                View.GONE
                            // Stored before bindPreferenceItems runs, because that method reads
                            // settings with a non-null assertion; a Success carrying null data
                            // throws here.
                            homeViewModel.settings = response.data!!
                            bindPreferenceItems()
                        }
                    }
                }
        } else {
            bindPreferenceItems()
        }


        // Both listeners hold this fragment, so they can reach its members when tapped.
        binding.backButton.setOnClickListener(
            BackButtonListener(
                this
            )
        )

        binding.reset.setOnClickListener(
            ResetClickListener(
                this
            )
        )


    }

    companion object {
        private const val INITIAL_INDEX = 0
    }

    /**
     * Invoking this function object launches a coroutine in the fragment's lifecycleScope;
     * launchWhenStarted holds it until the lifecycle reaches at least STARTED before it rebinds
     * the list.
     */
    class LifecycleScopeLauncher(private val fragment: PreferencesFragment) : () -> Unit {
        override fun invoke() {
            val index = INITIAL_INDEX
            fragment.lifecycleScope.launchWhenStarted {
                fragment.bindPreferenceItems()
            }
        }
    }

    /**
     * Builds one PreferenceItem per row from the cached settings and installs a fresh adapter. It
     * needs homeViewModel.settings to be non-null, and the order of the list below sets the order
     * of the rows.
     */
    fun bindPreferenceItems() {
        val settings = homeViewModel.settings

        val age = PreferenceItem(
            "Age",
            false,
            settings!!.ageRangeString,
            AgeClickListener(settings, this)
        )

        val distance = PreferenceItem(
            "Distance",
            false,
            settings.distanceLimitString,
            DistanceClickListener(settings, this)
        )

        // Show the first selected entry (or the first entry) plus the count of further selections
        val sb = java.lang.StringBuilder()
        // Summary rule, repeated for each list below: show the first selected entry's name plus
        // the count of other selected entries. For faith entries [A, B*, C*, D*], where * marks
        // selected, the text is "B + 2". With no selection it falls back to the first entry's name
        // with no suffix. An empty list throws at index 0.
        var i: Faith? = null
        for (faith in settings.faith) {
            if (faith.is_selected) {
                i = faith
                break
            }
        }
        sb.append(i?.name ?: settings.faith[0].name)
        // Counting the selections is a separate pass from the search above; the suffix appears
        // only when more than one entry is selected.
        val fCount = settings.faith.count { it.is_selected }
        if (fCount > 1) {
            sb.append(" + " + (fCount - 1))
        }

        val faith = PreferenceItem(
            "Faith",
            false,
            sb.toString(),
            FaithClickListener(this, settings)
        )

        val sb1 = java.lang.StringBuilder()
        var i1: Language? = null
        for (l in settings.language) {
            if (l.is_selected) {
                i1 = l
                break
            }
        }
        sb1.append(i1?.name ?: settings.language[0].name)
        val l = settings.language.count { it.is_selected }
        if (l > 1) {
            sb1.append(" + " + (l - 1))
        }

        val speaks = PreferenceItem(
            "Speaks",
            false,
            sb1.toString(),
            SpeaksClickListener(this, settings)
        )

        val sb2 = java.lang.StringBuilder()
        var i2: RelationshipStatus? = null
        for (r in settings.relationship_status) {
            if (r.is_selected) {
                i2 = r
                break
            }
        }
        sb2.append(i2?.name ?: settings.relationship_status[0].name)
        val r = settings.relationship_status.count { it.is_selected }
        if (r > 1) {
            sb2.append(" + " + (r - 1))
        }

        // Marital Status, Height, Smoking and Drinking are locked unless the user is premium or on
        // trial. Age, Distance, Faith and Speaks are never locked.
        val maritalStatus = PreferenceItem(
            "Marital Status",
            !(homeViewModel.isPremium || homeViewModel.isTrial),
            sb2.toString(),
            MaritalStatusClickListener(this, settings)
        )

        val heightRange = PreferenceItem(
            "Height",
            !(homeViewModel.isPremium || homeViewModel.isTrial),
            settings.heightString,
            HeightClickListener(settings, this)
        )

        val sb3 = java.lang.StringBuilder()
        var i3: Smoking? = null
        for (smoking in settings.smoking) {
            if (smoking.is_selected) {
                i3 = smoking
                break
            }
        }
        sb3.append(i3?.name ?: settings.smoking[0].name)
        val sCount = settings.smoking.count { it.is_selected }
        if (sCount > 1) {
            sb3.append(" + " + (sCount - 1))
        }

        val smoking = PreferenceItem(
            "Smoking",
            !(homeViewModel.isPremium || homeViewModel.isTrial),
            sb3.toString(),
            SmokingClickListener(this, settings)
        )

        val sb4 = java.lang.StringBuilder()
        var i4: Drinking? = null
        for (drinking in settings.drinking) {
            if (drinking.is_selected) {
                i4 = drinking
                break
            }
        }
        sb4.append(i4?.name ?: settings.drinking[0].name)
        val dCount = settings.drinking.count { it.is_selected }
        if (dCount > 1) {
            sb4.append(" + " + (dCount - 1))
        }

        val drinking = PreferenceItem(
            "Drinking",
            !(homeViewModel.isPremium || homeViewModel.isTrial),
            sb4.toString(),
            DrinkingClickListener(this, settings)
        )

        // Titles in this list are plain strings; for the multi-select rows they must match the
        // title cases in applySelectionChanges exactly, or an edit falls into that method's else
        // branch.
        val preferenceItems =
            listOf(
                age,
                distance,
                faith,
                speaks,
                maritalStatus,
                heightRange,
                smoking,
                drinking
            )

        // A new layout manager and adapter are set on every call, so rebinding after an update
        // rebuilds every row from freshly built summary strings.
        binding.preferencesRv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter =
                object : PreferenceAdapter() {
                    override fun createViewBinding(): ViewBinding {
                        // Inflated with a null parent and attachToRoot false, so the item root's
                        // layout_ attributes are not resolved against the RecyclerView.
                        val view = layoutInflater.inflate(
                            R.layout.item_preferences_layout,
                            null,
                            false
                        )
                        val id: Int
                        id = R.id.distance
                        val distance: RelativeLayout? =
                            view.findViewById(id)
                        // The nested checks throw with the name of the first missing child. The
                        // root is then cast to LinearLayout to build the item binding.
                        return if (distance == null) {
                            throw NullPointerException("Missing required view with ID: ".plus(
                                view.resources.getResourceName(
                                    id
                                )
                            ))
                        } else {
                            val id1: Int
                            id1 = R.id.preference_locked
                            val lockedIV: ImageView? =
                                view.findViewById(id1)
                            if (lockedIV == null) {
                                throw NullPointerException("Missing required view with ID: ".plus(
                                    view.resources.getResourceName(
                                        id1
                                    )
                                ))
                            } else {
                                val id2: Int
                                id2 = R.id.preference_name
                                val titleTV: TextView? =
                                    view.findViewById(id2)
                                if (titleTV == null) {
                                    throw NullPointerException("Missing required view with ID: ".plus(
                                        view.resources.getResourceName(
                                            id2
                                        )
                                    ))
                                } else {
                                    val id3: Int
                                    id3 = R.id.preference_value
                                    val valueTV: TextView? =
                                        view.findViewById(id3)
                                    if (valueTV == null) {
                                        throw NullPointerException("Missing required view with ID: ".plus(
                                            view.resources.getResourceName(
                                                id3
                                            )
                                        ))
                                    } else {
                                        ItemPreferencesBinding(
                                            view as LinearLayout,
                                            distance,
                                            lockedIV,
                                            titleTV,
                                            valueTV
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Both branches set the visibility of the lock icon and the value, because
                    // holders are reused; setting it only for locked rows would leave a recycled
                    // holder showing the previous row's state.
                    override fun onBindViewHolder(holder: PreferenceAdapter.ViewHolder, position: Int) {
                        val binding = holder.binding as ItemPreferencesBinding
                        binding.preferenceName.text = preferenceItems[position].title
                        if (preferenceItems[position].isLocked) {
                            binding.preferenceLocked.visibility = View.VISIBLE
                            binding.preferenceValue.visibility = View.GONE
                        } else {
                            binding.preferenceLocked.visibility = View.GONE
                            binding.preferenceValue.visibility =
                                View.VISIBLE
                            binding.preferenceValue.text = preferenceItems[position].value
                        }
                        // The listener gets the whole item list and this position, so it can look
                        // up the tapped row.
                        binding.distance.setOnClickListener(
                            PreferenceItemClickListener(
                                this@PreferencesFragment,
                                preferenceItems,
                                position
                            )
                        )
                    }

                    override fun getItems(): List<PreferenceItem> {
                        return preferenceItems
                    }
                }
        }
    }

    /**
     * Sends the accumulated setting changes, or only closes the dialog when nothing changed. Each
     * call that sends adds a new LiveData observer on the view lifecycle for that one request.
     */
    fun submitPreferenceUpdates() {
        if (homeViewModel.updateSettingHashMap.isEmpty()) {
            if (preferenceMultiSelectDialog.isVisible) preferenceMultiSelectDialog.dismiss()
        } else {
            preferencesViewModel
                .repository
                .updateSettings(homeViewModel.updateSettingHashMap)
                .asLiveData()
                .observe(viewLifecycleOwner) { response ->
                    when (response) {
                        is ApiResponse.Error -> {
                            binding.progressBar.visibility =
                                View.GONE
                            // On failure the map is not cleared, so the unsent changes stay in it
                            // and go out with the next submission. Unlike the initial load, no
                            // generic message is shown when the error carries no backend text.
                            if (preferenceMultiSelectDialog.isVisible) preferenceMultiSelectDialog.dismiss()
                            if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty())
                                requireContext().showSnackbar(
                                    binding.root,
                                    response.errorResponse.message!!
                                )
                        }

                        is ApiResponse.Loading -> {
                            binding.progressBar.visibility =
                                View.VISIBLE
                        }

                        is ApiResponse.Success -> {
                            binding.progressBar.visibility =
                                View.GONE
                            // Clearing the map means a later submission with no new edits takes
                            // the empty branch and makes no request.
                            homeViewModel.updateSettingHashMap.clear()
                            homeViewModel.pendingUpdate = null

                            // Rebinding rebuilds the summaries from the settings that
                            // applySelectionChanges already changed in place.
                            bindPreferenceItems()

                            if (preferenceMultiSelectDialog.isVisible) preferenceMultiSelectDialog.dismiss()
                        }
                    }
                }
        }
    }


    /**
     * Applies a dialog's selection to the matching list in the cached settings. selectedItems is
     * read by index, in step with that list, and the Int of each pair is ignored. A longer
     * selectedItems throws IndexOutOfBoundsException, and a shorter one leaves the remaining
     * entries unchanged.
     */
    fun applySelectionChanges(
        title: String,
        selectedItems: List<Pair<Boolean, Int>>,
    ) {
        // Example: faith flags [false, true, false] and selection [true, true, false]. Only index
        // 0 differs, so hasChanges becomes true and map["faith"] becomes the two selected entries.
        // The map holds the full selected list, not a diff.
        var hasChanges = false

        // When settings are null nothing is changed, but the submission below still runs and takes
        // its empty-map path if nothing is pending.
        homeViewModel.settings?.let { settings ->
            when (title) {
                "Qualifications" -> {
                    // Entries change in place in the activity-scoped settings, so the new
                    // selection stays in the cache even if the later request fails.
                    selectedItems.forEachIndexed { index, (isSelected, _) ->
                        if (settings.highest_qualification[index].is_selected != isSelected) {
                            hasChanges = true
                            settings.highest_qualification[index].is_selected = isSelected
                        }
                    }
                    if (hasChanges) {
                        // Each branch writes under its own key, so edits to different lists in the
                        // map add up until a successful submission clears them.
                        homeViewModel.updateSettingHashMap["highest_qualification"] =
                            settings.highest_qualification.filter { it.is_selected }
                    }
                }

                "Industry" -> {
                    selectedItems.forEachIndexed { index, (isSelected, _) ->
                        if (settings.industry[index].is_selected != isSelected) {
                            hasChanges = true
                            settings.industry[index].is_selected = isSelected
                        }
                    }
                    if (hasChanges) {
                        homeViewModel.updateSettingHashMap["industry"] =
                            settings.industry.filter { it.is_selected }
                    }
                }

                "Faith" -> {
                    selectedItems.forEachIndexed { index, (isSelected, _) ->
                        if (settings.faith[index].is_selected != isSelected) {
                            hasChanges = true
                            settings.faith[index].is_selected = isSelected
                        }
                    }
                    if (hasChanges) {
                        homeViewModel.updateSettingHashMap["faith"] =
                            settings.faith.filter { it.is_selected }
                    }
                }

                "Smoking" -> {
                    selectedItems.forEachIndexed { index, (isSelected, _) ->
                        if (settings.smoking[index].is_selected != isSelected) {
                            hasChanges = true
                            settings.smoking[index].is_selected = isSelected
                        }
                    }
                    if (hasChanges) {
                        homeViewModel.updateSettingHashMap["smoking"] =
                            settings.smoking.filter { it.is_selected }
                    }
                }

                "Drinking" -> {
                    selectedItems.forEachIndexed { index, (isSelected, _) ->
                        if (settings.drinking[index].is_selected != isSelected) {
                            hasChanges = true
                            settings.drinking[index].is_selected = isSelected
                        }
                    }
                    if (hasChanges) {
                        homeViewModel.updateSettingHashMap["drinking"] =
                            settings.drinking.filter { it.is_selected }
                    }
                }

                "Marital Status" -> {
                    selectedItems.forEachIndexed { index, (isSelected, _) ->
                        if (settings.relationship_status[index].is_selected != isSelected) {
                            hasChanges = true
                            settings.relationship_status[index].is_selected = isSelected
                        }
                    }
                    if (hasChanges) {
                        homeViewModel.updateSettingHashMap["relationship_status"] =
                            settings.relationship_status.filter { it.is_selected }
                    }
                }

                "Speaks" -> {
                    selectedItems.forEachIndexed { index, (isSelected, _) ->
                        if (settings.language[index].is_selected != isSelected) {
                            hasChanges = true
                            settings.language[index].is_selected = isSelected
                        }
                    }
                    if (hasChanges) {
                        homeViewModel.updateSettingHashMap["language"] =
                            settings.language.filter { it.is_selected }
                    }
                }

                // Any other title updates the experience selection
                else -> {
                    selectedItems.forEachIndexed { index, (isSelected, _) ->
                        if (settings.experience[index].is_selected != isSelected) {
                            hasChanges = true
                            settings.experience[index].is_selected = isSelected
                        }
                    }
                    if (hasChanges) {
                        homeViewModel.updateSettingHashMap["experience"] =
                            settings.experience.filter { it.is_selected }
                    }
                }
            }
        }
        // Called on every path, including when nothing changed; with an empty map it only
        // dismisses the dialog.
        submitPreferenceUpdates()
    }

    /**
     * The status bar style is reapplied on every resume, so it is set again each time this screen
     * comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()

        // Dark status bar icons on a white status bar
        WindowInsetsControllerCompat(
            requireActivity().window,
            binding.root
        ).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.white, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references once the view is gone; the fragment instance can outlive
        // its view, for example on the back stack.
        _binding = null
    }
}
