package com.brirafen.app

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.audiocall.AudioCallFragment
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Calls between two matched users: A runs the app, B's device is a backend session and a peer Agora engine. */
@RunWith(RobolectricTestRunner::class)
class CallTest {

    private lateinit var backend: BackendServer
    private lateinit var a: BackendServer.User
    private lateinit var b: BackendServer.User

    /** B's engine and the uids it has seen join. */
    private val seen = mutableListOf<Int>()
    private val peerHandler = object : IRtcEngineEventHandler() {
        override fun onUserJoined(uid: Int, elapsed: Int) { seen += uid }
    }

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        a = backend.user("+919111111111").apply { profileState = "completed"; firstName = "Ravi" }
        b = backend.user("+919000000000").apply { profileState = "completed"; firstName = "Asha" }
        a.matches += b.ref; b.matches += a.ref
        backend.issueToken(b, "token-b")
        // The ringtone plays as any media would (Robolectric's player needs to know the source).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun stopBackend() {
        RtcEngine.destroy()
        backend.stop()
    }

    private fun home(): ActivityScenario<SplashActivity> {
        AppHost.signedIn(backend, a, "token-a")
        return AppHost.launch().also { it.waitFor(HomeFragment::class.java) }
    }

    private fun ActivityScenario<SplashActivity>.leaves(type: Class<*>) = AppHost.runUntil(this) { activity ->
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager
            .primaryNavigationFragment?.takeIf { !type.isInstance(it) }
    }

    /** The call footer's buttons on screen (its views show only when the chat shows the footer). */
    private fun ActivityScenario<SplashActivity>.footerButtons() =
        listOf("Change answer", "Preview", "I'm ready", "Not ready").filter { AppHost.describe(this).contains(it) }

    /**
     * A signs in on the screens with trivia off and audio calls as [audioCalls], opens the chat with
     * B (who wrote first), A ready and B as [partnerReady], and returns it once the chat has set up
     * its call entry (the menu icon's listener).
     */
    private fun ActivityScenario<SplashActivity>.chatBothReady(audioCalls: Boolean, partnerReady: Boolean = true): com.brirafen.app.ui.home.ChatFragment {
        a.canMakeAudioCall = audioCalls; a.canPlayTrivia = false
        a.audioReady += b.ref; a.videoReady += b.ref
        if (partnerReady) { b.audioReady += a.ref; b.videoReady += a.ref }
        backend.chatMessages += mapOf("from" to b.ref, "to" to a.ref, "text" to "Hello Ravi")
        b.photos += backend.baseUrl() + "files/Asha.jpg"
        signIn(backend, "9111111111")
        return openChat("Asha").also { chat -> AppHost.runUntil<View>(this) { chat.binding.menuIcon.takeIf { it.hasOnClickListeners() } } }
    }

    @Test
    fun aFreeUserWithAudioCallsOffIsOfferedNoCallInTheChat() {
        val scenario = AppHost.launch()
        val chat = scenario.chatBothReady(audioCalls = false)
        assertTrue(!AppHost.describe(scenario).contains("Start a Video Chat") && chat.binding.menuIcon.drawable == null)
        assertEquals(listOf<String>(), scenario.footerButtons())
    }

    @Test
    fun aUserReadyForAnAudioChatWaitsForThePartner() {
        val scenario = AppHost.launch()
        scenario.chatBothReady(audioCalls = true, partnerReady = false)
        // Only A is ready: the footer waits for B instead of showing the call.
        scenario.shows("Stay Tuned")
    }

    @Test
    fun outgoingVideoCallFromTheChatJoinsBothEnginesAndEndsWhenThePartnerLeaves() {
        // A premium user: the sign-in's can_make_video_call is what the chat reads.
        a.subscription = "premium"
        val scenario = AppHost.launch()
        val chat = scenario.chatBothReady(audioCalls = false)
        scenario.shows("Start a Video Chat")
        scenario.onActivity { chat.binding.menuIcon.performClick() }
        val fragment = scenario.waitFor(VideoCallFragment::class.java)
        val call = AppHost.runUntil(scenario) { backend.lastCall()?.takeIf { fragment.videoCallResponse != null && fragment.mRtcEngine.channel == it.channel } }
        assertEquals(a.ref, call.callerRef)

        // B takes the call on its own device: its engine joins the same channel, and each side sees the other.
        val peer = RtcEngine.create(AppHost.app, BackendServer.AGORA_APP_ID, peerHandler)
        peer.joinChannel(call.calleeToken, call.channel, "", call.calleeUid)
        AppHost.runUntil(scenario) { fragment.binding!!.containerTwo.takeIf { it.visibility == View.VISIBLE && call.callerUid in seen } }
        // The swap shows B's video in the big view.
        scenario.onActivity { fragment.binding!!.localToRemoteSwap.performClick() }
        assertEquals(call.calleeUid, fragment.mRtcEngine.remoteCanvas.uid)

        // Mute and camera toggles reach the engine.
        scenario.onActivity { fragment.binding!!.secondaryAction.performClick(); fragment.binding!!.primaryAction.performClick() }
        assertTrue(fragment.mRtcEngine.localAudioMuted)
        assertTrue(!fragment.mRtcEngine.localVideoEnabled)

        // B hangs up: A's screen leaves the call and marks it disconnected.
        peer.leaveChannel()
        scenario.leaves(VideoCallFragment::class.java)
        AppHost.runUntil(scenario) { call.state.takeIf { it == "ended" } }
        assertTrue("POST chat/mark_video_call_disconnected" in backend.requests)
    }

    @Test
    fun incomingVideoCallFromAPushJoinsOnAcceptAndADeclineLeaves() {
        val scenario = home()
        // B calls A (as B's app would), then the push reaches A's app.
        fun ring(): BackendServer.Call {
            val call = backend.startCallFor(b, a, "video")
            scenario.onActivity {
                it.handleVideoCall(Bundle().apply {
                    putString("REFID", b.ref); putString("USER_NAME", "Asha"); putString("USER_IMAGE_URL", "http://127.0.0.1:9/asha.jpg")
                    putString("AGORA_ACCESS_TOKEN", call.calleeToken); putString("AGORA_APP_ID", BackendServer.AGORA_APP_ID)
                    putString("AGORA_CHANNEL_NAME", call.channel); putInt("USER_ID", call.calleeUid)
                    putInt("CALL_DURATION", call.seconds); putString("USER_AVATAR", "")
                })
            }
            return call
        }
        val declined = ring()
        var fragment = scenario.waitFor(VideoCallFragment::class.java)
        scenario.onActivity { fragment.binding!!.outpotCallCut.performClick() }
        scenario.leaves(VideoCallFragment::class.java)
        AppHost.runUntil(scenario) { declined.state.takeIf { it == "declined" } }

        val call = ring()
        val peer = RtcEngine.create(AppHost.app, BackendServer.AGORA_APP_ID, peerHandler)
        peer.joinChannel(call.callerToken, call.channel, "", call.callerUid)
        fragment = scenario.waitFor(VideoCallFragment::class.java)
        scenario.onActivity { fragment.binding!!.outpotCall.performClick() }
        AppHost.runUntil(scenario) { fragment.mRtcEngine.channel?.takeIf { it == call.channel && call.calleeUid in seen } }
        assertEquals("accepted", call.state)
        peer.leaveChannel()
    }

    @Test
    fun anAudioCallFromTheChatsIconAsksForTheMicAndEndsWhenThePartnerHangsUp() {
        // With audio calls on, the chat offers the audio call.
        shadowOf(AppHost.app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val scenario = AppHost.launch()
        val chat = scenario.chatBothReady(audioCalls = true)
        scenario.shows("Start an Audio Chat")
        // Both sides are ready, so the chat hides its call footer and every button in it.
        assertEquals(listOf<String>(), scenario.footerButtons())
        scenario.answerPermissionPrompts()
        scenario.onActivity { chat.binding.menuIcon.performClick() }
        // The chat asks for the mic alone; the user grants it.
        scenario.onActivity { assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(it).lastRequestedPermission.requestedPermissions.toList()) }
        scenario.answerPermissionPrompts(Manifest.permission.RECORD_AUDIO)
        val fragment = scenario.waitFor(AudioCallFragment::class.java)
        val call = AppHost.runUntil(scenario) { backend.lastCall()?.takeIf { fragment.videoCallResponse != null && fragment.mRtcEngine.channel == it.channel } }
        assertEquals(listOf("audio", b.ref), listOf(call.kind, call.calleeRef))

        val peer = RtcEngine.create(AppHost.app, BackendServer.AGORA_APP_ID, peerHandler)
        peer.joinChannel(call.calleeToken, call.channel, "", call.calleeUid)
        AppHost.runUntil(scenario) { fragment.binding!!.middleRow.takeIf { it.visibility == View.VISIBLE && call.callerUid in seen } }

        // B ends the call: A's screen leaves it too.
        peer.leaveChannel()
        scenario.leaves(AudioCallFragment::class.java)
        AppHost.runUntil(scenario) { call.state.takeIf { it == "ended" } }
    }

    @Test
    fun aCallPastTheQuotaIsRefusedAndJoinsNothing() {
        a.videoCallsLeft = 0
        a.subscription = "premium"
        val scenario = AppHost.launch()
        val chat = scenario.chatBothReady(audioCalls = false)
        scenario.onActivity { chat.binding.menuIcon.performClick() }
        val fragment = scenario.waitFor(VideoCallFragment::class.java)
        AppHost.runUntil(scenario) { AppHost.describe(scenario).takeIf { it.contains("You are out of video call requests") } }
        assertTrue(backend.calls.isEmpty() && fragment.videoCallResponse == null)
    }
}
