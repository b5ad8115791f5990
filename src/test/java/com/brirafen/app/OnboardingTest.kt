/*
 * Drives a new user from the phone number through the SMS code and the onboarding pages to home,
 * running the app under Robolectric against a BackendServer started for each test. The private
 * helpers are the steps and wait on the screen rather than sleeping: waitForStep finds the live
 * page in the onboarding host's child nav host, fillBasicInfo types, picks a birth year and asks
 * for a location, confirmAge accepts the age dialog, and addPhoto answers the picker and crop
 * results. Each test checks both what the screen shows and what the backend stored for "+91" plus
 * the number.
 */
package com.brirafen.app

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.dialogs.MessageDialog
import app.dialogs.MessageSheet
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import com.brirafen.app.ui.onBoarding.FieldSelectorFragment
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import com.brirafen.app.ui.onBoarding.PhotoFragment
import com.brirafen.app.ui.profileState.UnderAgeFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.yalantis.ucrop.UCropActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A new user's onboarding, from the code read from the SMS to home. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * Replaced by startBackend before every test, so users, issued codes and recorded requests do
     * not carry over from one test to the next.
     */
    private lateinit var backend: BackendServer
    /**
     * The local part only; the backend keys the user with the +91 prefix, as every backend.user
     * call below does.
     */
    private val number = "9876543210"

    @Before
    fun startBackend() {
        // start(0) lets the system pick a free port, which is why baseUrl() is read only after
        // starting.
        backend = BackendServer().start(0)
        // Set here because each test launches the app only after this method has run.
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        // Granted before launch so the Basic info location lookup and the photo picker are not
        // held up by a permission prompt.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES)
    }

    @After
    fun stopBackend() = backend.stop()

    /** Waits for the onboarding step of [type] in the onboarding host's own nav host. */
    private fun <T : Fragment> ActivityScenario<SplashActivity>.waitForStep(type: Class<T>): T {
        // The onboarding host must exist first; the step is the primary navigation fragment of the
        // nav host inside it.
        val host = waitFor(OnboardingFragment::class.java)
        // The lambda gives null while the page is not yet resumed or is another type, so the wait
        // lasts until this step is the live one.
        return AppHost.runUntil(this) {
            host.childFragmentManager.findFragmentById(R.id.child_nav_host_fragment)
                ?.childFragmentManager?.primaryNavigationFragment
                ?.takeIf { it.isResumed && type.isInstance(it) }?.let { type.cast(it) }
        }
    }

    /** The message of the dialog shown under [tag] in [fragment]. */
    private fun ActivityScenario<SplashActivity>.dialogMessage(fragment: Fragment, tag: String): String? =
        AppHost.runUntil(this) {
            // A missing tag gives null through the nullable cast; both dialog kinds expose
            // message, so either way of showing the error is accepted.
            when (val dialog = fragment.childFragmentManager.findFragmentByTag(tag) as DialogFragment?) {
                is MessageSheet -> dialog.message
                is MessageDialog -> dialog.message
                else -> null
            }
        }

    /** Fills in basic info; the device's location is [fix], or none, when the code drops the location section. */
    private fun ActivityScenario<SplashActivity>.fillBasicInfo(name: String, year: Int, fix: Location? = null, email: String = "asha@example.com") {
        // Waiting first makes sure the fields typed into below exist.
        waitForStep(BasicInfoFragment::class.java)
        // Must come before the location tap: ShadowFusedLocationProviderClient reads the last
        // known GPS location only when updates are requested, and with none set it delivers an
        // empty result.
        fix?.let { shadowOf(AppHost.app.getSystemService(LocationManager::class.java)).simulateLocation(it) }
        type(R.id.firstName, name)
        type(R.id.email, email)
        click(R.id.genderFemale)
        // Tapping the field opens a DatePickerDialog, which is then read back as the latest
        // dialog.
        click(R.id.dob)
        onActivity {
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePicker months are zero-based, so 4 is the fifth month; the tests vary only the
            // year, 1995 for an adult and 2015 for the underage path.
            picker.updateDate(year, 4, 10)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The wait after this tap ends when the field is hidden or has text, covering both a
        // dropped location section and a lookup that filled it in.
        click(R.id.location)
        AppHost.runUntil(this) {
            it.findViewById<TextView>(R.id.location).takeIf { v -> !v.isShown || v.text.isNotEmpty() }
        }
        // Next is pressed even with a missing field; the empty-name test relies on this to get the
        // mandatory-fields dialog.
        click(R.id.nextButton)
    }

    private fun ActivityScenario<SplashActivity>.confirmAge() {
        // The age dialog appears later than the Next tap, so its right button is waited for before
        // it is clicked on the main thread.
        AppHost.runUntil(this) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rightButtonView) }
        onActivity { ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButtonView).performClick() }
    }

    /** Picks [file] in the next empty photo slot and answers the picker and the crop as the device would. */
    private fun ActivityScenario<SplashActivity>.addPhoto(photos: PhotoFragment, slot: Int, file: File) {
        // Clicks the slot's image on the main thread inside onActivity; the !! fails the test at
        // once if that slot is not laid out.
        onActivity { it.findViewById<RecyclerView>(R.id.photoGrid).findViewHolderForAdapterPosition(slot)!!.itemView.findViewById<View>(R.id.imageView).performClick() }
        // nextStartedActivityForResult stays null until the picker starts; the started intent is
        // kept so the reply matches its request.
        val pick = AppHost.runUntil(this) { shadowOf(it).nextStartedActivityForResult }
        // Answers the picker as a device would, with the file's URI as the picked image.
        onActivity { shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
        // A .gif ends here: the animated-file test expects a refusal, so there is no crop to
        // answer.
        if (file.name.endsWith(".gif")) return
        val crop = AppHost.runUntil(this) { shadowOf(it).nextStartedActivityForResult }
        // Builds UCropActivity on the app's crop intent so the result code and intent come from
        // the cropper itself rather than being made up.
        val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get())
        // Forwards the cropper's result to the app's request; the wait below then needs the
        // upload's address in the backend user's images.
        onActivity { shadowOf(it).receiveResult(crop.intent, cropper.resultCode, cropper.resultIntent) }
        // Uploaded: the slot now shows the backend's image address.
        AppHost.runUntil(this) { photos.imagesFragment.images.getOrNull(slot)?.photo?.takeIf { it in backend.user("+91$number").images } }
    }

    /**
     * Writes a 40 by 30 JPEG at quality 90 into the cache directory under [name]; a .gif name
     * still holds JPEG bytes.
     */
    private fun photo(name: String) = File(AppHost.app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun theCodeFromTheSmsIsFilledInAndVerified() {
        // A message without a code must be ignored, and one carrying the backend's code must fill
        // the field and verify.
        AppHost.launch().use { scenario ->
            scenario.waitFor(com.brirafen.app.ui.login.LoginFragment::class.java)
            scenario.click(R.id.loginButton)
            scenario.type(R.id.phoneEditText, number)
            scenario.click(R.id.continueButton)
            val otp = scenario.waitFor(OtpFragment::class.java)
            // Waits until the OTP screen has registered its SMS receiver, since a broadcast sent
            // earlier would reach no one.
            AppHost.runUntil(scenario) { otp.smsVerificationHelper.receiver }
            // Play services, which sends the SMS, holds the permission the receiver asks of it.
            shadowOf(AppHost.app).grantPermissions(SmsRetriever.SEND_PERMISSION)
            // Builds the broadcast the SMS Retriever sends on a device: a success status plus the
            // message text.
            fun sms(text: String) = AppHost.app.sendBroadcast(
                Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                    .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                    .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text)
            )
            // A message without four digits does nothing.
            sms("Welcome to the app")
            // Runs the app once so the first broadcast is delivered before asserting that no
            // verify request went out.
            AppHost.runUntil(scenario) { true }
            assertTrue(backend.requests.none { it == "POST session/verify_number_login" })

            // The code the backend issued for this number; null means the continue tap never asked
            // for one.
            val code = backend.lastCode("+91$number")!!
            sms("<#> $code is your code")
            // The code fills the field and enables Verify.
            AppHost.runUntil(scenario) { it.findViewById<TextView>(R.id.otpEt).text.toString().takeIf { t -> t == code } }
            // isEnabled is read on the main thread inside onActivity and carried out through a
            // local var.
            assertTrue(scenario.let { s -> var enabled = false; s.onActivity { enabled = it.findViewById<View>(R.id.verifyButton).isEnabled }; enabled })
            scenario.click(R.id.verifyButton)
            scenario.waitForStep(BasicInfoFragment::class.java)
            // The token the backend issued must be the one saved in the app's DataStore;
            // runBlocking is needed because getValue suspends.
            assertEquals(backend.user("+91$number").token, runBlocking { AppHost.app.dataStore.getValue(DataStore.AUTH_TOKEN, "") })
        }
    }

    /**
     * Walks the whole onboarding and checks the stored profile, the stage after the photo step and
     * the completion shown on the Menu.
     */
    @Test
    fun aNewUserFillsInBasicInfoPhotosAndEachFieldAndGoesHome() {
        AppHost.launch().use { scenario ->
            scenario.signIn(backend, number)
            // These coordinates are what the location lookup must turn into the place name
            // asserted on the next line.
            scenario.fillBasicInfo("Asha", 1995, Location(LocationManager.GPS_PROVIDER).apply { latitude = 13.05; longitude = 80.25 })
            scenario.onActivity { assertEquals("Chennai, Tamil Nadu", it.findViewById<TextView>(R.id.location).text.toString()) }
            scenario.confirmAge()
            val photos = scenario.waitForStep(PhotoFragment::class.java)
            // Sending basic info moves the backend stage to photos and stores the latitude
            // exactly, hence the zero delta.
            assertEquals("photos", backend.user("+91$number").applicationStage)
            assertEquals(13.05, backend.user("+91$number").profile.get("latitude").asDouble, 0.0)
            // Two uploads, the least the photo step accepts, as the last test shows.
            scenario.addPhoto(photos, 0, photo("one.jpg"))
            scenario.addPhoto(photos, 1, photo("two.jpg"))
            scenario.click(R.id.nextButton)

            // Height, status, faith, community, mother tongue, smoking, drinking, settling down.
            val titles = ArrayList<String>()
            // Eight selector pages follow, each a FieldSelectorFragment; each picks the row at
            // adapter position 1.
            for (step in 0 until 8) {
                val selector = scenario.waitForStep(FieldSelectorFragment::class.java)
                // Waits for a title not seen before, because the same fragment class is reused and
                // the previous page's title could still be showing.
                val title = AppHost.runUntil(scenario) { it.findViewById<TextView>(R.id.textView).text.toString().takeIf { t -> t !in titles } }
                titles.add(title)
                scenario.onActivity { it.findViewById<RecyclerView>(R.id.srecyclerview).findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
                // Ends once the selector stops being resumed, or at once on the last step, where
                // leaving the page is not required.
                AppHost.runUntil(scenario) { selector.isResumed.not().takeIf { it } ?: (step == 7).takeIf { it } }
            }
            // Only the order of the first four titles is pinned.
            assertEquals(listOf("Your height", "Your status", "Your faith", "Your community"), titles.take(4))

            // The final button leads home; by then the stage is completed and communities were
            // fetched through field/fetch_communities.
            scenario.click(R.id.lets_go_button_inside)
            scenario.waitFor(HomeFragment::class.java)
            val user = backend.user("+91$number")
            assertEquals("completed", user.applicationStage)
            val info = user.profile.getAsJsonObject("general_information")
            assertEquals("Asha", info.get("first_name").asString)
            assertEquals("Muslim South", info.getAsJsonObject("community").get("name").asString)
            assertEquals(2, user.profile.getAsJsonArray("photos").size())
            assertTrue(backend.requests.contains("GET field/fetch_communities"))
            // The editProfile view being shown marks the Menu page as on screen before its text is
            // searched.
            scenario.homeTab("Menu")
            AppHost.runUntil(scenario) { a -> a.findViewById<View>(R.id.editProfile)?.takeIf { v -> v.isShown } }
            // The Menu shows the completion the backend gave for the stored profile from its first show.
            assertTrue(AppHost.describe(scenario).contains("70% profile complete"))
        }
    }

    @Test
    fun basicInfoShowsTheMissingFieldMessageAndAnUnderageDateStops() {
        AppHost.launch().use { scenario ->
            scenario.signIn(backend, number)
            scenario.fillBasicInfo("", 1995)
            val basic = scenario.waitForStep(BasicInfoFragment::class.java)
            // The dialog is looked up in the Basic info fragment's own child manager under the tag
            // Invalid field details.
            assertEquals("All fields are mandatory.", scenario.dialogMessage(basic, "Invalid field details"))

            scenario.type(R.id.firstName, "Asha")
            // Clears the shown date before the second pass picks a 2015 one.
            scenario.onActivity { it.findViewById<TextView>(R.id.dob).text = "" }
            // A plus in the name and a long top-level domain make a valid address.
            scenario.fillBasicInfo("Asha", 2015, email = "asha+dating@example.company")
            scenario.confirmAge()
            scenario.waitForStep(UnderAgeFragment::class.java)
            scenario.shows("This app is for people aged 18 and over, so you can't go on.")
            // The stage is stored too (the store writes off the main thread).
            AppHost.runUntil(scenario) { runBlocking { AppHost.app.dataStore.getValue(DataStore.APPLICATION_STAGE, "") }.takeIf { it == "underage" } }
            // Nothing is written to the backend profile for an underage user.
            assertTrue(backend.requests.none { it == "POST session/update_profile" })
        }
    }

    @Test
    fun photosNeedTwoUploadsAndAnAnimatedFileIsRefused() {
        AppHost.launch().use { scenario ->
            scenario.signIn(backend, number)
            scenario.fillBasicInfo("Asha", 1995)
            scenario.confirmAge()
            val photos = scenario.waitForStep(PhotoFragment::class.java)
            // addPhoto returns right after the pick for a .gif, so the error is read from the
            // images fragment's child manager under Error Popup.
            scenario.addPhoto(photos, 0, photo("moving.gif"))
            assertEquals(
                "Oops! Animated files are not allowed. Please upload a photo instead",
                scenario.dialogMessage(photos.imagesFragment, "Error Popup")
            )
            // Same slot 0, now with a JPEG that goes through crop and upload.
            scenario.addPhoto(photos, 0, photo("one.jpg"))
            scenario.click(R.id.nextButton)
            // With one photo Next shows a dialog on the photo fragment, and the backend stage
            // stays photos.
            assertEquals("Upload at least 2 photos to continue.", scenario.dialogMessage(photos, "Invalid photos"))
            assertEquals("photos", backend.user("+91$number").applicationStage)
        }
    }
}
