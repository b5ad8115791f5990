/*
 * Runs onboarding inside a nested navigation host, showing one screen per entry of an ordered step
 * list. onViewCreated checks that the required child views exist. It then binds them, attaches
 * observers and handlers to the activity-scoped HomeViewModel, starts OnboardingStateLoader,
 * inflates the onboarding graph into the child controller and builds the three base steps.
 * navigateToCurrentStep picks the first step whose check returns true, updates the progress bar
 * and navigates there; once no step passes, it submits the profile through OnboardingViewModel.
 * Because binding and childNavController are set only in onViewCreated, navigation must come after
 * it, and onDestroyView saves the profile as JSON.
 */
package com.brirafen.app.ui.onBoarding

import app.chat.AnalyticsManager
import app.chat.AppInfo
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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.webview.BaseHiltFragment
import app.webview.ClickActionListener
import app.image.HomeBinding
import app.callbacks.CallbackAdapter
import app.ui.callbacks.ChatCallback
import chat.ListOptionsProvider
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.model.applicationFields.ApplicationFields
import com.brirafen.app.data.model.applicationFields.Community
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.OnboardingViewModel
import handlers.ChatStateHandler
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.google.gson.Gson
import app.ui.onboarding.CallbackObserver
import app.ui.onboarding.FieldOptionsProvider
import app.ui.onboarding.GeneralInfoStage2Check
import app.ui.onboarding.OnboardingCallback
import app.ui.onboarding.OnboardingFragmentArgs
import app.ui.onboarding.OnboardingSelectionHandler
import app.ui.onboarding.OnboardingStageCheck
import app.ui.onboarding.OnboardingStateLoader
import onboarding.OnboardingStep
import app.ui.onboarding.ProfileFieldSelector
import androidx.viewbinding.ViewBindings

class OnboardingFragment : BaseHiltFragment(27) {

    @Inject
    lateinit var dataStore: DataStore

    /**
     * Scoped to this fragment, while HomeViewModel comes from activityViewModels, so this fragment
     * and PhotoFragment read the same profile and status objects.
     */
    val onboardingViewModel: OnboardingViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * childNavController drives the nested host that shows each step; navController is the outer
     * one. Both are lateinit and set in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var childNavController: NavController
    lateinit var navController: NavController

    @Inject
    lateinit var preferences: AppInfo
    val appInfo: AppInfo get() = preferences
    /**
     * Cleared by the first navigateToCurrentStep call that finds a step, so only the opening step
     * is shown without the slide animations.
     */
    var firstNavigation = true
    /**
     * Order decides which screen comes next, since navigateToCurrentStep takes the first entry
     * whose check passes.
     */
    var steps = arrayListOf<OnboardingStep>()
    val args by navArgs<OnboardingFragmentArgs>()
    var applicationFields: ApplicationFields? = null
    var currentStep: OnboardingStep? = null
    /**
     * Holds 1 until the first navigation finds a step, then the zero-based position of the step
     * being shown.
     */
    var currentIndex = 1
    var communities: List<Community> = emptyList()
    var pendingPhotos: List<String> = emptyList()
    var initialized=true

    @Inject
    lateinit var eventLogger: AnalyticsManager

