/*
 * Runs the app under Robolectric against a local BackendServer to check where each account state
 * leads after start. The states covered are the banned and under-age screens, the disabled-account
 * sheet, the maintenance screen with its retry, and the flagged-photo review with its appeal,
 * selfie, logout and delete paths. Each test seeds a user on a fresh server, usually stores that
 * user's token through signedIn so the app starts signed in, then launches SplashActivity through
 * AppHost. Assertions read both the screens shown and the server's own record: user fields, the
 * request log and uploaded bytes. The review tests share flagged, review and takeSelfie, which
 * expect the screens in that order.
 */
package com.brirafen.app

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.WebViewFragment
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.MaintenanceFragment
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.profileState.ImageInappropriateFragment
import com.brirafen.app.ui.profileState.ProfileBanned
import com.brirafen.app.data.model.Image
import org.junit.Assert.assertNull
import com.brirafen.app.ui.profileState.UnderAgeFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account states from the start route: banned, under age, disabled, maintenance, photo review. */
@RunWith(RobolectricTestRunner::class)
class AccountStateTest {

    /**
     * The server is replaced before every test, so users, tokens, request logs and uploads never
     * carry from one test into the next.
     */
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // The property is set from baseUrl() after start, and in @Before, so the app launched in
        // each test gets this server's address.
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    /** A signed-in user the stand-in holds, as a past sign-in left the data store. */
    private fun signedIn(phone: String, state: String?): BackendServer.User {
        // The state string decides which screen the app opens. A null state leaves the route to
        // other checks, which the under-age test relies on.
        val user = backend.user(phone).apply { profileState = state; firstName = "Asha" }
        // The token is registered on the server and then read back from user.token, so the app
        // stores a token the server accepts.
        backend.issueToken(user, "token-${user.id}")
        val dataStore = AppHost.app.dataStore
        dataStore.setValue(DataStore.AUTH_TOKEN, user.token!!)
        // DataStore writes finish later, so this polls every 10 ms until the token reads back;
        // launching earlier could start the app signed out. The loop never ends if the value is
        // not stored.
        runBlocking { while (dataStore.getValue(DataStore.AUTH_TOKEN, "") != user.token) Thread.sleep(10) }
        return user
    }

    /** The email chooser the support action started, with its address. */
    private fun ActivityScenario<SplashActivity>.supportEmail(): Intent = AppHost.runUntil(this) {
        // Takes the activity started last and unwraps the Intent in its EXTRA_INTENT, which a
        // chooser carries. runUntil retries while that is still null.
        shadowOf(it).nextStartedActivity?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
    }

    @Test
    fun aBannedUserSeesTheBannedScreenWhoseLinksAndActionReachSupport() {
        signedIn("+919300000001", "banned_state")
        AppHost.launch().use { scenario ->
            scenario.waitFor(ProfileBanned::class.java)
            scenario.click(R.id.support)
            assertEquals(Intent.ACTION_SENDTO, scenario.supportEmail().action)
            // The linked words open the terms page Remote Config holds.
            scenario.onActivity { activity ->
                val text = activity.findViewById<TextView>(R.id.id_7f0a008b)
                (text.text as Spanned).getSpans(66, 67, ClickableSpan::class.java).single().onClick(text)
            }
            // single() above fails unless exactly one ClickableSpan covers offset 66. The
            // WebViewFragment it opened must carry the terms_link_fallback string resource as its
            // url argument.
            val web = scenario.waitFor(WebViewFragment::class.java)
            assertEquals(AppHost.app.getString(R.string.terms_link_fallback), web.requireArguments().getString("url"))
        }
    }

    @Test
    fun anUnderAgeUserSeesTheUnderAgeScreen() {
        // No profile state is set, so the stored age on the next line alone must lead to
        // UnderAgeFragment.
        signedIn("+919300000002", null)
        AppHost.app.dataStore.setValue(DataStore.USER_AGE_CHECK, 16)
        AppHost.launch().use { it.waitFor(UnderAgeFragment::class.java) }
    }

    @Test
    fun aDisabledAccountShowsTheDialogWhoseSupportButtonWritesToSupport() {
        signedIn("+919300000003", "disabled")
        AppHost.launch().use { scenario ->
            val sheet = AppHost.runUntil(scenario) { a ->
                a.profileDisabledDialog.takeIf { it.isResumed && it.view != null }
            }
            // The sheet is awaited until it is resumed with a view, and then its onButtonClick
            // callback is invoked on the main thread instead of through a click. The !! fails if
            // no callback was set.
            scenario.onActivity { sheet.onButtonClick!!.invoke() }
            val email = scenario.supportEmail()
            assertEquals("Account Disabled", email.getStringExtra(Intent.EXTRA_SUBJECT))
        }
    }

