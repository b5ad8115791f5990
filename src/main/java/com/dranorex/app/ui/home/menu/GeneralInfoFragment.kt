/*
 * Shows an editable profile screen in one of two modes, picked by the navigation argument isAbout:
 * personal details, or work and education. onViewCreated binds the views by hand and takes a deep
 * copy of the activity-scoped cached profile into selfProfile. It then builds fieldList, a list of
 * ProfileField rows read from that copy, and hands it to a RecyclerView adapter. In work mode it
 * also shows four text boxes, and each keystroke writes into selfProfile's partial_work. Row taps,
 * saving and going back are handled by listener classes that each receive this fragment, which is
 * why its fields are public for them to read and change.
 */
package com.dranorex.app.ui.home.menu

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dranorex.app.R
import com.dranorex.app.data.model.PartialWork
import com.dranorex.app.data.model.profile.OldWorkV1
import com.dranorex.app.data.response.home.edit_profile.SelfProfileResponse
import com.dranorex.app.viewmodels.GeneralInfoFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import common.app.core.databinding.EditProfileTextViewBinding
import common.app.core.databinding.GeneralInfoBinding
import common.app.core.ui.dialog.DatePickerDialog2
import common.app.core.ui.dialog.GenericListDialog
import common.app.core.ui.home.profile.BackClickListener4
import common.app.core.ui.home.profile.BaseProfileFragment
import common.app.core.ui.home.profile.ChooserCallback
import common.app.core.ui.home.profile.CommunityPickerListener
import common.app.core.ui.home.profile.DietPickerListener
import common.app.core.ui.home.profile.DrinkingPickerListener
import common.app.core.ui.home.profile.ExperiencePickerListener
import common.app.core.ui.home.profile.FaithPickerListener
import common.app.core.ui.home.profile.FieldClickListener
import common.app.core.ui.home.profile.FieldOfStudyPickerListener
import common.app.core.ui.home.profile.GeneralInfoArgs
import common.app.core.ui.home.profile.HeightPickerListener
import common.app.core.ui.home.profile.IncomePickerListener
import common.app.core.ui.home.profile.KidsPickerListener
import common.app.core.ui.home.profile.LanguagePickerListener
import common.app.core.ui.home.profile.NoOpClickListener
import common.app.core.ui.home.profile.PetsPickerListener
import common.app.core.ui.home.profile.PoliticsPickerListener
import common.app.core.ui.home.profile.ProfileField
import common.app.core.ui.home.profile.QualificationPickerListener
import common.app.core.ui.home.profile.RelationshipPickerListener
import common.app.core.ui.home.profile.SaveClickListener2
import common.app.core.ui.home.profile.SettlePickerListener
import common.app.core.ui.home.profile.SmokingPickerListener
import common.app.core.ui.home.profile.StarPickerListener
import common.app.core.ui.home.profile.SunSignPickerListener
import common.app.core.util.AudioPromptAdapter
import common.app.core.util.formatDate
import common.app.core.util.showDialog
import java.util.Calendar

/**
 * The layout id goes to the base class; the views are found by id in onViewCreated instead of
 * through a generated inflate call.
 */
