/*
 * Tests the edit-profile editors of a completed user against a BackendServer seeded in
 * startBackend with a two-photo profile. editProfile signs that user in, launches, goes from the
 * Menu tab to edit profile and waits for the summary built from the seeded height and faith. tap
 * looks for a shown text, or an empty field's hint, in the latest showing dialog or else the
 * activity, and when nothing matches scrolls every RecyclerView down 200 pixels and tries again.
 * Each test edits one part and checks the user record the backend holds.
 */
package com.brirafen.app

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.menu.AudioPromptListFragment
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment
import com.brirafen.app.ui.home.menu.EditIceBreakerFragment
import com.brirafen.app.ui.home.menu.EditProfileFragment
import com.brirafen.app.ui.home.menu.GeneralInfoFragment
import com.brirafen.app.ui.home.menu.IceBreakersListFragment
import com.brirafen.app.ui.home.menu.ImagePromptListFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import com.yalantis.ucrop.UCropActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/** Edit profile's editors (icebreakers, About/Work, the voice prompt) and its switch and Save, as a completed user. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditorsTest {

    private lateinit var backend: BackendServer
    /**
     * The seeded user; tests read its profile, hideName and images directly to see what the app
     * sent.
     */
    private lateinit var me: BackendServer.User

    @Before
    fun startBackend() {
        // A free port each time, read back through baseUrl() for the property the app is launched
        // with.
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        // Stage and state are completed, so launch ends on home, which editProfile waits for.
        me = backend.user("+919111111111").apply {
            profileState = "completed"; applicationStage = "completed"; firstName = "Ravi"
            // Height 68 inches is 5 feet 8, the 5'8" that editProfile expects beside the faith
            // name.
            profile = JsonParser.parseString(
                "{\"general_information\":{\"first_name\":\"Ravi\",\"gender\":\"male\",\"height\":68," +
                    "\"faith\":{\"id\":1,\"name\":\"Hindu\"}},\"photos\":[{\"photo\":\"https://p/1.jpg\"},{\"photo\":\"https://p/2.jpg\"}]}"
            ).asJsonObject
        }
    }

    @After
    fun stopBackend() = backend.stop()

    /** Starts the app signed in as [me] and opens edit profile from the Menu tab. */
    private fun editProfile(): ActivityScenario<SplashActivity> {
        // Must come before launch so the app starts already signed in as me.
        AppHost.signedIn(backend, me, "token-me")
        return AppHost.launch().also {
            it.waitFor(HomeFragment::class.java)
            it.homeTab("Menu")
            // The editProfile view is clicked only once the Menu page shows it.
            AppHost.runUntil(it) { a -> a.findViewById<View>(R.id.editProfile)?.takeIf { v -> v.isShown } }
            it.click(R.id.editProfile)
            it.waitFor(EditProfileFragment::class.java)
            it.shows("5'8\" . Hindu")
        }
    }

    /**
     * Depth-first in child order, first match wins; a TextView matches on its text, or on its hint
     * when the text is empty, and only if it is shown.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.isShown && (view.text.toString() == text || view.text.isEmpty() && view.hint?.toString() == text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Gathers every RecyclerView under view in child order, without looking inside a
     * RecyclerView's own children.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the row showing [text], scrolling the screen's lists down to it. */
    private fun ActivityScenario<SplashActivity>.tap(text: String) = AppHost.runUntil(this) { a ->
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, text) } ?: find(a.window.decorView, text))
            ?.let { clickable(it).performClick() }
            ?: lists(a.window.decorView).forEach { l -> l.scrollBy(0, 200); l.layout(l.left, l.top, l.right, l.bottom) }.let { null }
    }

    @Test
    fun anIcebreakerIsPickedAnsweredAndShownOnEditProfile() {
        // Adds the first icebreaker through the question list and answer editor, checking the
        // answer's length cap on the way.
        editProfile().use {
            it.tap("Add Answer 1")
            it.waitFor(IceBreakersListFragment::class.java)
            it.tap("A perfect Sunday")
            it.waitFor(EditIceBreakerFragment::class.java)
            it.type(R.id.answerEditText, "x".repeat(160))
            // 160 characters typed but 150 kept, so the answer is capped at 150.
            it.onActivity { a -> assertEquals(150, a.findViewById<EditText>(R.id.answerEditText).text.length) }
            it.type(R.id.answerEditText, "Filter coffee and a long book")
            // Send must lead back to edit profile with the answer already in the backend's
            // icebreakers array.
            it.click(R.id.sendView)
            it.waitFor(EditProfileFragment::class.java)
            it.shows("Filter coffee and a long book")
            val saved = me.profile.getAsJsonArray("icebreakers")[0].asJsonObject
            assertEquals("A perfect Sunday", saved.get("question").asString)
            assertEquals("Filter coffee and a long book", saved.get("answer").asString)
        }
    }

    @Test
    fun aVoicePromptIsRecordedUploadedAndSaved() {
        // Recording needs the microphone permission, granted before launch.
        shadowOf(AppHost.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        editProfile().use {
            // Clicking id_7f0a062e must lead to the audio prompt list.
            it.click(R.id.id_7f0a062e)
            it.waitFor(AudioPromptListFragment::class.java)
            it.tap("A perfect Sunday")
            val editor = it.waitFor(EditAudioPromptFragment::class.java)
            it.click(R.id.recordImage)
            // Stop is clicked only once the editor reports it is recording.
            AppHost.runUntil(it) { editor.isRecording.takeIf { r -> r } }
            it.click(R.id.stopImage)
            editor.audioFile!!.writeBytes(ByteArray(64) { 7 }) // what the microphone took (ShadowMediaRecorder writes nothing)
            // After titleText is clicked, edit profile must come back showing the prompt's title.
            it.click(R.id.titleText)
            it.waitFor(EditProfileFragment::class.java)
            it.shows("A perfect Sunday")
            // The stored audio_url keys the bytes the backend received; 64 means the written clip,
            // not an empty file, was uploaded.
            val url = me.profile.getAsJsonObject("audio_prompt").get("audio_url").asString
            assertEquals(64, backend.uploads[url]!!.size)
        }
    }

    @Test
    fun theHideNameSwitchAndSaveReachTheStandIn() {
        editProfile().use {
            it.click(R.id.id_7f0a0202)
            // The wait ends once the backend user's hideName has turned true after clicking
            // id_7f0a0202.
            AppHost.runUntil(it) { me.hideName.takeIf { h -> h } }
            it.click(R.id.id_7f0a046e)
            // lastIndexOf gives -1 until an edit_profile post has been recorded after clicking
            // id_7f0a046e.
            AppHost.runUntil(it) { backend.requests.lastIndexOf("POST user/edit_profile").takeIf { i -> i >= 0 } }
        }
    }

    @Test
    fun saveWithOnePhotoShowsTheCodesMessage() {
        // Leaves one photo, one short of the two the expected message asks for.
        me.profile.getAsJsonArray("photos").remove(1)
        editProfile().use {
            it.click(R.id.id_7f0a046e)
            // The refusal shows as a toast, and no edit_profile request reaches the backend.
            assertEquals("Please add at least 2 images", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            assertEquals(false, backend.requests.contains("POST user/edit_profile"))
        }
    }

    @Test
    fun aboutTakesACommunityOfTheChosenFaith() {
        editProfile().use {
            // The faith changes from Hindu to Christian before a community is chosen, so the
            // community picked belongs to the new faith.
            it.click(R.id.id_7f0a0013)
            it.waitFor(GeneralInfoFragment::class.java)
            it.tap("Hindu")
            it.tap("Christian")
            // The faith chooser closes 100 ms after a pick; the re-used chooser opens again only then.
            AppHost.runUntil(it) { ShadowDialog.getLatestDialog()?.takeIf { d -> !d.isShowing } }
            // tap can find Community by an empty field's hint as well as by text.
            it.tap("Community")
            it.tap("Christian North")
            it.click(R.id.id_7f0a046e)
            it.waitFor(EditProfileFragment::class.java)
            // The summary joins height, faith and community with " . ".
            it.shows("5'8\" . Christian . Christian North")
            assertEquals("Christian North", me.profile.getAsJsonObject("general_information").getAsJsonObject("community").get("name").asString)
        }
    }

    @Test
    fun aPhotoTakesACaptionPromptThatIsSavedAndShown() {
        editProfile().use {
            it.tap("Select prompt")
            it.waitFor(ImagePromptListFragment::class.java)
            it.tap("My happy place")
            it.waitFor(EditProfileFragment::class.java)
            it.shows("Prompt added")
            it.click(R.id.id_7f0a046e)
            // The ?. chain keeps the wait going while the profile, its photos or the prompt are
            // not yet saved.
            AppHost.runUntil(it) { me.profile?.getAsJsonArray("photos")?.get(0)?.asJsonObject?.get("prompt")?.asString?.takeIf { p -> p == "My happy place" } }
        }
    }

    @Test
    fun aPhotoIsReplacedThroughItsSheetAndSaved() {
        shadowOf(AppHost.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        editProfile().use {
            // The overlay on the first photo opens the sheet whose Replace is tapped next.
            it.onActivity { a -> a.findViewById<RecyclerView>(R.id.photoGrid).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.overlay).performClick() }
            it.tap("Replace")
            val file = File(AppHost.app.cacheDir, "new.jpg").apply { outputStream().use { o -> Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o) } }
            val pick = AppHost.runUntil(it) { a -> a.nextStartedForResult() }
            // Answers the picker and then the cropper the same way OnboardingTest.addPhoto does.
            it.onActivity { a -> shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
            val crop = AppHost.runUntil(it) { a -> shadowOf(a).nextStartedActivityForResult }
            val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get())
            it.onActivity { a -> shadowOf(a).receiveResult(crop.intent, cropper.resultCode, cropper.resultIntent) }
            // Saved once the picker holds the uploaded photo's URL (the upload's answer comes back on the main thread).
            AppHost.runUntil(it) { _ -> it.waitFor(EditProfileFragment::class.java).imageFragment.images.firstOrNull()?.photo?.takeIf { p -> p in me.images } }
            it.click(R.id.id_7f0a046e)
            // Save must put a URL the backend issued for this user into photos[0].
            AppHost.runUntil(it) { me.profile.getAsJsonArray("photos")[0].asJsonObject.get("photo").asString.takeIf { p -> p in me.images } }
        }
    }
}
