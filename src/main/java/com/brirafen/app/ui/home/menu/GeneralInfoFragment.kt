/*
 * Shows an editable list of profile fields in one of two modes chosen by a navigation argument:
 * personal details, or work and education with four extra free-text boxes. onViewCreated binds the
 * views, makes a Gson copy of the profile held by the activity-scoped HomeViewModel, builds the
 * row list from that copy, then attaches the list adapter and the back and save click handlers.
 * Most rows open the one injected list dialog through showChooserDialog, write the picked item
 * into the copy and ask the adapter to redraw. The copy, the rows, the adapter and the binding
 * stay reachable from other classes, such as the lambdas, watchers and listeners that are given
 * this fragment.
 */
package com.brirafen.app.ui.home.menu

import app.helpcenter.GeneralInfoFragmentLambda
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListScreenBinding2
import app.webview.BaseHiltFragment
import app.dialogs.ItemListAdapter
import app.dialogs.ListDialogFragment
import app.dialogs.MessageDialog
import app.helpcenter.FieldType
import app.helpcenter.PartialWorkWatcher
import app.helpcenter.GeneralInfoFragmentArgs
import app.chat.ui.EditActionClickListener
import app.chat.AppInfo
import app.chat.formatBirthDate
import app.chat.showDialogSafely
import views.ViewFinder
import com.google.gson.Gson as JsonMapper
import java.util.Calendar
import javax.inject.Inject
import com.brirafen.app.R
import com.brirafen.app.viewmodels.GeneralInfoFragmentViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.data.model.applicationFields.Community
import com.brirafen.app.data.model.applicationFields.Diet
import com.brirafen.app.data.model.applicationFields.Drinking
import com.brirafen.app.data.model.applicationFields.Experience
import com.brirafen.app.data.model.applicationFields.Faith
import com.brirafen.app.data.model.applicationFields.Income
import com.brirafen.app.data.model.applicationFields.Kid
import com.brirafen.app.data.model.applicationFields.Language
import com.brirafen.app.data.model.applicationFields.Pet
import com.brirafen.app.data.model.applicationFields.PoliticalView
import com.brirafen.app.data.model.applicationFields.Qualification
import com.brirafen.app.data.model.applicationFields.RelationshipStatus
import com.brirafen.app.data.model.applicationFields.Settle
import com.brirafen.app.data.model.applicationFields.Smoking
import com.brirafen.app.data.model.applicationFields.Star
import com.brirafen.app.data.model.applicationFields.Study
import com.brirafen.app.data.model.profile.OldWorkV1
import com.brirafen.app.data.response.discover.SunSign
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse

/**
 * Edit state lives in this fragment's own properties: profile, fields, faithIndex and adapter are
 * set in onViewCreated, then read and changed by the chooser callbacks and by the helper objects
 * built with this fragment.
 */
class GeneralInfoFragment : BaseHiltFragment(14) {

    /**
     * Scoped to the activity, so selfProfileData is the profile shared with other screens; the
     * copy and every chooser list are built from it.
     */
    val homeViewModel: HomeViewModel by activityViewModels()

    val viewModel = viewModels<GeneralInfoFragmentViewModel>()
    /**
     * The working copy that the rows edit. It is replaced each time the view is created, and it
     * stays this empty default when no profile is loaded.
     */
    var profile: SelfProfileResponse = SelfProfileResponse()

    private val args: GeneralInfoFragmentArgs by navArgs()

    private val calendar: Calendar = Calendar.getInstance()

    @Inject
    lateinit var messageDialog: MessageDialog

    @Inject
    lateinit var appInfo: AppInfo

    /**
     * One injected dialog serves every chooser row; showChooserDialog overwrites its title, icon,
     * items and callback on each use, so only the latest setup is live.
     */
    @Inject
    lateinit var genericListDialog : ListDialogFragment


    /**
     * Position of the copy's current faith in selfProfileData.faiths, or -1 when no entry matches
     * or no profile is loaded; computed once in onViewCreated.
     */
    var faithIndex = -1
    /**
     * Assigned in both branches of onViewCreated before the adapter is created; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fields: List<FieldType>
    /** The rows as GeneralInfoFieldCallback indexes them, and their adapter. */
    val fieldList get() = fields
    val aboutRvAdapter get() = adapter
    /**
     * Exposes the injected messageDialog under this name; nothing in this class shows it directly.
     */
    val noCommunityShowDialog get() = messageDialog