    /**
     * Replaces the whole list rather than appending to it. A call with fields yields the three
     * base steps plus eight field steps (eleven in all), while a call with null yields only the
     * three base steps. Each call also installs a fresh invite-state handler on HomeViewModel.
     */
    fun buildSteps(
        fields: ApplicationFields?,
        profile: Profile
    ) {
        steps = arrayListOf(
            OnboardingStep(
                "Basic Info",
                OnboardingStageCheck(this, 2),
                R.id.basicInfoFragment
            ),
            OnboardingStep(
                "UnderAge",
                OnboardingStageCheck(this, 0),
                R.id.underAgeFragment
            ),
            OnboardingStep(
                "Photo",
                OnboardingStageCheck(this, 1),
                R.id.photoFragment
            )
        )

        // The field steps need ApplicationFields for their handlers and option providers, so with
        // null fields the list ends after Photo.
        fields?.let { appFields ->

            // Heights from 4'0" up to 8'0"
            val heightOptions = (4..8).flatMap { foot ->
                val inches = if (foot == 8) 0..0 else 0..11
                inches.map { inch -> "$foot'$inch\"" }
            }

            // All eight share fieldSelectorFragment as destination and differ only in their check,
            // their selection handler and the object passed last, so consecutive field steps
            // navigate to the same destination with different arguments. Community passes an
            // OnboardingStageCheck in the last position, where the others pass an options
            // provider.
            steps.addAll(
                listOf(
                    OnboardingStep("Height", GeneralInfoStage2Check(this, profile, 3), R.id.fieldSelectorFragment,
                        ChatCallback(profile, heightOptions, this, 2), ListOptionsProvider(heightOptions, 8)),
                    OnboardingStep("Relationship Status", GeneralInfoStage2Check(this, profile, 4), R.id.fieldSelectorFragment,
                        ProfileFieldSelector(profile, appFields, this, 4), FieldOptionsProvider(appFields, 4)),
                    OnboardingStep("Faith", GeneralInfoStage2Check(this, profile, 5), R.id.fieldSelectorFragment,
                        OnboardingSelectionHandler(this, profile, 0), FieldOptionsProvider(appFields, 5)),
                    OnboardingStep("Community", GeneralInfoStage2Check(this, profile, 6), R.id.fieldSelectorFragment,
                        OnboardingSelectionHandler(this, profile, 1), OnboardingStageCheck(this, 3)),
                    OnboardingStep("Mother tongue", GeneralInfoStage2Check(this, profile, 7), R.id.fieldSelectorFragment,
                        ProfileFieldSelector(profile, appFields, this, 0), FieldOptionsProvider(appFields, 0)),
                    OnboardingStep("Smoking", GeneralInfoStage2Check(this, profile, 0), R.id.fieldSelectorFragment,
                        ProfileFieldSelector(profile, appFields, this, 1), FieldOptionsProvider(appFields, 1)),
                    OnboardingStep("Drinking", GeneralInfoStage2Check(this, profile, 1), R.id.fieldSelectorFragment,
                        ProfileFieldSelector(profile, appFields, this, 2), FieldOptionsProvider(appFields, 2)),
                    OnboardingStep("Settle Down", GeneralInfoStage2Check(this, profile, 2), R.id.fieldSelectorFragment,
                        ProfileFieldSelector(profile, appFields, this, 3), FieldOptionsProvider(appFields, 3))
                )
            )
        }
        // Replaced on every buildSteps call, tying HomeViewModel's invite state to this fragment.
        homeViewModel.inviteState = CallbackAdapter(this, 21)
    }

    var binding: HomeBinding? = null


    /**
     * Needs binding and childNavController, so it works only between onViewCreated and
     * onDestroyView. Each call re-runs the checks from the first entry rather than advancing from
     * currentIndex.
     */
    fun navigateToCurrentStep() {
            // Single-top keeps consecutive field steps, which share one destination, from stacking
            // duplicate back-stack entries.
            val navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setEnterAnim(R.anim.slide_in_from_right)
                .setExitAnim(R.anim.slide_out_to_left)
                .setPopEnterAnim(R.anim.slide_in_from_left)
                .setPopExitAnim(R.anim.slide_out_to_left)
                .build()
            // The first step whose check passes is the one still to be filled in
            val step = steps.firstOrNull { it.check() }
            currentStep = step
            if (step != null) {
                currentIndex = steps.indexOf(step)
                val index = steps.indexOf(step)
                // The bar appears only from the fourth entry, the first field step. With eleven
                // steps, index 3 gives 3 * 100 / 11 = 27 and index 10 gives 90. Integer division,
                // and the last index being size - 1, keep the value below 100.
                if (index >= 3) {
                    (binding!!.progress as ProgressBar).visibility = View.VISIBLE
                    (binding!!.progress as ProgressBar).progress = index * 100 / steps.size
                }
                val navigateArgs = step.navigate()
                val destination = step.destination
                // The opening screen is navigated with no options, so it appears without animation
                // and without single-top.
                if (firstNavigation) {
                    childNavController.navigate(
                        destination,
                        navigateArgs,
                        null
                    )
                    firstNavigation = false
                } else {
                    childNavController.navigate(destination, navigateArgs, navOptions)
                }
            } else {
                // No check passes, so every step is complete: the shared profile is sent through
                // OnboardingViewModel and the returned LiveData is observed with
                // OnboardingCallback. The !! throws if no profile is loaded.
                onboardingViewModel.updateOnboardingProfile(homeViewModel.profileLiveData.value!!)
                    .observe(viewLifecycleOwner, CallbackObserver(OnboardingCallback(this, 3), 0))
            }
    }