class GeneralInfoFragment : BaseProfileFragment(R.layout.general_info_fragment) {

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Reuses the single genericListDialog held by the fragment: it sets the title, the
         * preselected row and the items, and wraps the callback in ChooserCallback as the
         * selection handler. It then shows the dialog on the child fragment manager under the tag
         * "Chooser Dialog". genericListDialog is lateinit and is not assigned in this file, so it
         * must be set before this is called.
         */
        @JvmStatic
        fun showChooser(
            f: GeneralInfoFragment,
            title: String,
            selectedIndex: Int,
            items: List<Any>,
            callback: (Any) -> Unit
        ) {
            // apply returns the dialog itself, so the also block shows the same instance that was
            // just configured.
            f.genericListDialog.apply {
                setTitle(title)
                selectedPosition = selectedIndex
                setItems(items)
                onItemSelected = ChooserCallback(callback)
            }.also {
                it.showDialog(f.childFragmentManager, "Chooser Dialog")
            }
        }

    }

    /**
     * Shared with the hosting activity, and its selfProfileResponse must be non-null when the view
     * is created, because it is read with !! throughout.
     */
    val homeViewModel: HomeViewModel by activityViewModels()

    val generalInfoViewModel: GeneralInfoFragmentViewModel by viewModels()

    /**
     * Supplies isAbout, which chooses the title, the icon and which set of rows is built.
     */
    val args: GeneralInfoArgs by navArgs()
    /**
     * The adapter reads this on every bind and through pages, so reassigning it changes what the
     * next bind shows.
     */
    lateinit var fieldList: List<ProfileField>

    /**
     * Set in onViewCreated and cleared in onDestroyView; binding throws NullPointerException if it
     * is read outside that span, for example by a callback that arrives after the view is gone.
     */
    var _binding: GeneralInfoBinding? = null
    val binding get() = _binding!!
    lateinit var navController: NavController
    /**
     * Working copy that the screen edits; replacing it in onViewCreated with a deep copy keeps
     * edits off homeViewModel's cached profile.
     */
    var selfProfile = SelfProfileResponse()

    /**
     * Lateinit and not assigned in this file; it must be set before anything reads it.
     */
    lateinit var datePickerDialog: DatePickerDialog2
    /**
     * Position in homeViewModel's faiths list whose name equals the profile's faith name, or -1
     * when none matches; with faiths [A, B, C] and faith B it becomes 1.
     */
    var faithIndex = -1

    lateinit var genericListDialog: GenericListDialog


    private val c = Calendar.getInstance()

    lateinit var adapter: AudioPromptAdapter<ProfileField, EditProfileTextViewBinding>

    /**
     * Dropping the binding here lets the view hierarchy be released while the fragment instance
     * lives on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Order matters: the binding must exist before any binding access, and selfProfile must be
     * copied before fieldList and the text watchers read and write it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Every view of the layout is required; a missing one fails with its resource name
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val aboutRv = view.findViewById<RecyclerView>(R.id.about_rv) ?: throw missingView(R.id.about_rv)
        val backButton = view.findViewById<ImageView>(R.id.back_button) ?: throw missingView(R.id.back_button)
        val college = view.findViewById<EditText>(R.id.college) ?: throw missingView(R.id.college)
        val company = view.findViewById<EditText>(R.id.company) ?: throw missingView(R.id.company)
        val designation = view.findViewById<EditText>(R.id.designation) ?: throw missingView(R.id.designation)
        val graduationYear =
            view.findViewById<EditText>(R.id.graduation_year) ?: throw missingView(R.id.graduation_year)
        val headerLayout =
            view.findViewById<LinearLayout>(R.id.header_layout) ?: throw missingView(R.id.header_layout)
        val icon = view.findViewById<ImageView>(R.id.icon) ?: throw missingView(R.id.icon)
        val progressBar = view.findViewById<RelativeLayout>(R.id.progress_bar) ?: throw missingView(R.id.progress_bar)
        val save = view.findViewById<TextView>(R.id.save) ?: throw missingView(R.id.save)
        val titleView = view.findViewById<TextView>(R.id.title) ?: throw missingView(R.id.title)

        // The root view is cast to RelativeLayout, so a layout with any other root type throws
        // ClassCastException here.
        _binding = GeneralInfoBinding(
            view as RelativeLayout, aboutRv, backButton, college, company, designation,
            graduationYear, headerLayout, icon, progressBar, save, titleView
        )

        navController = (findNavController())

        // Giving the progress overlay a click listener makes it consume taps, so taps landing on
        // it do not reach the views behind it.
        binding.itemProgressBar.setOnClickListener(NoOpClickListener.INSTANCE)

        // Deep copy of the cached profile through a JSON round trip
        val gson = Gson()
        // The !! throws if the cache is empty; the copy shares no objects with the cache, so
        // pickers and watchers can change it freely.
        selfProfile =
            gson.fromJson(gson.toJson(homeViewModel.selfProfileResponse!!), SelfProfileResponse::class.java)

        // A profile without old_work_v1 gets an empty OldWorkV1 in the copy only, so work-mode
        // rows have an object to read.
        if (selfProfile.user.old_work_v1 == null) {
            homeViewModel.selfProfileResponse!!.incomes = homeViewModel.selfProfileResponse!!.incomes
            homeViewModel.selfProfileResponse!!.experiences = homeViewModel.selfProfileResponse!!.experiences
            homeViewModel.selfProfileResponse!!.studies = homeViewModel.selfProfileResponse!!.studies
            homeViewModel.selfProfileResponse!!.qualifications = homeViewModel.selfProfileResponse!!.qualifications
            selfProfile.user.old_work_v1 = OldWorkV1()
        }
        // Linear search that stops at the first matching name; i advances in step with the loop,
        // so it holds that item's position.
        var i = 0
        faithIndex = -1

        for (f in homeViewModel.selfProfileResponse!!.faiths) {
            if (f.name == selfProfile.user.general_information.faith?.name) {
                faithIndex = i
                break
            }
            i++
        }

        // Only the header changes here; the rows are chosen in the next block by the same flag.
        if (args.isAbout) {
            binding.title.text = "About"
            binding.icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.profile, null))
        } else {
            binding.title.text = "Work &\nEducation"
            binding.icon.setImageDrawable(
                ResourcesCompat.getDrawable(resources, R.drawable.ic_graduate_svgrepo_com, null)
            )
        }
        // List order is display order, since the adapter indexes fieldList by row position. In
        // About mode the first five rows are read-only plain values, and each of the rest carries
        // a picker listener given this fragment. In work mode there are four rows, each read from
        // the copy's old_work_v1.
        if (args.isAbout)
            fieldList = listOf(
                ProfileField(
                    value = selfProfile.user.general_information.first_name,
                    title = "Name",
                    isEditable = false
                ),
                ProfileField(
                    value = selfProfile.user.general_information.gender,
                    title = "Gender",
                    isEditable = false
                ),
                ProfileField(
                    value = selfProfile.user.general_information.mobile_number,
                    title = "Mobile Number",
                    isEditable = false
                ),
                ProfileField(
                    value = selfProfile.user.general_information.date_of_birth.formatDate(),
                    title = "Date of Birth",
                    isEditable = false
                ),
                ProfileField(
                    value = selfProfile.user.general_information.location?.full,
                    title = "Location",
                    isEditable = false
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.sun_sign?.name,
                    title = "Sun Sign",
                    SunSignPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.heightString,
                    title = "Height",
                    HeightPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.language?.name,
                    title = "Mother Tongue",
                    LanguagePickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.relationship_status?.name,
                    title = "Status",
                    RelationshipPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.faith?.name ?: "",
                    title = "Faith",
                    FaithPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.community?.name,
                    title = "Community",
                    CommunityPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.drinking?.name,
                    title = "Drinking",
                    DrinkingPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.smoking?.name,
                    title = "Smoking",
                    SmokingPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.star?.name,
                    title = "Nakshatra",
                    StarPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.settle?.name,
                    title = "Settle Down",
                    SettlePickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.kid?.name,
                    title = "Kids",
                    KidsPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.diet?.name,
                    title = "Diet",
                    DietPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.political_view?.name,
                    title = "Politics",
                    PoliticsPickerListener(this)
                ),
                ProfileField(
                    value = this.selfProfile.user.general_information.pet?.name ?: null,
                    title = "Pets",
                    PetsPickerListener(this)
                ),
            )
        else
            fieldList = listOf(
                ProfileField(
                    value = selfProfile.user.old_work_v1?.study?.name,
                    title = "Field of Study",
                    FieldOfStudyPickerListener(this)
                ),
                ProfileField(
                    value = selfProfile.user.old_work_v1?.highest_qualification?.name,
                    title = "Highest Qualification",
                    QualificationPickerListener(this)
                ),
                ProfileField(
                    value = selfProfile.user.old_work_v1?.experience?.name,
                    title = "Experience In Years",
                    ExperiencePickerListener(this)
                ),
                ProfileField(
                    value = selfProfile.user.old_work_v1?.income?.name,
                    title = "Income",
                    IncomePickerListener(this)
                ),
            )

        // The four text boxes are shown only in work mode; each is prefilled from the cached
        // profile's partial_work and then edits the copy.
        if (!args.isAbout) {
            binding.workTitle.run {
                visibility = View.VISIBLE
                // The text is set before the watcher is attached, so prefilling does not write
                // back into selfProfile; a null or blank value leaves the box empty.
                if (!homeViewModel.selfProfileResponse!!.user.partial_work?.work_title.isNullOrBlank()) {
                    binding.workTitle.setText(homeViewModel.selfProfileResponse!!.user.partial_work?.work_title)
                }

                binding.workTitle.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // partial_work is created on the first edit, so a profile that has none
                        // only gains one once the user types in a box.
                        if (selfProfile.user.partial_work == null)
                            selfProfile.user.partial_work = PartialWork()

                        // Every change overwrites the whole title, including an empty string when
                        // the box is cleared.
                        selfProfile.user.partial_work!!.work_title = s.toString()
                    }

                })
            }

            // Same pattern as the work title: show, prefill when not blank, then copy each change
            // into partial_work.industry.
            binding.industry.run {
                visibility = View.VISIBLE
                if (!homeViewModel.selfProfileResponse!!.user.partial_work?.industry.isNullOrBlank()) {
                    binding.industry.setText(homeViewModel.selfProfileResponse!!.user.partial_work?.industry)
                }

                binding.industry.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        if (selfProfile.user.partial_work == null)
                            selfProfile.user.partial_work = PartialWork()

                        selfProfile.user.partial_work!!.industry = s.toString()
                    }

                })
            }

            // Same pattern, writing partial_work.college.
            binding.college.run {
                visibility = View.VISIBLE
                if (!homeViewModel.selfProfileResponse!!.user.partial_work?.college.isNullOrBlank()) {
                    binding.college.setText(homeViewModel.selfProfileResponse!!.user.partial_work?.college)
                }

                binding.college.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        if (selfProfile.user.partial_work == null)
                            selfProfile.user.partial_work = PartialWork()

                        selfProfile.user.partial_work!!.college = s.toString()
                    }

                })
            }

            // Same pattern, writing partial_work.graduation_year as the raw text typed, with no
            // parsing.
            binding.graduationYear.run {
                visibility = View.VISIBLE
                if (!homeViewModel.selfProfileResponse!!.user.partial_work?.graduation_year.isNullOrBlank()) {
                    binding.graduationYear.setText(
                        homeViewModel.selfProfileResponse!!.user.partial_work?.graduation_year
                    )
                }

                binding.graduationYear.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        if (selfProfile.user.partial_work == null)
                            selfProfile.user.partial_work = PartialWork()
                        selfProfile.user.partial_work!!.graduation_year = s.toString()
                    }

                })
            }
        }

        // Inside run, bare adapter and layoutManager refer to the RecyclerView, so the fragment's
        // own adapter field is named through this@GeneralInfoFragment.
        binding.about.run {
            layoutManager = LinearLayoutManager(context)
            // Kept in the fragment's adapter field as well as set on the list, so it can be
            // reached after setup.
            this@GeneralInfoFragment.adapter = object : AudioPromptAdapter<ProfileField, EditProfileTextViewBinding>() {
                override fun onBindViewHolder(
                    holder: AudioPromptAdapter.PreferenceViewHolder<EditProfileTextViewBinding>,
                    position: Int
                ) {
                    // Reads the row from the fragment's current fieldList, not from a copy held by
                    // the adapter.
                    val data = this@GeneralInfoFragment.fieldList[position]
                    data.run {
                        val b = holder.binding.textView
                        // Clickability follows isEditable. Editable rows get a FieldClickListener
                        // bound to this row's data. Read-only rows are greyed and lose their
                        // start, top, end and bottom drawables.
                        b.isClickable = isEditable
                        if (isEditable) {
                            b.setOnClickListener(FieldClickListener(data))
                        } else {
                            b.setTextColor(ContextCompat.getColor(this@GeneralInfoFragment.requireContext(), R.color.text_color_non_editable))
                            b.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        }

                        // A null or empty value shows the row title as the hint instead of as
                        // text, clearing what a recycled row still shows.
                        if (value.isNullOrEmpty()) {
                            b.text = null
                            b.hint = this@GeneralInfoFragment.fieldList[position].title
                        } else {
                            b.text = this@GeneralInfoFragment.fieldList[position].value
                        }
                    }

                }

                // Inflates one row without attaching it to a parent. The root must be a
                // LinearLayout containing textView, otherwise this throws ClassCastException or
                // NullPointerException.
                override fun createBinding(): EditProfileTextViewBinding {
                    val itemView = this@GeneralInfoFragment.layoutInflater
                        .inflate(R.layout.edit_profile_text_view, null, false)
                    val textView = itemView.findViewById<TextView>(R.id.textView)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + itemView.resources.getResourceName(R.id.textView)
                        )
                    return EditProfileTextViewBinding(itemView as LinearLayout, textView)
                }

                // Returns the live fieldList, so the item count follows whatever list the fragment
                // holds at the time.
                override val pages: List<ProfileField>
                    get() = this@GeneralInfoFragment.fieldList

            }

            // Sets the RecyclerView's adapter from the fragment field that was just assigned.
            adapter = this@GeneralInfoFragment.adapter
        }

        // Saving is delegated to SaveClickListener2, which receives the whole fragment.
        binding.save.setOnClickListener(SaveClickListener2(this@GeneralInfoFragment))

        // Back navigation is delegated the same way, to BackClickListener4.
        binding.backButton.setOnClickListener(BackClickListener4(this@GeneralInfoFragment))
    }
}
