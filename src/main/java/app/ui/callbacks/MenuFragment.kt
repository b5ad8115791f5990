/*
 * Builds the profile menu screen. onViewCreated looks up every required child view, throwing a
 * NullPointerException that names the first missing one, and wraps them in ScreenContentBinding.
 * It then fills the header, the menu rows and a paged panel from HomeViewModel. The binding field
 * is shared state that the other methods read with !!, so buildMenuItems, updateTabIndicators and
 * onResume work only between onViewCreated and onDestroyView. The pager's page-change callback and
 * onResume both call updateTabIndicators so the three indicator icons follow the current page.
 */
package app.ui.callbacks

import com.brirafen.app.R
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.billing.DelegatingCallback
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.chat.ui.ActionCallback
import app.chat.ui.ButtonOrProfileAdapter
import app.dialogs.MessageBottomSheet
import app.events.Utils
import app.nav.args.BoughtFromArgs
import app.ui.binding.ScreenContentBinding
import app.webview.BaseHiltFragment
import app.webview.ClickActionListener
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContract
import app.webview.ObserverAdapter
import app.ui.binding.PagerPanelBinding
import app.dialogs.MessageSheet
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.MenuViewModel
import com.bumptech.glide.Glide
import app.ui.binding.IncludedLayoutBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.viewbinding.ViewBindings

@AndroidEntryPoint
class MenuFragment : BaseHiltFragment(6) {

    @Inject
    lateinit var eventLogger: AnalyticsManager

    @Inject
    lateinit var messageDialog: MessageBottomSheet

    /**
     * Only showVerifyFailure sets this dialog up and shows it, reassigning its title, button text,
     * callback and message on each such call.
     */
    @Inject
    lateinit var photoLimitDialog: MessageBottomSheet

    val geneicBottomDialog = MessageSheet()

    /**
     * Non-null only from onViewCreated until onDestroyView; every access goes through !!, so any
     * call outside that window throws NullPointerException.
     */
    var binding: ScreenContentBinding? = null

    /**
     * Scoped to the host activity, so its avatar, name, subscription and completion values are
     * shared with that activity; menuViewModel below is scoped to this fragment alone.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    val menuViewModel: MenuViewModel by viewModels()

    /**
     * Assigned in onViewCreated; showVerifyFailure and navigateToTab throw if they run before
     * that.
     */
    lateinit var navController: NavController

    var isSetupDone = false
    /**
     * The gate read by navigateToTab; isInteractable reads and writes this same field.
     */
    var canNavigate = true
    var isInteractable: Boolean get() = canNavigate; set(value) { canNavigate = value }

