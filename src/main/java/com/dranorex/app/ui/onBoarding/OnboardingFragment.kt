/*
 * Runs a multi-step onboarding flow inside a nested navigation host. Each OnboardingStep's
 * isActive predicate reads the shared HomeViewModel's currentStage and the profile's
 * general_information. Every time the profile LiveData emits, the fragment moves the child
 * NavController to the first active step. Step screens report picks through
 * homeViewModel.selectionListener, which calls the current step's onSelected. Most of those
 * handlers write into the profile and reassign homeViewModel.profile.value, and that reassignment
 * is what advances the flow. When no step is active, the fragment either fetches application
 * fields or submits the profile through updateProfile. The profile is kept as JSON in DataStore
 * across view lifetimes.
 */
package com.dranorex.app.ui.onBoarding

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.gson.Gson
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.FieldSelectorFragmentArgument
import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.model.applicationFields.ApplicationFields
import com.dranorex.app.data.model.applicationFields.Community
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.OnboardingViewModel
import core.shared.app.OpenUrlDirections
import core.shared.app.databinding.OnboardingBinding
import core.shared.app.helpers.ResultFlow
import core.shared.app.listeners.SupportListener
import core.shared.app.ui.onboarding.ApplicationFieldsHandler
import core.shared.app.ui.onboarding.BaseOnboardingFragment
import core.shared.app.ui.onboarding.CommunitiesHandler
import core.shared.app.ui.onboarding.FieldSelectorArguments
import core.shared.app.ui.onboarding.LetsGoClickListener
import core.shared.app.ui.onboarding.OnboardingFragmentArgs
import core.shared.app.ui.onboarding.OnboardingStep
import core.shared.app.ui.onboarding.SelectionListener
import core.shared.app.ui.onboarding.StepEventHandler
import core.shared.app.ui.onboarding.UpdateProfileHandler
import core.shared.app.utils.AppInfo
import core.shared.app.utils.EventLogger
import core.shared.app.utils.sendEmail
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The view uses the onboarding_fragment layout, whose root must be a ConstraintLayout, because
 * onViewCreated casts it.
 */
class OnboardingFragment : BaseOnboardingFragment(R.layout.onboarding_fragment) {

    /**
     * Non-null only between onViewCreated and onDestroyView; the companion dereferences it with
     * !!, so navigation must not run outside that window.
     */
    var binding: OnboardingBinding? = null
    /**
     * Controller of the nested host; step screens are opened here, not in the outer graph.
     */
    private lateinit var childNavController: NavController
    /**
     * The profile observer treats null as "fields not loaded yet" and starts a fetch instead of
     * navigating.
     */
    var applicationFields: ApplicationFields? = null
    /**
     * The step chosen by the latest navigateToCurrentStep; the selection listener forwards picks
     * to it.
     */
    var currentStep: OnboardingStep? = null
    /**
     * Outer controller, used only to open the support URL.
     */
    private lateinit var navController: NavController
    /**
     * Both lateinit fields are read in onViewCreated and onDestroyView, so they must be assigned
     * before the view is created.
     */
    lateinit var appInfo: AppInfo
    lateinit var dataStore: DataStore

    /**
     * Scoped to this fragment and used for repository calls; homeViewModel is shared with the
     * activity and holds the profile, stage and listeners.
     */
    private val onboardingViewModel: OnboardingViewModel by viewModels()
    private val homeViewModel: HomeViewModel by activityViewModels()

    var sharedHelper: EventLogger? = null
    /**
     * The first step is opened without NavOptions; every later step uses the sliding options.
     */
    private var firstNavigation = true

    /**
     * Ordered list, and order matters: navigateToCurrentStep picks the first active entry.
     */
    var steps: MutableList<OnboardingStep> = mutableListOf()

    private val navArgs: OnboardingFragmentArgs by navArgs()

    /**
     * Overwritten with the active step's position before it is used for the progress bar.
     */
    var currentStepIndex = 1
    /**
     * Filled after a faith is picked; the Community step builds its choices from this list and
     * indexes into it.
     */
    var communities: List<Community> = listOf()