    /**
     * Set at the end of onViewCreated; every chooser callback calls notifyDataSetChanged on it,
     * and those callbacks only run after a row is clicked, by which point it is set.
     */
    lateinit var adapter: ItemListAdapter

    lateinit var navController: NavController

    /**
     * Non-null only between onViewCreated and onDestroyView; every !! on it in this class depends
     * on that window.
     */
    private var _binding: ListScreenBinding2? = null

    var isInitialized = true

    /** The views GeneralInfoCallback and EditActionClickListener (kind 6, the save) use. */
    val binding: Views get() = Views(_binding!!)

    /**
     * A new Views is built from _binding on every access of binding, so each access after
     * onDestroyView throws NullPointerException.
     */
    class Views(b: ListScreenBinding2) {
        val holder = b.holder as View
        val rootLayout = b.rootLayout as RelativeLayout
        // The same object as rootLayout, typed as a plain View.
        val root: View get() = rootLayout
    }

    /** The chooser rows show names; the heights are plain strings. */
    private fun displayName(item: Any?): String =
        item as? String ?: item?.javaClass?.getMethod("getName")?.invoke(item)?.toString() ?: ""

    /**
     * The dialog lists names produced by displayName at the same positions as items, so the
     * position it reports indexes straight back into items. Non-string items are named by calling
     * their getName method by reflection; an item without one makes getMethod throw
     * NoSuchMethodException, and a null item shows as an empty string. The String overload below
     * maps the pick back with indexOf, so with options A, B, A, picking the third reports 0.
     */
    fun showChooserDialog(title: String, iconRes: Int, items: ArrayList<Any>, onSelect: (Any?) -> Unit) {
        genericListDialog.apply {
            this.title = title
            this.iconRes = iconRes
            this.items = items.map { displayName(it) }
            // The position arrives untyped and is cast to Int; one outside items would throw
            // IndexOutOfBoundsException.
            this.onItemSelected = { position ->
                onSelect.invoke(items[position as Int])
            }
        }.also { it.showDialogSafely(childFragmentManager, "Chooser Dialog") }
    }

    /** The chooser as GeneralInfoFragmentLambda opens it: names shown, the picked position handed on. */
    fun showChooserDialog(hint: String, icon_id: Int, options: List<String>, callback: (Int) -> Unit) =
        showChooserDialog(hint, icon_id, ArrayList<Any>(options)) { callback(options.indexOf(it)) }

    override fun onDestroyView() {
        super.onDestroyView()

        // After this, any access through binding throws, so no callback may touch the views once
        // the view is destroyed.
        _binding = null

    }