    /**
     * Writes the profile before the binding is dropped, so it is stored each time the view goes
     * away, including on navigation away and configuration changes.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Simpan ke JSON
        val json = Gson().toJson(homeViewModel.profileLiveData.value)
        dataStore.setValue(DataStore.USER_PROFILE, json)

        // From here on, binding!! in navigateToCurrentStep would throw, so navigation is tied to a
        // live view.
        binding = null
    }

    /**
     * Each missingId is assigned just before its lookup, so when a lookup returns null the
     * fall-through below reports that view. Only when all nine views exist does setup run and
     * return early.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Look up the required views; the first missing one is reported by id
        var missingId = R.id.child_nav_host_fragment
        if ((ViewBindings.findChildViewById<View>(view, R.id.child_nav_host_fragment) as FragmentContainerView?) != null) {
            missingId = 2131362286
            if ((ViewBindings.findChildViewById<View>(view, 2131362286) as Guideline?) != null) {
                missingId = 2131362330
                if ((ViewBindings.findChildViewById<View>(view, 2131362330) as ImageView?) != null) {
                    missingId = R.id.lets_go_button_inside
                    val button = ViewBindings.findChildViewById<View>(view, R.id.lets_go_button_inside) as Button?
                    if (button != null) {
                        missingId = R.id.progressBar
                        val progressBar = ViewBindings.findChildViewById<View>(view, R.id.progressBar) as ProgressBar?
                        if (progressBar != null) {
                            missingId = R.id.secondaryProgressBar
                            val secondaryProgressBar = ViewBindings.findChildViewById<View>(view, R.id.secondaryProgressBar) as ProgressBar?
                            if (secondaryProgressBar != null) {
                                missingId = 2131363095
                                if ((ViewBindings.findChildViewById<View>(view, 2131363095) as TextView?) != null) {
                                    missingId = 2131363099
                                    val layout = ViewBindings.findChildViewById<View>(view, 2131363099) as ConstraintLayout?
                                    if (layout != null) {
                                        missingId = 2131363135
                                        if ((ViewBindings.findChildViewById<View>(view, 2131363135) as TextView?) != null) {
                                            // Only the root, the button, both progress bars and
                                            // the layout are kept; the other four views are
                                            // checked for presence alone.
                                            binding = HomeBinding(
                                                view as ConstraintLayout,
                                                button,
                                                progressBar,
                                                secondaryProgressBar,
                                                layout,
                                                7
                                            )
                                            navController = findNavController()
                                            homeViewModel.statusLiveData.observe(
                                                viewLifecycleOwner,
                                                CallbackObserver(OnboardingCallback(this, 1), 0)
                                            )
                                            homeViewModel.isImageChecked = args.useFirebaseFaceRecognition
                                            // Runs in the fragment's lifecycleScope, which is tied
                                            // to the fragment rather than its view, so it is
                                            // cancelled when the fragment is destroyed, not when
                                            // only the view is.
                                            lifecycleScope.launch(block = OnboardingStateLoader(this))
                                            val navHostFragment =
                                                childFragmentManager.findFragmentById(R.id.child_nav_host_fragment) as NavHostFragment
                                            childNavController = navHostFragment.findNavController()
                                            val navInflater = childNavController.navInflater
                                            // The graph is inflated in code so its start
                                            // destination can be set to the root fragment before
                                            // it is assigned. Assigning it shows that root until
                                            // the first step is navigated to.
                                            val graph = navInflater.inflate(R.navigation.onboarding_nav_graph)
                                            graph.setStartDestination(R.id.onboardingRootFragment)
                                            childNavController.graph = graph
                                            homeViewModel.onChatStateUpdate = ChatStateHandler(this, 25)
                                            // The profile must already be in the activity-scoped
                                            // model; the !! throws otherwise.
                                            val savedProfile = homeViewModel.profileLiveData.value!!
                                            // Null fields give only the three base steps; the
                                            // field steps need a buildSteps call that passes
                                            // fields.
                                            buildSteps(null, savedProfile)
                                            // Registered after buildSteps, so when LiveData
                                            // delivers the current profile once the view lifecycle
                                            // starts, the step list is already in place.
                                            homeViewModel.profileLiveData.observe(
                                                viewLifecycleOwner,
                                                CallbackObserver(OnboardingCallback(this, 0), 0)
                                            )
                                            (binding!!.button as Button).setOnClickListener(
                                                ClickActionListener(this, 22)
                                            )
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. missingId then holds the id of the first absent view,
        // which is turned into its resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