    @Test
    fun maintenanceIsLeftOnRetryOnceTheServiceIsBack() {
        signedIn("+919300000004", "completed")
        // With maintenance on, the launch below must stop at MaintenanceFragment.
        backend.maintenance = true
        AppHost.launch().use { scenario ->
            scenario.waitFor(MaintenanceFragment::class.java)
            backend.maintenance = false
            // Dropping to CREATED and back to RESUMED runs the activity's stop and start
            // callbacks. The test expects that return to retry and reach HomeFragment now that
            // maintenance is off.
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.CREATED)
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
            scenario.waitFor(HomeFragment::class.java)
        }
    }

    /** The review screen with the user's flagged photos, after the picker replaced them with [photos]. */
    private fun ActivityScenario<SplashActivity>.review(vararg photos: String): ImageInappropriateFragment {
        val fragment = waitFor(ImageInappropriateFragment::class.java)
        // Waits until the two photos seeded by flagged are loaded, so the replacement below comes
        // after that load.
        AppHost.runUntil(this) { fragment.imageFragment.images.size.takeIf { it == 2 } }
        // What the picker reports once its uploads are done: the new list.
        onActivity {
            // onImageRemoved is called with the new list so the fragment takes it up as the
            // current photos.
            fragment.imageFragment.images = photos.map { Image(photo = it) }.toMutableList()
            fragment.imageFragment.onImageRemoved(fragment.imageFragment.images)
        }
        return fragment
    }

    /**
     * Every flagged user is in image_inappropriate with exactly two photos on the server, the
     * count that review waits for.
     */
    private fun flagged(phone: String) = signedIn(phone, "image_inappropriate").apply {
        photos.addAll(listOf("https://img.example/1.jpg", "https://img.example/2.jpg"))
    }

    @Test
    fun anAppealWithTwoNewPhotosIsHeldForReview() {
        val user = flagged("+919300000005")
        AppHost.launch().use { scenario ->
            scenario.review("https://img.example/3.jpg", "https://img.example/4.jpg")
            scenario.click(R.id.submitButton)
            // Waits until the server holds an appeal. The next lines check that it lists the two
            // new photos in order and that the state moved to image_pending_approval.
            AppHost.runUntil(scenario) { user.appeal }
            assertEquals(listOf("https://img.example/3.jpg", "https://img.example/4.jpg"), user.appeal)
            assertEquals("image_pending_approval", user.profileState)
            AppHost.runUntil(scenario) { it.findViewById<TextView>(R.id.submitButton).text.takeIf { t -> t == "Under Review" } ?: Unit }
        }
    }

    @Test
    fun anAppealWithOnePhotoOrUnchangedPhotosIsNotSent() {
        flagged("+919300000006")
        AppHost.launch().use { scenario ->
            val fragment = scenario.waitFor(ImageInappropriateFragment::class.java)
            AppHost.runUntil(scenario) { fragment.imageFragment.images.size.takeIf { it == 2 } }
            // Submitting the two unchanged photos opens addImageDialog with its upload message,
            // and then a single new photo is tried. Neither attempt may reach the upload endpoint.
            scenario.click(R.id.submitButton)
            val dialog = AppHost.runUntil(scenario) { fragment.addImageDialog.takeIf { it.isAdded } }
            assertEquals("Upload new images clearly showing your face and try again.", dialog.message)
            scenario.review("https://img.example/3.jpg")
            scenario.click(R.id.submitButton)
            AppHost.runUntil(scenario) { Unit }
            assertEquals(false, backend.requests.contains("POST image/upload_images"))
        }
    }

    @Test
    fun anAppealTheServerRefusesShowsItsMessage() {
        val user = flagged("+919300000007")
        AppHost.launch().use { scenario ->
            scenario.review("https://img.example/3.jpg", "https://img.example/4.jpg")
            // This is set after review so the server refuses only the submit. The app must show
            // the server's message, and no appeal is stored.
            user.attemptsLeft = 0
            scenario.click(R.id.submitButton)
            AppHost.runUntil(scenario) { AppHost.describe(scenario).takeIf { "No attempts left" in it } }
            assertNull(user.appeal)
        }
    }

    @Test
    fun logoutFromTheReviewScreenEndsTheSessionAndReturnsToLogin() {
        val user = flagged("+919300000008")
        AppHost.launch().use { scenario ->
            val fragment = scenario.waitFor(ImageInappropriateFragment::class.java)
            // Invokes the callback with 4 directly. The test expects the login screen and the
            // server-side token to be cleared.
            scenario.onActivity { app.profile.support.ImageInappropriateDialogCallback(fragment, 4).invoke() }
            scenario.waitFor(LoginFragment::class.java)
            assertNull(user.token)
        }
    }

    /** From the verification screen, takes the photo on the camera screen; it comes back for confirmation. */
    private fun ActivityScenario<SplashActivity>.takeSelfie() {
        waitFor(com.brirafen.app.ui.verification.VerificationFragment::class.java)
        // fifthLayout opens the camera screen. After capture the app returns to
        // VerificationFragment, where callers continue.
        click(R.id.fifthLayout)
        waitFor(com.brirafen.app.ui.verification.GetGestureVerifiedFragment::class.java)
        click(R.id.captureButton)
        waitFor(com.brirafen.app.ui.verification.VerificationFragment::class.java)
    }

    @Test
    fun aSelfieTakenFromTheMenusGetVerifiedRowVerifiesTheUser() {
        // This user is made without signedIn, so the test signs in through the app's own screens
        // after launch.
        val user = backend.user("+919300000009").apply { profileState = "completed"; applicationStage = "completed"; firstName = "Asha" }
        // Both permissions are granted up front so no permission dialog interrupts the camera
        // steps.
        shadowOf(AppHost.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        AppHost.launch().use { scenario ->
            scenario.signIn(backend, "9300000009")
            scenario.waitFor(HomeFragment::class.java)
            // ShadowImageCapture.picture is the byte content the next capture returns. Changing it
            // before each capture tells the uploads apart.
            ShadowImageCapture.picture = byteArrayOf(9)
            scenario.homeTab("Menu")
            AppHost.runUntil(scenario) { it.findViewById<android.view.View>(R.id.getVerified)?.takeIf { v -> v.isShown } }
            scenario.click(R.id.getVerified)
            scenario.takeSelfie()
            // Retake opens the camera again; the new photo is the one sent.
            ShadowImageCapture.picture = byteArrayOf(1, 2, 3)
            scenario.tapText("Retake")
            scenario.waitFor(com.brirafen.app.ui.verification.GetGestureVerifiedFragment::class.java)
            scenario.click(R.id.captureButton)
            scenario.waitFor(com.brirafen.app.ui.verification.VerificationFragment::class.java)
            scenario.click(R.id.id_7f0a016c)
            AppHost.runUntil(scenario) { user.verificationStatus.takeIf { it == "verified" } }
            // The upload must hold the retaken bytes, not the first capture's single byte 9.
            assertEquals(listOf<Byte>(1, 2, 3), backend.uploads[user.selfieUrl]!!.toList())
            AppHost.runUntil(scenario) { it.findViewById<android.view.View>(R.id.successLayout).takeIf { v -> v.isShown } }
            AppHost.runUntil(scenario) {
                runBlocking { AppHost.app.dataStore.getValue(DataStore.SELFIE_VERIFICATION_MESSAGE, "") }.takeIf { m -> m == "You are verified" }
            }
        }
    }

    @Test
    fun whenASelfieIsRequiredTheAppealCarriesTheSelfieTaken() {
        // With selfieRequired set, submitting opens genericBottomDialog instead of sending, which
        // the test waits for. The dialog's button leads on to takeSelfie.
        val user = flagged("+919300000010").apply { selfieRequired = true }
        shadowOf(AppHost.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        AppHost.launch().use { scenario ->
            val fragment = scenario.review("https://img.example/3.jpg", "https://img.example/4.jpg")
            scenario.click(R.id.submitButton)
            val dialog = AppHost.runUntil(scenario) { fragment.genericBottomDialog.takeIf { it.isAdded } }
            ShadowImageCapture.picture = byteArrayOf(4, 5)
            scenario.onActivity { dialog.onButtonClick!!.invoke() }
            scenario.takeSelfie()
            scenario.click(R.id.id_7f0a016c)
            // The appeal is sent again by itself once the selfie is uploaded.
            AppHost.runUntil(scenario) { user.appeal }
            assertEquals(listOf<Byte>(4, 5), backend.uploads[user.selfieUrl]!!.toList())
            scenario.waitFor(ImageInappropriateFragment::class.java)
        }
    }

    @Test
    fun deletingTheAccountFromTheReviewScreenClearsTheDataAndReturnsToLogin() {
        flagged("+919300000011")
        AppHost.launch().use { scenario ->
            val fragment = scenario.waitFor(ImageInappropriateFragment::class.java)
            // Callback kind 3, unlike 4 in the logout test, must also send the delete_account
            // request and leave the stored profile state empty.
            scenario.onActivity { app.profile.support.ImageInappropriateDialogCallback(fragment, 3).invoke() }
            scenario.waitFor(LoginFragment::class.java)
            assertEquals(true, backend.requests.contains("POST session/delete_account"))
            assertEquals("", runBlocking { AppHost.app.dataStore.getValue(DataStore.PROFILE_STATE, "") })
        }
    }
}
