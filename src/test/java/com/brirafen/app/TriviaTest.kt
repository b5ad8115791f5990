/*
 * Plays Trivia between two matched users where only the first runs the app. The second user is
 * simulated by backend calls, a second Agora RtcEngine joining the same channel, and writes to the
 * game's node in the shared Firebase database. Setup seeds both users and the match, makes
 * ShadowMediaPlayer accept any media and grants the camera and microphone permissions. Tests reach
 * a game from the chat's trivia entry or from an audio_call push handled by the activity. They
 * advance the main looper's clock with wait() to pass the game's timers. Teardown closes the
 * scenario, destroys the engine and stops the backend, in that order.
 */
package com.brirafen.app

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.ui.home.ChatFragment
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.brirafen.app.ui.home.trivia.TriviaInviteFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import com.google.firebase.database.FirebaseDatabase
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Trivia between two matched users: A runs the app; B's device is a backend session, a peer Agora engine and B's writes to the game's node. */
@RunWith(RobolectricTestRunner::class)
class TriviaTest {

    /**
     * Recreated per test; its trivia map and request log are what the assertions read.
     */
    private lateinit var backend: BackendServer
    private lateinit var a: BackendServer.User
    private lateinit var b: BackendServer.User
    /**
     * A key built from both ids, smaller first. For ids 1 and 2 it is 1 * 1000 + 2 = "1002", the
     * same whichever user asks.
     */
    private val conversation get() = (minOf(a.id, b.id) * 1000 + maxOf(a.id, b.id)).toString()

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        a = backend.user("+919111111111").apply { profileState = "completed"; firstName = "Ravi" }
        b = backend.user("+919000000000").apply { profileState = "completed"; firstName = "Asha" }
        a.matches += b.ref; b.matches += a.ref
        // Every media source gets empty media info, so any sound the game plays can be prepared
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // Granted up front, so no permission prompt stands between the invite and the call screen.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /** The app started, closed after each test so its game's listeners leave the process-wide database. */
    private var started: ActivityScenario<SplashActivity>? = null

    @After
    fun stopBackend() {
        // The scenario closes first, so the app's listeners are removed before the engine is
        // destroyed and the backend stops.
        started?.close()
        RtcEngine.destroy()
        backend.stop()
    }

    private fun home(): ActivityScenario<SplashActivity> {
        // The sign-in is stored, so this path starts directly on home.
        AppHost.signedIn(backend, a, "token-a")
        // Recorded in `started`, so teardown closes it even if the test fails.
        return AppHost.launch().also { started = it; it.waitFor(HomeFragment::class.java) }
    }

    /** A signs in on the screens (trivia on) and taps the chat's trivia entry (ChatFragment.handleCallRequest). */
    private fun chatsTriviaEntry(): Pair<ActivityScenario<SplashActivity>, ChatFragment> {
        // A message from the second user gives the first user a chat to open.
        backend.chatMessages += mapOf("from" to b.ref, "to" to a.ref, "text" to "Hello Ravi")
        val scenario = AppHost.launch().also { started = it }
        // Signing in through the screens, rather than storing a token, is how this path enables
        // trivia.
        scenario.signIn(backend, "9111111111")
        val chat = scenario.openChat("Asha")
        // The entry shows (and takes taps) once the chat has its own info.
        AppHost.runUntil(scenario) { chat.binding.actionLayout.takeIf { it.isShown } }.let { entry -> scenario.onActivity { entry.performClick() } }
        return scenario to chat
    }