    /**
     * The profile is saved on every view teardown, so a recreated view or a later launch can
     * restore it through USER_PROFILE.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val profileJson = Gson().toJson(homeViewModel.profile.value)
        dataStore.setValue(DataStore.USER_PROFILE, profileJson)
        binding = null
    }

    /**
     * The order of steps matters here. Views are bound first, then the stored stage and profile
     * are loaded, the child graph is reset, the fixed steps are built, and only then is the
     * profile observed to drive navigation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every view of the layout is required; the first missing one fails the binding
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each lookup throws a NullPointerException naming the resource as soon as a required view
        // is absent.
        val childNavHost = view.findViewById<FragmentContainerView>(R.id.child_nav_host_fragment)
            ?: throw missingView(R.id.child_nav_host_fragment)
        val guideline = view.findViewById<Guideline>(R.id.guideline)
            ?: throw missingView(R.id.guideline)
        val image = view.findViewById<ImageView>(R.id.image)
            ?: throw missingView(R.id.image)
        val letsGoButton = view.findViewById<Button>(R.id.lets_go_button_inside)
            ?: throw missingView(R.id.lets_go_button_inside)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            ?: throw missingView(R.id.progressBar)
        val progressBarLoader = view.findViewById<ProgressBar>(R.id.progress_bar_loader)
            ?: throw missingView(R.id.progress_bar_loader)
        val submitApplicationText = view.findViewById<TextView>(R.id.submit_application_text)
            ?: throw missingView(R.id.submit_application_text)
        val submitView = view.findViewById<ConstraintLayout>(R.id.submit_view)
            ?: throw missingView(R.id.submit_view)
        val textView = view.findViewById<TextView>(R.id.textView)
            ?: throw missingView(R.id.textView)

        // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
        binding = OnboardingBinding(
            root = view as ConstraintLayout,
            childNavHostFragment = childNavHost,
            guideline = guideline,
            image = image,
            letsGoButtonInside = letsGoButton,
            progressBar = progressBar,
            progressBarLoader = progressBarLoader,
            submitApplicationText = submitApplicationText,
            submitView = submitView,
            textView = textView
        )


        // Step events from the shared view model are handled for as long as this view lives.
        homeViewModel.stepEvents.observe(
            viewLifecycleOwner,
            Observer(StepEventHandler(this))
        )

        navController = findNavController()
        // Records which stage the caller asked to start from, taken from the navigation arguments.
        homeViewModel.entryPoint = navArgs.startStage
        // Without a stored stage the flow starts at "general_information_stage_1", which activates
        // the Basic Info step. A stored profile is restored only when one was saved and the view
        // model has none yet. postValue delivers it later on the main thread, which re-triggers
        // the profile observer.
        lifecycleScope.launch {
            dataStore.getValue(DataStore.APPLICATION_STAGE, "general_information_stage_1").also {
                homeViewModel.currentStage = it
            }
            val user = dataStore.getValue(DataStore.USER_PROFILE, "")
            if (user != "" && homeViewModel.profile.value == null) {
                homeViewModel.profile.postValue(
                    Gson().fromJson(
                        user,
                        Profile::class.java
                    )
                )
            }
        }

        // The container must hold a NavHostFragment, or this cast throws.
        val host =
            childFragmentManager.findFragmentById(R.id.child_nav_host_fragment) as NavHostFragment
        // The nested host's start destination is switched to the onboarding root and the graph is
        // set again, so the child stack begins there.
        childNavController = host.findNavController()

        // Retrieve the child graph
        val graph = childNavController.graph

        // Start the child graph at the onboarding root
        graph.setStartDestination(R.id.onboardingRootFragment)

        // Now set the graph with the updated start destination
        childNavController.setGraph(graph, null)


        // When no support URL is set, a support e-mail is opened whose body carries app version,
        // SDK level, device and date. Otherwise the outer controller opens the URL.
        homeViewModel.supportListener = object : SupportListener {
            override fun onSupportClick() {
                if (homeViewModel.supportUrl == null || homeViewModel.supportUrl!!.isEmpty()) {
                    // The pattern gives day, abbreviated month name and four-digit year in the
                    // default locale.
                    val s = SimpleDateFormat("dd-MMM-yyyy")
                    val date = s.format(Calendar.getInstance().time)
                    val versionInfo = "\nLumo app version:  ${appInfo.versionName}"
                    val androidVersion = "\nAndroid version:  ${Build.VERSION.SDK_INT}"
                    val deviceName = "\nDevice:  ${appInfo.deviceName}"
                    val currentDate = "\nDate:  $date \n"
                    val info =
                        "\n\n\n\nDo not erase the information below -\n${versionInfo}${androidVersion}${deviceName}${currentDate}"
                    sendEmail(requireContext(), "Support", info)
                } else {
                    val action = OpenUrlDirections(homeViewModel.supportUrl!!)
                    navController.navigate(action)
                }
            }

        }

        // Builds only the three fixed steps, since no application fields are passed; the profile
        // must already be non-null here or !! throws.
        homeViewModel.profile.value!!.also {
            buildSteps(null, it)
        }
        // Decides what happens on each emission. With an active step it navigates there. With no
        // active step and no fields, it fetches the fields and passes the result to
        // ApplicationFieldsHandler. With no active step and fields present, navigateToCurrentStep
        // finds nothing active and submits the profile.
        homeViewModel.profile.observe(viewLifecycleOwner) {
            if (steps.any { it.isActive() }) {
                navigateToCurrentStep(this)
            } else {
                if (applicationFields == null) {
                    ResultFlow(onboardingViewModel.repository.getApplicationFields()).asLiveData()
                        .observe(viewLifecycleOwner, Observer(ApplicationFieldsHandler(this)))
                } else {
                    navigateToCurrentStep(this)
                }
            }
        }
        // Listener on the bound button; binding was assigned above, so !! holds here.
        binding!!.letsGoButtonInside.setOnClickListener(LetsGoClickListener(this))

    }

    private var initialized = true


    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Takes the first active step, records it as currentStep, updates the progress bar and
         * navigates the child controller. If no step is active, it posts the profile to
         * updateProfile and passes the result to UpdateProfileHandler with true.
         */
        private fun navigateToCurrentStep(fragment: OnboardingFragment) {
            // Single-top avoids stacking another copy of the destination already on top; the
            // animations slide new steps in from the right.
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(-1, false)
                .setEnterAnim(R.anim.slide_in_from_right)
                .setExitAnim(R.anim.slide_out_to_left)
                .setPopEnterAnim(R.anim.slide_in_from_left)
                .setPopExitAnim(R.anim.slide_out_to_left)
                .build()
            val currentActiveStep = fragment.steps.firstOrNull { it.isActive() }
            fragment.currentStep = currentActiveStep
            if (currentActiveStep != null) {
                fragment.currentStepIndex = fragment.steps.indexOf(currentActiveStep)
                // Progress shows only from index 3, where the appended field steps begin. With 3
                // fixed and 8 field steps (11 in total), index 3 gives 100*3/11 = 27 by integer
                // division, and index 10 gives 90.
                if (fragment.currentStepIndex >= 3) {
                    fragment.binding!!.progressBar.visibility = View.VISIBLE
                    fragment.binding!!.progressBar.progress =
                        100 * fragment.currentStepIndex / fragment.steps.size
                }
                // Only the very first navigation skips navOptions, so the opening screen appears
                // without the slide animation.
                if (fragment.firstNavigation) {
                    fragment.childNavController.navigate(
                        currentActiveStep.destinationId,
                        currentActiveStep.arguments(),
                    )
                    fragment.firstNavigation = false
                } else {
                    fragment.childNavController.navigate(
                        currentActiveStep.destinationId,
                        currentActiveStep.arguments(),
                        navOptions
                    )
                }

            } else {
                // No step is active, so the collected profile is sent through updateProfile and
                // the result is observed for this view.
                fragment.onboardingViewModel.updateProfile(fragment.homeViewModel.profile.value!!)
                    .observe(
                        fragment.viewLifecycleOwner, Observer(
                            UpdateProfileHandler(fragment, true)
                        )
                    )
            }
        }


    }

    /**
     * Replaces the step list on each call. The three fixed steps depend only on currentStage. With
     * fields present, eight more steps are appended; each is active in
     * "general_information_stage_2" while its profile field is still unset. The lambdas check the
     * profile object passed in, and their handlers assign that same object back to
     * homeViewModel.profile.value.
     */
    fun buildSteps(applicationFields: ApplicationFields?, profile: Profile) {
        steps = mutableListOf(
            OnboardingStep(
                label = "Basic Info",
                isActive = {
                    homeViewModel.currentStage == "general_information_stage_1"
                },
                destinationId = R.id.basicInfoFragment
            ),
            OnboardingStep(
                label = "UnderAge",
                isActive = {
                    homeViewModel.currentStage == "underage"
                },
                destinationId = R.id.underAgeFragment2
            ),
            OnboardingStep(
                label = "Photo",
                isActive = {
                    homeViewModel.currentStage == "photos"
                },
                destinationId = R.id.photoFragment
            ),
        )
        if (applicationFields != null) {
            // Choices run from 4'0" to 7'11" and then 8'0": four feet values times 12 inches, plus
            // one, gives 49 entries. The Height handler maps a picked index straight into this
            // list.
            val heights: MutableList<String> = mutableListOf()
            for (ft in 4..8) {
                // Inches 0..11 for 4 to 7 feet; 8 feet gets only inch 0.
                val maxInches = if (ft < 8) 11 else 0
                for (inch in 0..maxInches) {
                    // Entries read feet, an apostrophe, inches and a double quote, for example
                    // 5'3".
                    heights.add("$ft\'$inch\"")
                }
            }
            // All eight steps share fieldSelectorFragment and differ only in the icon, prompt and
            // choice list in their arguments. The Faith handler does not set the profile itself:
            // it fetches communities for the picked faith's id with call_type "application" and
            // passes the profile and index to CommunitiesHandler.
            val dynamicSteps = listOf(
                OnboardingStep(
                    label = "Height",
                    isActive = {
                        homeViewModel.currentStage == "general_information_stage_2" && profile.general_information.heightString == ""
                    },
                    destinationId = R.id.fieldSelectorFragment,
                    onSelected = { index ->
                        profile.general_information.heightString = heights[index]
                        homeViewModel.profile.value = profile
                    },
                    arguments = {
                        FieldSelectorArguments(
                            FieldSelectorFragmentArgument(
                                R.drawable.height,
                                "What's your\nheight?",
                                heights
                            )
                        ).toBundle()
                    }
                ),
                OnboardingStep(
                    label = "Relationship Status",
                    isActive = {
                        homeViewModel.currentStage == "general_information_stage_2" && profile.general_information.relationship_status == null
                    },
                    destinationId = R.id.fieldSelectorFragment,
                    onSelected = { index ->
                        profile.general_information.relationship_status = applicationFields.statuses[index]
                        homeViewModel.profile.value = profile
                    },
                    arguments = {
                        FieldSelectorArguments(
                            FieldSelectorFragmentArgument(
                                R.drawable.status,
                                "Your status",
                                applicationFields.statuses.map { it.name })
                        ).toBundle()
                    }
                ),
                OnboardingStep(
                    label = "Faith",
                    isActive = {
                        homeViewModel.currentStage == "general_information_stage_2" && profile.general_information.faith == null
                    },
                    destinationId = R.id.fieldSelectorFragment,
                    onSelected = { index ->
                        var communityParams: HashMap<String, String> = HashMap()
                        communityParams.put("faith_id", applicationFields.faiths[index].id.toString())
                        communityParams.put("call_type", "application")
                        onboardingViewModel.repository.getCommunities(communityParams).asLiveData().observe(viewLifecycleOwner, Observer(CommunitiesHandler(this, profile, index)))
                    },
                    arguments = {
                        FieldSelectorArguments(
                            FieldSelectorFragmentArgument(
                                R.drawable.pray,
                                "Your faith",
                                applicationFields.faiths.map { it.name })
                        ).toBundle()
                    }
                ),
                OnboardingStep(
                    label = "Community",
                    isActive = {
                        homeViewModel.currentStage == "general_information_stage_2" && profile.general_information.community == null
                    },
                    destinationId = R.id.fieldSelectorFragment,
                    onSelected = { index ->
                        if (communities.isNotEmpty()) {
                            // With an empty community list nothing is assigned. The profile is
                            // republished unchanged, and the Community step stays active because
                            // community is still null.
                            profile.general_information.community = communities[index]
                        }
                        homeViewModel.profile.value = profile
                    },
                    arguments = {
                        FieldSelectorArguments(
                            FieldSelectorFragmentArgument(
                                R.drawable.meet,
                                "Your community",
                                communities.map { it.name })
                        ).toBundle()
                    }
                ),
                OnboardingStep(
                    label = "Mother tongue",
                    isActive = {
                        homeViewModel.currentStage == "general_information_stage_2" && profile.general_information.language == null
                    },
                    destinationId = R.id.fieldSelectorFragment,
                    onSelected = { index ->
                        profile.general_information.language =  applicationFields.languages[index]
                        homeViewModel.profile.value = profile
                    },
                    arguments = {
                        FieldSelectorArguments(
                            FieldSelectorFragmentArgument(
                                R.drawable.language,
                                "Your mother\ntongue",
                                applicationFields.languages.map {
                                    // Only names are shown; the Mother tongue handler indexes into
                                    // applicationFields.languages, so both lists share one order.
                                    it.name
                                })
                        ).toBundle()
                    }
                ),
                OnboardingStep(
                    label = "Smoking",
                    isActive = {
                        homeViewModel.currentStage == "general_information_stage_2" && profile.general_information.smoking == null
                    },
                    destinationId = R.id.fieldSelectorFragment,
                    onSelected = { index ->
                        profile.general_information.smoking = applicationFields.smokings[index]
                        homeViewModel.profile.value = profile
                    },
                    arguments = {
                        FieldSelectorArguments(
                            FieldSelectorFragmentArgument(
                                R.drawable.smoking,
                                "Do you smoke?", applicationFields.smokings.map { it.name })
                        ).toBundle()
                    }
                ),
                OnboardingStep(
                    label = "Drinking",
                    isActive = {
                        homeViewModel.currentStage == "general_information_stage_2" && profile.general_information.drinking == null
                    },
                    destinationId = R.id.fieldSelectorFragment,
                    onSelected = { index ->
                        profile.general_information.drinking = applicationFields.drinkings[index]
                        homeViewModel.profile.value = profile
                    },
                    arguments = {
                        FieldSelectorArguments(
                            FieldSelectorFragmentArgument(
                                R.drawable.drinks,
                                "Your drinking\nhabits",
                                applicationFields.drinkings.map { it.name })
                        ).toBundle()
                    }
                ), OnboardingStep(
                    label = "Settle Down",
                    isActive = {
                        homeViewModel.currentStage == "general_information_stage_2" && profile.general_information.settle == null
                    },
                    destinationId = R.id.fieldSelectorFragment,
                    onSelected = { index ->
                        profile.general_information.settle = applicationFields.settles[index]
                        dataStore.setValue(
                            DataStore.APPLICATION_STAGE,
                            "general_information_stage_3"
                        )
                        homeViewModel.currentStage = "general_information_stage_3"
                        homeViewModel.profile.value = profile
                    },
                    arguments = {
                        FieldSelectorArguments(
                            FieldSelectorFragmentArgument(
                                R.drawable.settle,
                                "Settling down\nplans", applicationFields.settles.map { it.name })
                        ).toBundle()
                    }
                )
            )
            // The appended steps sit at indices 3 to 10. Picking in Settle Down sets the stage to
            // "general_information_stage_3" in both DataStore and the view model. After that no
            // step in the list is active, so the next emission reaches the observer's
            // no-active-step branch.
            steps.addAll(dynamicSteps)
        }

        // Reinstalled on every build. A pick is dropped when there is no current step or that step
        // has no onSelected handler.
        homeViewModel.selectionListener = object : SelectionListener {
            override fun onSelected(position: Int) {
                currentStep?.onSelected?.invoke(position)
            }
        }
    }
}