    // Camera plus the gallery permission that matches the platform version
    val permissions = if (Build.VERSION.SDK_INT >= 33) {
        arrayListOf("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES")
    } else {
        arrayListOf("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
    }

    /**
     * A single instance, handed to ButtonOrProfileAdapter when the pager is set up.
     */
    val tabListener = MenuCallback(this, 0)

    /**
     * Assigned at the end of onViewCreated; using it earlier throws because it is lateinit.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    /* ------------------------------ Lifecycle ------------------------------ */
    override fun onResume() {
        // Relies on binding from onViewCreated, which the fragment lifecycle runs before onResume.
        // It sets dark status-bar icons on a white bar, then rebuilds the menu rows and indicators
        // so HomeViewModel changes made while paused show up.
        super.onResume()
        val win = requireActivity().window
        val windowInsetsController =
            WindowInsetsControllerCompat(win, binding!!.root)
        windowInsetsController.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = resources.getColor(R.color.white, null)

        // These three values are only printed to standard output; nothing below uses them.
        val premiumFlag = homeViewModel.premiumFlag
        println(premiumFlag)
        val pageSize = homeViewModel.pageSize
        println(pageSize)
        val lastError = homeViewModel.lastError
        println(lastError)
        buildMenuItems()
        updateTabIndicators()


    }

    /**
     * Must run before the other methods, since it creates binding, navController and
     * permissionLauncher.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Builds the exception thrown when a required child is absent, carrying the resource name
        // of the missing ID.
        fun missingView(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Tab indicator panel
        val panelView = ViewBindings.findChildViewById<View>(view, R.id.panelView) as View? ?: throw missingView(view, R.id.panelView)
        // The icons and the pager are searched inside panelView, not the root, so they must sit
        // beneath that panel.
        val iconOne = ViewBindings.findChildViewById<View>(panelView, R.id.iconOne) as ImageView? ?: throw missingView(panelView, R.id.iconOne)
        val iconTwo = ViewBindings.findChildViewById<View>(panelView, R.id.iconTwo) as ImageView? ?: throw missingView(panelView, R.id.iconTwo)
        val iconThree = ViewBindings.findChildViewById<View>(panelView, R.id.iconThree) as ImageView? ?: throw missingView(panelView, R.id.iconThree)
        // This child is only checked, not kept in the binding; if it exists but is not a
        // LinearLayout, the cast throws ClassCastException instead.
        if (ViewBindings.findChildViewById<View>(panelView, 2131362370) as LinearLayout? == null) throw missingView(panelView, 2131362370)
        val pager = ViewBindings.findChildViewById<View>(panelView, R.id.pager) as ViewPager2? ?: throw missingView(panelView, R.id.pager)
        val contentPanel = PagerPanelBinding(panelView as ConstraintLayout, iconOne, iconTwo, iconThree, pager, 13)

        // Menu entries and header views
        val editProfile = IncludedLayoutBinding.f(ViewBindings.findChildViewById<View>(view, R.id.editProfile) as View? ?: throw missingView(view, R.id.editProfile))
        val getVerified = IncludedLayoutBinding.f(ViewBindings.findChildViewById<View>(view, R.id.getVerified) as View? ?: throw missingView(view, R.id.getVerified))
        val helpCenter = IncludedLayoutBinding.f(ViewBindings.findChildViewById<View>(view, R.id.helpCenter) as View? ?: throw missingView(view, R.id.helpCenter))
        val instagram = IncludedLayoutBinding.f(ViewBindings.findChildViewById<View>(view, R.id.instagram) as View? ?: throw missingView(view, R.id.instagram))
        val percentageText = ViewBindings.findChildViewById<View>(view, R.id.percentageText) as TextView? ?: throw missingView(view, R.id.percentageText)
        val preferences = IncludedLayoutBinding.f(ViewBindings.findChildViewById<View>(view, R.id.preferences) as View? ?: throw missingView(view, R.id.preferences))
        val thumbnailImage = ViewBindings.findChildViewById<View>(view, R.id.thumbnailImage) as ImageView? ?: throw missingView(view, R.id.thumbnailImage)
        val nameText = ViewBindings.findChildViewById<View>(view, R.id.messageText) as TextView? ?: throw missingView(view, R.id.messageText)
        val verifiedImage = ViewBindings.findChildViewById<View>(view, R.id.verifiedImage) as ImageView? ?: throw missingView(view, R.id.verifiedImage)
        // Only checked for presence and type, like the other unkept children; it is not passed to
        // the binding.
        if (ViewBindings.findChildViewById<View>(view, 2131362830) as ProgressBar? == null) throw missingView(view, 2131362830)
        val recentPass = IncludedLayoutBinding.f(ViewBindings.findChildViewById<View>(view, R.id.recentPass) as View? ?: throw missingView(view, R.id.recentPass))
        val requested = IncludedLayoutBinding.f(ViewBindings.findChildViewById<View>(view, R.id.requested) as View? ?: throw missingView(view, R.id.requested))
        val badgeImage = ViewBindings.findChildViewById<View>(view, R.id.badgeImage) as ImageView? ?: throw missingView(view, R.id.badgeImage)
        if (ViewBindings.findChildViewById<View>(view, 2131363110) as TableLayout? == null) throw missingView(view, 2131363110)

        // The root view itself must be a RelativeLayout, or this cast throws ClassCastException.
        binding = ScreenContentBinding(
            view as RelativeLayout, contentPanel, editProfile, getVerified, helpCenter, instagram,
            percentageText, preferences, thumbnailImage, nameText, verifiedImage, recentPass,
            requested, badgeImage
        )
        navController = findNavController()

        // Tied to viewLifecycleOwner, so LiveData stops delivering after the view is destroyed and
        // the observer never runs while binding is null.
        homeViewModel.statusLiveData.observe(viewLifecycleOwner, ObserverAdapter(MenuCallback(this, 1), 8))


        // Example: on a screen 2000 px tall, 2000 × 0.36 gives a 720 px cover image; toInt drops
        // any fraction.
        val height = (AppUtils.screenHeight * 0.36).toInt()
        val layoutParams = binding!!.coverImage.layoutParams
        layoutParams.height = height
        binding!!.coverImage.layoutParams = layoutParams
        // CenterCrop runs before CircleCrop, so the avatar is cropped to fill the view and then
        // clipped to a circle; the placeholder shows until loading finishes.
        Glide.with(requireContext())
            .load(homeViewModel.avatar)
            .transform(CenterCrop(), CircleCrop())
            .placeholder(R.drawable.background_image_circle)
            .into(binding!!.coverImage)

        binding!!.coverImage.setOnClickListener(MenuClickListener(this, 0))

        val firstName = homeViewModel.firstName
        binding!!.captionText.text = firstName

        // The thumbnail shows only for a verified profile; buildMenuItems repeats this check, so
        // onResume refreshes it.
        binding!!.thumbnail.visibility =
            if (homeViewModel.isVerified()) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // With hasSelectSubscription set, the badge shows and the pager panel is hidden; otherwise
        // the panel shows and the badge is gone.
        if (homeViewModel.hasSelectSubscription ) {
            binding!!.badgeImage.visibility = View.VISIBLE
            (binding!!.contentPanel.layout as ConstraintLayout).visibility = View.GONE
        } else {
            binding!!.badgeImage.visibility = View.GONE
            (binding!!.contentPanel.layout as ConstraintLayout).visibility = View.VISIBLE
        }
        // selectLabel copies the badge's visibility, so the two always appear together.
        binding!!.root.findViewById<View>(com.brirafen.app.R.id.selectLabel).visibility = binding!!.badgeImage.visibility
        // Example: a value of 80 gives the text "80% profile complete".
        val complete =  homeViewModel.profileCompleteWithoutSelfie.toString() + "% profile complete"
        binding!!.titleText.text = complete




        binding!!.badgeImage.setOnClickListener(MenuClickListener(this, 1))
        // Touches only the menu rows and header, so it may run before the pager is set up.
        buildMenuItems()


        // Without a premium subscription the pager gets three image pages, with one it gets two;
        // this matches updateTabIndicators, which shows iconThree only in the first case.
        val images =
            if (!homeViewModel.hasPremiumSubscription) {

                listOf(
                    2131230861,
                    2131231257,
                    2131231384,

                )
            } else {
                // Without premium there is a third page
                listOf(
                    2131230861,
                    2131231257,
                )
            }

        // Set up the ViewPager with the adapter
        (binding!!.contentPanel.pager as ViewPager2).adapter = ButtonOrProfileAdapter( requireContext(),images, tabListener)

        (binding!!.contentPanel.pager as ViewPager2).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() { override fun onPageSelected(position: Int) = updateTabIndicators() }
        )
        // Sets the icons for the starting page at once, rather than waiting for the first page
        // change.
        updateTabIndicators()

        // The permission results are handed to DelegatingCallback together with this fragment.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions() as ActivityResultContract<Array<String>, Any?>, DelegatingCallback(this, 14))


    }

    /**
     * Runs from onViewCreated and from every onResume. It rewrites each row's icon, label, warning
     * and click listener instead of adding to them, so repeated calls leave one consistent state.
     */
    fun buildMenuItems() {

        // Only the first two entries can show a warning. Get Verified shows it when
        // percentageComplete is below 100 or null, and Edit Profile does the same with
        // profileCompleteWithoutSelfie. Example: 99.9 truncates to 99 and shows the warning, while
        // 100 hides it.
        val list = listOf(
            MenuItem(
                binding!!.actionTwo, "Get Verified", 2131231288, MenuActions(
                    this, 0
                )
                        ,
                homeViewModel.percentageComplete?.toInt()?.let { it < 100 } ?: true
            ),MenuItem(
                binding!!.actionOne, "Edit Profile", 2131231290, MenuActions(
                    this, 1
                )
                        ,
                homeViewModel.profileCompleteWithoutSelfie?.toInt()?.let { it < 100 } ?: true
            ),
            MenuItem(
                binding!!.detailButton, "Preferences", 2131231295, MenuActions(
                    this, 2
                ),
                false
            ),
            MenuItem(
                binding!!.actionSeven, "Your Likes", 2131231297, MenuActions(
                    this, 3
                ),
                false
            ),

            MenuItem(
                binding!!.actionSix, "Recent Passes", 2131231296, MenuActions(
                    this, 4
                ),
                false
            ),
            MenuItem(
                binding!!.actionFour, "Instagram", 2131231294, MenuActions(
                    this, 5
                ),
                false
            ),
            MenuItem(
                binding!!.actionThree, "Help Center", 2131231289, MenuActions(
                    this, 6
                ),
                false
            ),

            )
        // Repeats the header updates from onViewCreated, so a resume picks up new verification and
        // completion values.
        binding!!.thumbnail.visibility = if(homeViewModel.isVerified()){
            View.VISIBLE
        }else{
            View.GONE
        }
        binding!!.titleText.text = homeViewModel.profileCompleteWithoutSelfie.toString() + "% profile complete"
        // Apart from the shared loop, the Get Verified entry's LinearLayout is hidden once the
        // profile is verified.
        val container = binding!!.actionTwo.b_2 as LinearLayout
        container.visibility = if(!homeViewModel.isVerified()){
            View.VISIBLE
        }else{
            View.GONE
        }


        // Each entry's views are cast to fixed widget types, so a layout with other types throws
        // ClassCastException. setOnClickListener replaces any earlier listener, so repeated calls
        // do not stack handlers.
        list.forEach {
            val root = it.view.b_2 as LinearLayout
            val icon: ImageView = it.view.c as ImageView
            val _label_text: TextView = it.view.d as TextView
            val _warning_text: TextView = it.view.e as TextView
            icon.setImageDrawable(resources.getDrawable(it.menuIcon, null))
            _label_text.text = it.menuName
            _warning_text.visibility = if (it.showMenuWarning){
                View.VISIBLE
            }else{
                View.GONE
            }
            root.setOnClickListener(ClickActionListener(it, 11))

        }


    }


    // --------------------------- Navigation ---------------------------
    fun showVerifyFailure() {
        // Does nothing while premiumFlag is null. When it is true, the method navigates to the
        // destination from Utils.createDefaultState; when it is false, it shows photoLimitDialog.
        val premiumFlag = homeViewModel.premiumFlag
        if (premiumFlag != null) {
            val flag = premiumFlag
            if (flag) {
                val appClassState = Utils.createDefaultState()
                navController.navigate(appClassState)
            } else {
                // A null lastError gives the dialog an empty message.
                val errorMessage = homeViewModel.lastError ?: ""
                photoLimitDialog.title = "Oops!"
                photoLimitDialog.buttonText = "Okay"
                photoLimitDialog.onButtonClick = ActionCallback(this, 8)
                photoLimitDialog.message = errorMessage
                // Shown through childFragmentManager under the tag "Selfie Verify Failed".
                AppUtils.showDialogSafely(
                    photoLimitDialog,
                    childFragmentManager,
                    "Selfie Verify Failed"
                )
            }
        }



    }


    /* ---------------------------- Tab indicator ---------------------------- */
    fun updateTabIndicators() {
        // iconThree is visible only without a premium subscription, in step with the three-page
        // list set up in onViewCreated.
        if (!homeViewModel.hasPremiumSubscription) {
            (binding!!.contentPanel.iconThree as ImageView).visibility = View.VISIBLE
        } else {
            (binding!!.contentPanel.iconThree as ImageView).visibility = View.GONE

        }
        // The icon for the current page gets one image resource and the other two get a second
        // one; for example, page 1 highlights iconTwo. Any other position leaves the icons as they
        // were.
        when ((binding!!.contentPanel.pager as ViewPager2).currentItem) {
            0 -> {
                (binding!!.contentPanel.iconOne as ImageView).setImageResource(2131231427)
                (binding!!.contentPanel.iconTwo as ImageView).setImageResource(2131231428)
                (binding!!.contentPanel.iconThree as ImageView).setImageResource(2131231428)



            }

            1 -> {

                (binding!!.contentPanel.iconOne as ImageView).setImageResource(2131231428)
                (binding!!.contentPanel.iconTwo as ImageView).setImageResource(2131231427)
                (binding!!.contentPanel.iconThree as ImageView).setImageResource(2131231428)


            }

            2 -> {
                (binding!!.contentPanel.iconOne as ImageView).setImageResource(2131231428)
                (binding!!.contentPanel.iconTwo as ImageView).setImageResource(2131231428)
                (binding!!.contentPanel.iconThree as ImageView).setImageResource(2131231427)

            }


        }
    }


    /* ---------------------------- Navigation helpers ---------------------------- */

    fun navigateToTab(position: Int) {
        // While canNavigate is false, the call is silently ignored.
        if (!canNavigate) return
        // The tab position travels with the fixed source label "menu_tab".
        val boughtFromArgs = BoughtFromArgs("menu_tab" , position)
        navController.navigate(boughtFromArgs)

    }

    /* ---------------------------- Clean‑up ---------------------------- */
    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view references, since the fragment can outlive its view; after this, any
        // binding!! access throws until onViewCreated runs again.
        binding = null
    }
}
