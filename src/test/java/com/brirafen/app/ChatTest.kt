/*
 * Tests chat, live counters and push notifications against a local backend, a local PubNub server
 * and, in one test, a local socket server. openChat wires the PubNub origin, matches the two users
 * and opens their chat from the Matches tab. Tests then act through the fragment's views and check
 * what reached the backend, the PubNub server or a second PubNub client that plays the other
 * user's app. Messages meant to be history are published or stored before openChat, so the chat
 * finds them when it loads. @After tears down the app's PubNub client, then the extra clients,
 * then the servers.
 */
package com.brirafen.app

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.services.FCMHandler
import com.brirafen.app.ui.home.ChatFragment
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import com.brirafen.backend.PubNubServer
import com.google.gson.JsonParser
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.UserId
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.enums.PNStatusCategory
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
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

/** Chat, the live counters and push notifications. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User
    private lateinit var other: BackendServer.User

    /**
     * The other user has one photo served by the backend, so match and chat rows have an image to
     * load.
     */
    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        me = backend.user("+919111111111").apply { profileState = "completed"; firstName = "Ravi" }
        other = backend.user("+919000000000").apply { profileState = "completed"; firstName = "Meera"; photos.add(backend.baseUrl() + "files/Meera.jpg") }
    }

    /**
     * Ends the app's PubNub client with its own teardown (PubNubDisconnectAction, as a connection
     * error does; the process's end does it on a device), then the stand-ins: a client left
     * subscribed to a stopped stand-in reconnects without end (PubNubEventListener).
     */
    @After
    fun stopBackend() {
        // Runs only in tests that assigned backend.pubnub, which openChat does.
        if (backend.pubnub != null) app.ui.callbacks.PubNubDisconnectAction().invoke()
        otherClients.forEach { it.unsubscribeAll(); it.destroy() }
        backend.pubnub?.stop()
        backend.stop()
    }

    /** Signs [me] in and starts the app with [intent] (the launcher's when null), run to home. */
    private fun home(intent: android.content.Intent? = null): ActivityScenario<SplashActivity> {
        AppHost.signedIn(backend, me, "token-me")
        // With an intent, the app is started exactly as that intent asks, as a notification tap
        // would; either way the call waits for HomeFragment.
        return (if (intent == null) AppHost.launch() else ActivityScenario.launch<SplashActivity>(intent)).also { it.waitFor(HomeFragment::class.java) }
    }

    /**
     * Yields null until the TabLayout exists, so runUntil waits for it.
     */
    private fun ActivityScenario<SplashActivity>.selectedTab() = AppHost.runUntil(this) { a -> a.findViewById<TabLayout>(R.id.tabLayoutView)?.selectedTabPosition }

    /**
     * Replaces the process list with a single entry for this package at the given importance,
     * which is what a foreground check through ActivityManager would read.
     */
    private fun appProcess(importance: Int) = shadowOf(AppHost.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply { processName = AppHost.app.packageName; this.importance = importance }))

    /**
     * A message push received while the app is in the background must post a notification that
     * opens the Matches tab, at index 3.
     */
    @Test
    fun aMessagePushShownInTheBackgroundOpensTheMatchesTab() {
        // The app is in the background: its process is not in the foreground.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        val data = Bundle().apply { putString("title", "Meera"); putString("message", "Hello"); putString("type", "message") }
        Robolectric.setupService(FCMHandler::class.java).onMessageReceived(RemoteMessage(data))
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(AppHost.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        home(shadowOf(notification.contentIntent).savedIntent).use {
            AppHost.runUntil(it) { _ -> it.selectedTab().takeIf { t -> t == 3 } }
        }
    }
    /** Starts the PubNub stand-in, matches [me] and [other], and opens their chat from the Matches tab. */
    private fun openChat(pubnub: PubNubServer): Pair<ActivityScenario<SplashActivity>, ChatFragment> {
        // openChat needs the PubNub server first, since the app reads its origin property when its
        // client starts.
        backend.pubnub = pubnub
        System.setProperty("brirafen.pubnub.origin", pubnub.origin())
        me.matches.add(other.ref)
        other.matches.add(me.ref)
        // The first tap on a match asks for a rating unless this is set.
        AppHost.app.dataStore.setValue(DataStore.SHOW_LIKED_LOCK, true)
        // The DataStore write is asynchronous, so this polls every 10 ms until the flag reads back
        // true before the app launches and checks it. There is no timeout.
        runBlocking { while (AppHost.app.dataStore.getValue(DataStore.SHOW_LIKED_LOCK, false) != true) Thread.sleep(10) }
        val scenario = home()
        scenario.homeTab("Matches")
        scenario.tapText("Meera")
        return scenario to scenario.waitFor(ChatFragment::class.java)
    }

    /** Meera's own app: a PubNub client subscribed to the chat's channel; the contents it receives. */
    private fun otherUsersClient(pubnub: PubNubServer): List<String> {
        // PubNub delivers on its own thread while the test reads, so the list must tolerate
        // concurrent access.
        val received = java.util.concurrent.CopyOnWriteArrayList<String>()
        val connected = java.util.concurrent.CountDownLatch(1)
        // isSecure is false so the client speaks plain HTTP to the local origin.
        val client = PubNub(PNConfiguration(UserId(other.ref)).apply { subscribeKey = "YOUR_SUBSCRIBE_KEY"; publishKey = "YOUR_PUBLISH_KEY"; origin = pubnub.origin(); isSecure = false })
        client.addListener(object : SubscribeCallback.BaseSubscribeCallback() {
            override fun status(p: PubNub, status: PNStatus) { if (status.category == PNStatusCategory.PNConnectedCategory) connected.countDown() }
            // Keeps data.content of each payload; a message without it throws in the callback
            // thread.
            override fun message(p: PubNub, m: PNMessageResult) { received.add(m.message.asJsonObject["data"].asJsonObject["content"].asString) }
        })
        client.subscribe().channels(listOf(channel)).execute()
        // Waits up to 10 seconds for the connected status; publishing before that could be missed
        // by this client.
        assertTrue(connected.await(10, java.util.concurrent.TimeUnit.SECONDS))
        // Recorded so @After can unsubscribe and destroy it.
        otherClients.add(client)
        return received
    }

    private val otherClients = mutableListOf<PubNub>()
    /**
     * Must match the channel the app uses for this pair: the smaller id times 1000 plus the
     * larger. For ids 1 and 2 that is conversation_1002.
     */
    private val channel get() = "conversation_" + (Math.min(me.id, other.id) * 1000 + Math.max(me.id, other.id))

    private fun ActivityScenario<SplashActivity>.send(chat: ChatFragment, text: String) =
        onActivity { chat.binding.inputField.setText(text); chat.binding.closeIcon.performClick() }

    @Test
    fun aSentMessageReachesPubNubAndTheBackendAndTheOtherUsersMessageAppears() {
        val pubnub = PubNubServer().start()
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            val received = otherUsersClient(pubnub)
            it.send(chat, "Hello Meera")
            // The first message stored by the backend, once the app has posted it.
            val sent = AppHost.runUntil(it) { _ -> backend.chatMessages.firstOrNull() }
            assertEquals(listOf(other.ref, "Hello Meera"), listOf(sent["to"], sent["text"]))
            it.send(chat, "How are you?")
            // Both messages must reach both the other user's client and the backend before the
            // order checks run.
            AppHost.runUntil(it) { _ -> received.takeIf { r -> r.size == 2 && backend.chatMessages.size == 2 } }
            assertEquals(listOf("Hello Meera", "How are you?"), received.toList())
            assertEquals(listOf("Hello Meera", "How are you?"), backend.chatMessages.map { m -> m["text"] })
            val published = pubnub.messages.first()
            // The backend copy carries the PubNub timetoken of the published message, which links
            // the two records.
            assertEquals(published.timetoken, sent["message_time_token"])
            assertTrue(published.payload.toString().contains("\"content\":\"Hello Meera\""))
            // Published as the other user, so it should appear in the chat as a received message.
            pubnub.publish(published.channel, other.ref, JsonParser.parseString("""{"data":{"content":"Hi Ravi","content_v1":"Hi Ravi","type":"message","sender_ref_id":"${other.ref}","sender_name":"Meera","created_at":"2026-12-14T10:00:00Z"}}"""))
            AppHost.runUntil(it) { _ -> AppHost.describe(it).takeIf { d -> d.contains("Hi Ravi") } }
        }
    }

    @Test
    fun anOngoingChatShowsItsHistory() {
        val pubnub = PubNubServer().start()
        // Stored in both places with the same timetoken, as a chat under way would have it.
        val first = pubnub.publish(channel, other.ref, JsonParser.parseString("""{"data":{"content":"Earlier hello","content_v1":"Earlier hello","type":"message","sender_ref_id":"${other.ref}","sender_name":"Meera","created_at":"2026-12-14T10:00:00Z"}}"""))
        backend.chatMessages.add(mapOf("from" to other.ref, "to" to me.ref, "text" to "Earlier hello", "message_time_token" to first.timetoken))
        openChat(pubnub).first.use {
            AppHost.runUntil(it) { _ -> AppHost.describe(it).takeIf { d -> d.contains("Earlier hello") } }
        }
    }

    @Test
    fun messagesOlderThanPubNubsHistoryComeFromTheBackend() {
        val pubnub = PubNubServer().start()
        // Sent before the chat moved to PubNub: the backend alone holds it.
        backend.chatMessages.add(mapOf("from" to other.ref, "to" to me.ref, "text" to "From before PubNub", "created_at" to "2026-01-01T10:00:00Z"))
        earlierMessage(pubnub, "Earlier hello")
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            // The list shows the older message above PubNub's (the rows in view are the newest).
            val shown = AppHost.runUntil(it) { _ -> chat.chatAdapter.chatList.filter { m -> m.type == "message" }.map { m -> m.content }.takeIf { c -> c.size == 2 } }
            // chatList is ordered oldest first, so the backend-only message comes before the
            // PubNub one.
            assertEquals(listOf("From before PubNub", "Earlier hello"), shown)
        }
    }

    /**
     * Every kind of row the chat draws: Ravi's text the backend alone keeps, and from PubNub
     * Meera's text, image, voice prompt, ice breaker and voice note, a server notice, and the
     * server's missed trivia call of each side.
     */
    @Test
    fun aChatHoldingEveryKindOfMessageListsThemAll() {
        val pubnub = PubNubServer().start()
        backend.chatMessages.add(mapOf("from" to me.ref, "to" to other.ref, "text" to "From before PubNub", "created_at" to "2026-01-01T10:00:00Z"))
        val sent = listOf(
            other.ref to """"type":"message","content":"Hi Ravi","content_v1":"Hi Ravi"""",
            other.ref to """"type":"image","message":"${backend.baseUrl()}files/Meera.jpg","question":"My garden"""",
            other.ref to """"type":"audio_prompt","message":"${backend.baseUrl()}audio/prompt.m4a","question":"My voice"""",
            other.ref to """"type":"icebreaker","question":"Two truths","message":"I sing"""",
            other.ref to """"type":"audio","content":"${backend.baseUrl()}audio/note.m4a"""",
            other.ref to """"type":"server","content":"You matched"""",
            me.ref to """"type":"trivia_missed_call"""",
            other.ref to """"type":"trivia_missed_call"""")
        // Trivia and server rows are published under the publisher "server", the rest under their
        // sender. The index fills the minute of created_at, so the rows are ordered as listed.
        sent.forEachIndexed { i, (from, fields) ->
            pubnub.publish(channel, if (fields.contains("trivia") || fields.contains("server")) "server" else from,
                JsonParser.parseString("""{"data":{$fields,"sender_ref_id":"$from","created_at":"2026-12-14T10:0$i:00Z"}}"""))
        }
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            // 11 rows: 8 from PubNub plus 1 from the backend is 9 messages, plus two date rows,
            // one before the backend's message and one before PubNub's, since they fall on
            // different days.
            val types = AppHost.runUntil(it) { _ -> chat.chatAdapter.chatList.map { m -> m.type }.takeIf { t -> t.size == 11 } }
            assertEquals(listOf("date", "message", "date", "message", "image", "audio_prompt", "icebreaker", "audio", "server", "trivia_missed_call", "trivia_missed_call"), types)
            // Scrolled through as a reader does: each row is built and bound.
            for (i in types.indices) {
                it.onActivity { chat.binding.itemList.scrollToPosition(i) }
                AppHost.runUntil(it) { _ -> chat.binding.itemList.findViewHolderForAdapterPosition(i) }
            }
        }
    }

    @Test
    fun anEmptyMessageSendsNothing() {
        val pubnub = PubNubServer().start()
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            // A whitespace-only input must not reach the backend or PubNub, which the counts after
            // the second send confirm.
            it.send(chat, "  \n ")
            it.send(chat, "Hello")
            AppHost.runUntil(it) { _ -> backend.chatMessages.firstOrNull() }
            assertEquals(listOf("Hello"), backend.chatMessages.map { m -> m["text"] })
            assertEquals(1, pubnub.messages.size)
        }
    }

    /** Publishes a message from [other] that the backend holds too, as a chat under way has. */
    private fun earlierMessage(pubnub: PubNubServer, text: String): PubNubServer.Message {
        val m = pubnub.publish(channel, other.ref, JsonParser.parseString("""{"data":{"content":"$text","content_v1":"$text","type":"message","sender_ref_id":"${other.ref}","sender_name":"Meera","created_at":"2026-12-14T10:00:00Z"}}"""))
        backend.chatMessages.add(mapOf("from" to other.ref, "to" to me.ref, "text" to text, "message_time_token" to m.timetoken))
        return m
    }

    @Test
    fun aHeartOnAReceivedMessageIsLikedThenUnliked() {
        val pubnub = PubNubServer().start()
        val message = earlierMessage(pubnub, "Earlier hello")
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            // Scans the visible rows for the first one that holds a view with this id; runUntil
            // waits for the list to be laid out.
            val heart = AppHost.runUntil(it) { _ -> (0 until chat.binding.itemList.childCount).firstNotNullOfOrNull { i -> chat.binding.itemList.getChildAt(i).findViewById<View>(2131361898) } }
            it.onActivity { heart.performClick() }
            // The backend's lists are changed on its server thread, so they are read while holding
            // its lock.
            val like = AppHost.runUntil(it) { _ -> synchronized(backend) { backend.messageLikes.firstOrNull() } }
            assertEquals(listOf(me.ref, message.timetoken), listOf(like["by"], like["message_time_token"]))
            // Sums the reaction entries over the nested action maps; exactly one means the like
            // was also added as a PubNub action.
            assertEquals(1, message.actions.values.sumOf { a -> a.values.sumOf { l -> l.size } })
            // The second tap waits for the heart to be enabled again.
            AppHost.runUntil(it) { _ -> heart.isEnabled.takeIf { e -> e } }
            it.onActivity { heart.performClick() }
            AppHost.runUntil(it) { _ -> synchronized(backend) { backend.messageLikes.isEmpty() }.takeIf { e -> e } }
            // Unliking removes both the backend's like and the PubNub action.
            assertEquals(0, message.actions.values.sumOf { a -> a.values.sumOf { l -> l.size } })
        }
    }

    /** Taps [text] in the chat's menu, then [confirm] in the sheet that asks (shown under [tag]). */
    private fun ActivityScenario<SplashActivity>.chatAction(chat: ChatFragment, text: String, tag: String, confirm: String) {
        // clearIcon opens the chat's action sheet.
        onActivity { chat.binding.clearIcon.performClick() }
        // Two taps in order: the action in ChatActionSheetDialog, then the confirm button in the
        // sheet found under tag. Each view is waited for before it is tapped.
        for ((t, label) in listOf("ChatActionSheetDialog" to text, tag to confirm)) {
            val v = AppHost.runUntil(this) { _ -> chat.childFragmentManager.findFragmentByTag(t)?.view?.let { findShown(it, label) } }
            onActivity { clickable(v).performClick() }
        }
    }

    @Test
    fun unmatchingFromTheChatEndsTheMatchOnBothSides() {
        val pubnub = PubNubServer().start()
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            it.chatAction(chat, "Unmatch", "Unmatch Profile", "Unmatch Now")
            it.waitFor(HomeFragment::class.java)
            // Unmatching empties the match lists of both users, not just the caller's.
            assertEquals(listOf(emptySet<String>(), emptySet()), synchronized(backend) { listOf(me.matches.toSet(), other.matches.toSet()) })
        }
    }

    @Test
    fun blockingFromTheChatHidesTheMatch() {
        val pubnub = PubNubServer().start()
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            it.chatAction(chat, "Block", "Block Profile", "Block Now")
            it.waitFor(HomeFragment::class.java)
            assertEquals(setOf(other.ref), synchronized(backend) { me.blocked.toSet() })
            // Blocking records the block but files no report.
            assertTrue(backend.reports.isEmpty())
        }
    }

    @Test
    fun aLikeMadeOnTheStandInMovesTheLikesBadgeOverTheSocket() {
        val socket = com.brirafen.backend.SocketServer().start()
        backend.socket = socket
        System.setProperty("brirafen.socket.url", socket.url())
        home().use {
            // The Likes tab is index 2; its badge lives in the tab's custom view.
            val badge = AppHost.runUntil(it) { a -> a.findViewById<TabLayout>(R.id.tabLayoutView).getTabAt(2)!!.customView!!.findViewById<TextView>(R.id.tabBadge) }
            // The app must have connected with its token before the like is sent, or the server
            // would have no client to notify.
            AppHost.runUntil(it) { _ -> socket.clients["token-me"]?.takeIf { c -> c.isNotEmpty() } }
            // Before any like the badge is either hidden or shows 0.
            assertTrue(badge.visibility != View.VISIBLE || badge.text == "0")
            // Meera likes Ravi from her own app.
            backend.issueToken(other, "token-other")
            // Sent over plain HTTP with the other user's token, as that user's app would.
            val like = java.net.URL(backend.baseUrl() + "like?ref=" + me.ref).openConnection() as java.net.HttpURLConnection
            like.requestMethod = "POST"
            like.setRequestProperty("Authorization", "token-other")
            assertEquals(200, like.responseCode)
            AppHost.runUntil(it) { _ -> badge.takeIf { b -> b.text == "1" && b.visibility == View.VISIBLE } }
        }
        // Cleared so later tests do not pick up the URL of a server that is about to stop.
        System.clearProperty("brirafen.socket.url")
        socket.stop()
    }

    @Test
    fun reportFromTheChatOpensTheReportScreen() {
        val pubnub = PubNubServer().start()
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            it.onActivity { chat.binding.clearIcon.performClick() }
            val report = AppHost.runUntil(it) { _ -> chat.childFragmentManager.findFragmentByTag("ChatActionSheetDialog")?.view?.let { v -> findShown(v, "Report") } }
            it.onActivity { clickable(report).performClick() }
            it.waitFor(com.brirafen.app.ui.home.ReportAccountFragment::class.java)
        }
    }

    @Test
    fun aFreeUserOutOfCallsGetsTheUpgradeSheetAndThePurchaseScreen() {
        // Both call quotas are zero, and both users are ready for both kinds, so the icon offers a
        // call the user cannot make.
        me.videoCallsLeft = 0
        me.audioCallsLeft = 0
        // Both sides turned calls on in this conversation.
        me.videoReady.add(other.ref); me.audioReady.add(other.ref)
        other.videoReady.add(me.ref); other.audioReady.add(me.ref)
        val pubnub = PubNubServer().start()
        earlierMessage(pubnub, "Earlier hello")
        val (scenario, chat) = openChat(pubnub)
        scenario.use {
            it.onActivity { chat.binding.menuIcon.performClick() }
            // The upgrade sheet is found by its fragment tag, and its Buy Premium button leads to
            // the purchase screen.
            val buy = AppHost.runUntil(it) { _ -> chat.childFragmentManager.findFragmentByTag("Out of Video Calls. Get Premium")?.view?.let { v -> findShown(v, "Buy Premium") } }
            it.onActivity { clickable(buy).performClick() }
            it.waitFor(com.brirafen.app.ui.subscriptions.BuySubscriptionFragment::class.java)
            // No call is ever created on the backend.
            assertTrue(backend.calls.isEmpty())
        }
    }
}