    /** Runs the main looper on by [ms] (the game's timers). */
    private fun ActivityScenario<SplashActivity>.wait(ms: Long) = onActivity { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) }

    @Test
    fun aRoundPlayedByBothIsSavedAndTheGameEnds() {
        val (scenario, _) = chatsTriviaEntry()
        val invite = scenario.waitFor(TriviaInviteFragment::class.java)
        // The image on the invite screen sends the invite and opens the game.
        scenario.onActivity { invite.binding.imageView.performClick() }
        val game = scenario.waitFor(TriviaAudioCallFragment::class.java)
        // single throws unless exactly one trivia was created.
        val trivia = backend.trivia.values.single()
        assertEquals(a.ref, trivia.initiatorRef)
        // The app must have joined the trivia's channel before the peer joins.
        AppHost.runUntil(scenario) { game.mRtcEngine.channel?.takeIf { it == trivia.channel } }

        // B accepts on its device and joins; both start the game (A by its button, B's app by its flag).
        RtcEngine.create(AppHost.app, BackendServer.AGORA_APP_ID, object : IRtcEngineEventHandler() {}).joinChannel(trivia.receiverToken, trivia.channel, "", b.id)
        val node = FirebaseDatabase.getInstance().reference.child("trivia").child(conversation)
        scenario.wait(100)
        // The first user starts by the button, while the second user's side only sets the flag in
        // the node.
        scenario.onActivity { game.binding.primaryButton.performClick() }
        node.child("has_receiver_started_call").setValue(true)

        // Seven questions: both pick the right answer of each; B's answer comes back through the node.
        for (question in trivia.questions) {
            // Each answer is a map with "answer_id", "answer" and "is_correct".
            val answers = question["answers"] as List<Map<String, Any>>
            val right = answers.single { it["is_correct"] == true }
            // Each round starts only when this question's text is shown.
            AppHost.runUntil(scenario) { game.binding.tvQues.text.takeIf { it == question["question"] } }
            // The second user's answer and its question id are written as strings into the node.
            node.updateChildren(mapOf("receiver_answer_id" to right["answer_id"].toString(), "question_id" to question["id"].toString()))
            // Finds the right answer's text in the list and clicks the tick in the same row.
            scenario.onActivity { (find(game.binding.answersRecyclerView, right["answer"] as String)!!.parent as View).findViewById<View>(R.id.tick).performClick() }
            // The answers recorded must grow to this question's position plus one, so a click
            // never counts twice.
            AppHost.runUntil(scenario) { game.answers.takeIf { it.size == trivia.questions.indexOf(question) + 1 } }
            // Five seconds on the looper move the game on to the next question.
            scenario.wait(5_000)
        }
        // Polls until the backend has stored the game's result as a JSON object.
        val saved = AppHost.runUntil(scenario) { trivia.results.firstOrNull()?.asJsonObject }
        assertEquals(7, saved.getAsJsonArray("answers").size())
        // Both players picked the right answer every time, so each pair of answers must be equal.
        assertTrue(saved.getAsJsonArray("answers").all { it.asJsonObject["initiator_answer"] == it.asJsonObject["partner_answer"] })
        // All seven counted as matching answers.
        AppHost.runUntil(scenario) { game.binding.answerCountText.text.takeIf { it == "7/7" } }

        // The summary counts 30 s down, then the game ends.
        scenario.wait(31_000)
        // The backend marks the trivia ended once the countdown finishes.
        AppHost.runUntil(scenario) { trivia.state.takeIf { it == "ended" } }
    }

    @Test
    fun anInvitePushIsDeclinedOrAcceptedAndTheAcceptedGameJoinsItsChannel() {
        // Starts on home with a stored sign-in, so the invite arrives through the push.
        val scenario = home()
        // B invites A (as B's app would), then the audio_call push reaches A's app.
        fun ring(): BackendServer.Trivia {
            // The backend creates the invite as the second user's app would; !! throws if it
            // refuses.
            val trivia = backend.inviteTriviaFor(b, a)!!
            scenario.onActivity {
                // The extras are those an audio_call push carries, handed straight to the
                // activity.
                it.handleAudioCall(Bundle().apply {
                    putString("REFID", b.ref); putString("USER_NAME", "Asha"); putString("USER_IMAGE_URL", "")
                    putString("AGORA_ACCESS_TOKEN", trivia.receiverToken); putString("AGORA_APP_ID", BackendServer.AGORA_APP_ID)
                    putString("AGORA_CHANNEL_NAME", trivia.channel); putInt("USER_ID", a.id); putInt("CALL_DURATION", 60)
                    putString("USER_AVATAR", ""); putString("conversation_id", conversation); putString("request_id", trivia.requestId.toString())
                })
            }
            return trivia
        }
        val declined = ring()
        var invite = scenario.waitFor(TriviaInviteFragment::class.java)
        // The third view declines, which must return to home and mark the trivia declined.
        scenario.onActivity { invite.binding.thirdView.performClick() }
        scenario.waitFor(HomeFragment::class.java)
        assertEquals("declined", declined.state)

        // A second invite is needed, since the declined one cannot be accepted.
        val accepted = ring()
        invite = scenario.waitFor(TriviaInviteFragment::class.java)
        // The second view accepts, which opens the game screen.
        scenario.onActivity { invite.binding.secondView.performClick() }
        val game = scenario.waitFor(TriviaAudioCallFragment::class.java)
        AppHost.runUntil(scenario) { game.mRtcEngine.channel?.takeIf { it == accepted.channel } }
        assertEquals("accepted", accepted.state)
        // The game shows the backend's questions in the same order.
        assertEquals(accepted.questions.map { it["question"] }, game.questions!!.map { it.question })
    }

    @Test
    fun withNoGameLeftTheChatsTriviaEntryShowsTheExhaustedMessage() {
        // Zero games allowed per match, so the trivia entry cannot start a game.
        backend.triviaGamesPerMatch = 0
        val (scenario, chat) = chatsTriviaEntry()
        // Waits for the child fragment tagged "Out of Audio Calls" to show the exhausted message
        // naming the match.
        AppHost.runUntil(scenario) { chat.childFragmentManager.findFragmentByTag("Out of Audio Calls")?.view?.let { findShown(it, "You've exhausted the number of Trivia games with Asha") } }
        // No trivia may exist and no send_invite request may be made.
        assertTrue(backend.trivia.isEmpty() && "POST trivia/send_invite" !in backend.requests)
    }
}