    /**
     * Steps run in a fixed order: bind views, copy the profile, find the faith index, set the
     * header, build the rows, then create the adapter and the click handlers that rely on all of
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout's views; the first missing one is reported by its id
        var missingId = 0
        // Each lookup first stores its id in missingId, so when a lookup returns null the labelled
        // run yields null and the exception below names exactly that id; if the third lookup
        // fails, the message carries the id stored just before it.
        val newBinding = run bind@{
            missingId = 2131361812
            val recyclerList = ViewFinder.findChildViewById(missingId, view) as RecyclerView? ?: return@bind null
            missingId = R.id.backButton
            val firstIcon = ViewFinder.findChildViewById(missingId, view) as ImageView? ?: return@bind null
            missingId = 2131362068
            val firstInput = ViewFinder.findChildViewById(missingId, view) as EditText? ?: return@bind null
            missingId = 2131362071
            val secondInput = ViewFinder.findChildViewById(missingId, view) as EditText? ?: return@bind null
            missingId = 2131362130
            val thirdInput = ViewFinder.findChildViewById(missingId, view) as EditText? ?: return@bind null
            missingId = 2131362276
            val fourthInput = ViewFinder.findChildViewById(missingId, view) as EditText? ?: return@bind null
            missingId = 2131362293
            // This view must exist for binding to succeed, but it is not passed into
            // ListScreenBinding2.
            ViewFinder.findChildViewById(missingId, view) as LinearLayout? ?: return@bind null
            missingId = 2131362324
            val secondIcon = ViewFinder.findChildViewById(missingId, view) as ImageView? ?: return@bind null
            missingId = 2131362830
            val container = ViewFinder.findChildViewById(missingId, view) as RelativeLayout? ?: return@bind null
            missingId = 2131362926
            val firstLabel = ViewFinder.findChildViewById(missingId, view) as TextView? ?: return@bind null
            missingId = R.id.titleText
            val secondLabel = ViewFinder.findChildViewById(missingId, view) as TextView? ?: return@bind null
            // The fragment's root view itself must be a RelativeLayout, or this cast throws
            // ClassCastException.
            ListScreenBinding2(
                view as RelativeLayout, recyclerList, firstIcon, firstInput, secondInput, thirdInput,
                fourthInput, secondIcon, container, firstLabel, secondLabel
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        _binding = newBinding

        // Kept for the back icon, which calls navigateUp on it.
        navController = findNavController()

        // Setting any listener makes holder clickable, so taps on it are taken by holder and do
        // nothing.
        binding.holder.setOnClickListener { }

        // Work on a copy of the loaded profile
        val profileJson = if (homeViewModel.selfProfileData != null) JsonMapper().toJson(homeViewModel.selfProfileData!!) else null
        if (profileJson != null) {
            profile = JsonMapper().fromJson(profileJson, SelfProfileResponse::class.java) as SelfProfileResponse
        }
        // The work rows write through old_work_v1 with safe calls, so picks there have an effect
        // only when that object exists; this block runs only when selfProfileData is non-null.
        if (profile.user.old_work_v1 == null) {
            homeViewModel.selfProfileData?.apply {
                incomes = incomes
                experiences = experiences
                studies = studies
                qualifications = qualifications
                profile.user.old_work_v1 = OldWorkV1()
            }
        }
        homeViewModel.selfProfileData?.let {
            var index=0
            // A linear scan for the first faith whose name equals the copy's faith name; when the
            // copy has no faith, the compared name is null. With faiths X, Y, Z and current faith
            // Y the loop stops at 1; with no match it ends at 3, the list size.
            for (item in it.faiths) {
                if(item.name==profile.user.general_information.faith?.name){
                        break
                }
                index++
            }
            // The size case is turned into -1 so callers see one value for both "no match" and
            // "not found".
            faithIndex = if(index==it.faiths.size) -1 else index
        }

        _binding!!.apply {
            // Header text and icon follow the same showAboutProfile flag that picks the rows
            // below.
            if (args.showAboutProfile) {
                (refreshLayout as TextView).text = "About"
                (toolbarView as ImageView).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.about, null))
            } else {
                (refreshLayout as TextView).text = "Work &\nEducation"
                (toolbarView as ImageView).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.work, null))
            }
        }

        // About mode builds nineteen rows. Name, Gender, Mobile Number, Date of Birth and Location
        // pass no action; Faith and Community get GeneralInfoFragmentLambda with 0 and 1; every
        // other row opens the chooser. Each row's value is read from the copy at this point.
        if (args.showAboutProfile) {
            fields = listOf(
                FieldType(profile.user.general_information.first_name, "Name"),
                FieldType(profile.user.general_information.gender, "Gender"),
                FieldType(profile.user.general_information.mobile_number, "Mobile Number"),
                FieldType(profile.user.general_information.date_of_birth.formatBirthDate(), "Date of Birth"),
                FieldType(profile.user.general_information.location?.full, "Location"),
                FieldType(profile.user.general_information.sun_sign?.name, "Sun Sign") {
                    showChooserDialog(
                        title="Sun Sign", iconRes= R.drawable.ic_sun, items = arrayListOf<Any>().apply {
                            // Each chooser list is built when its row is clicked, from
                            // selfProfileData rather than the copy; with no profile loaded it
                            // stays empty.
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.users_sun_signs); }
                        }) { item ->
                        profile.user.general_information.sun_sign  = (item as? SunSign)
                        // Redraws every row; no single-row change is reported.
                        adapter.notifyDataSetChanged()
                    }

                    },
                FieldType(profile.user.general_information.heightString, "Height") {
                    // Offers heights 1 to 230 as "N cm" strings, so list position equals height
                    // minus one.
                    showChooserDialog(
                        title = "Height",
                        iconRes = R.drawable.ic_search_field_height,
                        items = (1..230).map { "$it cm" }.toCollection(ArrayList<Any>())
                    ) { item ->
                        profile.user.general_information.height = item.toString().split(" ")[0].toInt()
                        adapter.notifyDataSetChanged()
                    }
                              },

                FieldType(profile.user.general_information.language?.name, "Mother Tongue") {
                    showChooserDialog(
                        title = "Language",
                        iconRes = R.drawable.ic_language,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.languages); }
                        }) { item ->
                        profile.user.general_information.language = (item as? Language)
                        adapter.notifyDataSetChanged()
                    }

                },

                FieldType(profile.user.general_information.relationship_status?.name, "Status") {
                    showChooserDialog(
                        title = "Relationship",
                        iconRes = R.drawable.ic_status,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.relationship_statuses); }
                        }) { item ->
                        profile.user.general_information.relationship_status =
                            (item as? RelationshipStatus)
                        adapter.notifyDataSetChanged()
                    }

                },


                FieldType(profile.user.general_information.faith?.name?:"", "Faith", GeneralInfoFragmentLambda(this, 0)),
                // The communities of the faith picked last (field/fetch_communities).
                FieldType(profile.user.general_information.community?.name, "Community", GeneralInfoFragmentLambda(this, 1)),
                FieldType(profile.user.general_information.drinking?.name, "Drinking") {
                    showChooserDialog(
                        title = "Drinking",
                        iconRes = R.drawable.ic_drinking,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.drinkings); }
                        }) { item ->
                        profile.user.general_information.drinking = (item as? Drinking)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.general_information.smoking?.name, "Smoking") {
                    showChooserDialog(
                        title = "Smoking",
                        iconRes = R.drawable.ic_smoke,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.smokings); }
                        }) { item ->
                        profile.user.general_information.smoking = (item as? Smoking)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.general_information.star?.name, if (appInfo.getAppName() == "Dranorex") "Nakshatra" else "Nakshatram") {
                    // The row label above depends on the name appInfo returns; this chooser reuses
                    // the sun icon and lists userStars.
                    showChooserDialog(
                        title = "Star",
                        iconRes = R.drawable.ic_sun,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.userStars); }
                        }) { item ->
                        profile.user.general_information.star = (item as? Star)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.general_information.settle?.name, "Settle Down") {
                    showChooserDialog(
                        title = "Settle Down",
                        iconRes = R.drawable.ic_community,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.settleDowns); }
                        }) { item ->
                        profile.user.general_information.settle  = (item as? Settle)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.general_information.kid?.name, "Kids") {
                    showChooserDialog(
                        title = "Kids",
                        iconRes = R.drawable.ic_status,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.kids); }
                        }) { item ->
                        profile.user.general_information.kid  = (item as? Kid)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.general_information.diet?.name, "Diet") {
                    showChooserDialog(
                        title = "Diet",
                        iconRes = R.drawable.ic_food,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.diets); }
                        }) { item ->
                        profile.user.general_information.diet  = (item as? Diet)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.general_information.political_view?.name, "Politics") {
                    showChooserDialog(
                        title = "Politics",
                        iconRes = R.drawable.ic_music,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 ->
                                addAll(it1.politicalViews);
                            }
                        }) { item ->
                        profile.user.general_information.political_view  = (item as? PoliticalView)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.general_information.pet?.name, "Pets") {
                    showChooserDialog(
                        title = "Pets",
                        iconRes = R.drawable.ic_name,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 -> addAll(it1.pets); }
                        }) { item ->
                        profile.user.general_information.pet  = (item as? Pet )
                        adapter.notifyDataSetChanged()
                    }

                },

                )
        } else {
            // Work mode builds four chooser rows stored under old_work_v1, then shows four
            // free-text boxes.
            fields = listOf(
                FieldType(profile.user.old_work_v1?.study?.name, "Field of Study") {
                    showChooserDialog(
                        title = "Field of Study",
                        iconRes = R.drawable.ic_field_of_study,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 ->
                                addAll(it1.studies);
                            }
                        }) { item ->
                        profile.user.old_work_v1?.study = (item as Study)
                        adapter.notifyDataSetChanged()
                    }
                },
                FieldType(profile.user.old_work_v1?.highest_qualification?.name, "Highest Qualification") {
                    showChooserDialog(
                        title = "Highest Qualification",
                        iconRes = R.drawable.ic_qualification,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 ->
                                addAll(it1.qualifications);
                            }
                        }) { item ->
                        profile.user.old_work_v1?.highest_qualification = (item as Qualification)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.old_work_v1?.experience?.name, "Experience In Years") {
                    showChooserDialog(
                        title = "Experience In Years",
                        iconRes = R.drawable.ic_experience,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 ->
                                addAll(it1.experiences);
                            }
                        }) { item ->
                        profile.user.old_work_v1?.experience = (item as Experience)
                        adapter.notifyDataSetChanged()
                    }

                },
                FieldType(profile.user.old_work_v1?.income?.name, "Income") {
                    showChooserDialog(
                        title = "Income",
                        iconRes = R.drawable.ic_income,
                        items = arrayListOf<Any>().apply {
                            homeViewModel.selfProfileData?.let { it1 ->
                                addAll(it1.incomes);
                            }
                        }) { item ->
                        profile.user.old_work_v1?.income = (item as Income)
                        adapter.notifyDataSetChanged()
                    }

                }
            )

            // Only this branch makes the four boxes visible. Each watcher gets its own number,
            // matching the partial_work field prefilled in the same box: 3 work_title, 0 industry,
            // 1 college, 2 graduation_year.
            _binding!!.apply {
                (filterRow as EditText).apply {
                    visibility = View.VISIBLE
                    // Text is set before the watcher is attached, so the prefill does not fire it.
                    // A field is prefilled only when its partial_work value is non-blank.
                    // With no profile loaded, the fields are left empty.
                    if (!homeViewModel.selfProfileData?.user?.partial_work?.work_title.isNullOrBlank())
                        // The blank check on the line above has already found selfProfileData
                        // non-null, so the !! here does not throw.
                        setText(homeViewModel.selfProfileData!!.user.partial_work?.work_title)
                    addTextChangedListener(PartialWorkWatcher(this@GeneralInfoFragment,3))
                }
                (progressBar as EditText).apply {
                    visibility = View.VISIBLE
                    if (!homeViewModel.selfProfileData?.user?.partial_work?.industry.isNullOrBlank())
                        setText(homeViewModel.selfProfileData!!.user.partial_work?.industry)
                    addTextChangedListener(PartialWorkWatcher(this@GeneralInfoFragment,0))
                }
                (searchField as EditText).apply {
                    visibility = View.VISIBLE
                    if (!homeViewModel.selfProfileData?.user?.partial_work?.college.isNullOrBlank())
                        setText(homeViewModel.selfProfileData!!.user.partial_work?.college)
                    addTextChangedListener(PartialWorkWatcher(this@GeneralInfoFragment,1))
                }
                (footerRow as EditText).apply {
                    visibility = View.VISIBLE
                    if (!homeViewModel.selfProfileData?.user?.partial_work?.graduation_year.isNullOrBlank())
                        setText(homeViewModel.selfProfileData!!.user.partial_work?.graduation_year)
                    addTextChangedListener(PartialWorkWatcher(this@GeneralInfoFragment,2))
                }
            }

        }

        _binding!!.apply {
            // Runs after fields is assigned in either branch, so the adapter is created with a
            // complete row list.
            recyclerList.apply {
                layoutManager = LinearLayoutManager(context)
                // Inside recyclerList.apply, adapter names the RecyclerView's own property; also
                // stores the same instance in the fragment's adapter, which the chooser callbacks
                // redraw.
                adapter = ItemListAdapter(this@GeneralInfoFragment, 1).also { this@GeneralInfoFragment.adapter = it }
            }

            emptyIcon.setOnClickListener {
                // Leaves without saving; since all edits live only on the copy, they are dropped
                // unless the save ran first.
                navController.navigateUp()
            }
            // The save (kind 6) checks the graduation year, then saves the edited copy; GeneralInfoCallback
            // handles the result.
            title.setOnClickListener(EditActionClickListener(6, this, this@GeneralInfoFragment))
        }


    }


}
