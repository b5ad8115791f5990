/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a NotificationModel kept in a
 * field, taken from the data map or, failing that, from the notification payload. It then routes
 * the message by its type. A call type (video_call, audio_call, audio_call_new) goes out as a
 * local broadcast while the app's own process is in the foreground. Other data messages, and calls
 * arriving in the background, go to showNotificationWithAvatar, which fetches and rounds the
 * avatar and passes it to showNotification to build the tap Intent and post the notification. Both
 * show methods read notificationData and baseContext with !!, so onMessageReceived must fill those
 * fields before either runs.
 */
package com.brirafen.app.services

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brirafen.app.R
import com.brirafen.app.data.response.pubnub.PubnubNotification
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import androidx.core.app.NotificationCompat

import app.chat.NotificationModel

import com.google.gson.Gson

import app.ui.errors.CommonUtils

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The system creates this service and calls onNewToken and onMessageReceived on it; all
 * per-message state lives in the three fields below, so each message overwrites what the previous
 * one left.
 */
class FCMHandler : FirebaseMessagingService() {
    /**
     * Replaced on every message that has a data map or a notification payload; the show methods
     * read it afterwards rather than taking it as a parameter.
     */
    private var notificationData: NotificationModel? = null
    /**
     * Set from getBaseContext() on each message; stays null until the first message arrives, and
     * showNotification uses it for TaskStackBuilder, the foreground check and NotificationManager.
     */
    private var baseContext: Context? = null
    /**
     * Snapshot taken once per data message and used only for call routing; showNotification runs
     * its own foreground check instead of reading this.
     */
    private var isAppForeground = false
    /**
     * Called when FCM issues a registration token; the token is only passed to
     * CommonUtils.logError with the tag "Pubnub" and is not stored here.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        CommonUtils.logError("New Token ", newToken, "Pubnub")
    }

    /**
     * A non-empty data map wins over the notification payload; a message with neither does
     * nothing.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data
        baseContext = getBaseContext()
        if (!remoteMessage.data.isNullOrEmpty()) {
            try {
                // If the check throws, the field keeps its value from the previous message, or
                // false on the first one.
                isAppForeground = isAppInForeground(baseContext!!)

            }catch (e : Exception){

            }
            // Arguments are positional, so their order must match NotificationModel's constructor;
            // a missing key becomes null.
            notificationData = NotificationModel(
                data["title"],
                data["message"],
                data["url"],
                data["avatar"],
                data["type"],
                data["ref"],
                data["agora_token"],
                data["channel_name"],
                data["app_id"],
                data["first_name"],
                data["receiver_avatar"],
                data["conversation_id"],
                data["request_id"]
            )
            // uid and duration arrive as strings; a non-numeric value makes toInt throw
            // NumberFormatException, which nothing here catches, so the message is dropped. When a
            // key is absent, the model keeps whatever it already holds.
            if (data["uid"] != null){
                notificationData!!.uid=data["uid"]!!.toInt()
            }
            if (data["duration"] != null){
                notificationData!!.duration=data["duration"]!!.toInt()
            }

            val activityManager =
                baseContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // When the data payload lacks a title or message, try Gson on the map's string form
            // first, then the notification payload.
            if (notificationData!!.message.isNullOrEmpty() || notificationData!!.title.isNullOrEmpty()){
                // A successful parse replaces the whole model, so call fields such as avatar and
                // ref are lost and the type is forced to "message".
                try {
                    val mapper = Gson()
                    val notificationApp =
                        mapper.fromJson(data.toString(), PubnubNotification::class.java) as PubnubNotification
                    println("Pubnub notification $notificationApp")
                    // Only title, message and type are set on this fresh model.
                    notificationData=NotificationModel()
                    notificationData!!.title=notificationApp.data.sender_name
                    notificationData!!.message=notificationApp.data.content
                    notificationData!!.type="message"
                }catch (e: Exception){
                    try {
                        // Safe calls give null when the message has no notification payload, and
                        // the copy is skipped in that case.
                        val notificationTitle=remoteMessage.notification?.title
                        val text=remoteMessage.notification?.body
                        notificationData=NotificationModel()
                        // Title and body are copied only when both are non-empty; otherwise the
                        // blank model stays, which showNotificationWithAvatar will not post.
                        if (!notificationTitle.isNullOrEmpty() && !text.isNullOrEmpty()){
                            notificationData=NotificationModel()
                            notificationData!!.title=remoteMessage.notification!!.title
                            notificationData!!.message=remoteMessage.notification!!.body
                            notificationData!!.type="message"
                        }
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }


            // Example: type "audio_call" while in the foreground sends a broadcast with the
            // R.string.audio_call_action action. The same message in the background becomes a
            // notification whose tap opens SplashActivity with the same fields as extras.
            if (notificationData!!.type != null && notificationData!!.type == "video_call") {
                if (isAppForeground) {
                    // LocalBroadcastManager only delivers to receivers registered in this process
                    // for this action, and these extra keys are the contract with those receivers.
                    val i = Intent(getString(R.string.video_call_action))
                    i.putExtra("USER_NAME", notificationData!!.firstName)
                    i.putExtra("USER_IMAGE_URL", notificationData!!.avatar)
                    i.putExtra("REFID", notificationData!!.ref)
                    i.putExtra("FROM_NOTIFICATION", true)
                    i.putExtra("AGORA_CHANNEL_NAME", notificationData!!.channelName)
                    i.putExtra("AGORA_ACCESS_TOKEN", notificationData!!.agoraToken)
                    // uid and duration are Ints here; when they were absent from the payload, the
                    // model's own values are sent.
                    i.putExtra("USER_ID", notificationData!!.uid)
                    i.putExtra("AGORA_APP_ID", notificationData!!.appId)
                    i.putExtra("CALL_DURATION", notificationData!!.duration)
                    i.putExtra("USER_AVATAR", notificationData!!.receiverAvatar)
                    i.putExtra("IS_FROM_CHAT", false)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i)
                } else {
                    showNotificationWithAvatar()
                }
            } else if (notificationData!!.type != null && notificationData!!.type == "audio_call") {
                if (isAppForeground) {
                    val i = Intent(getString(R.string.audio_call_action))
                    i.putExtra("USER_NAME", notificationData!!.firstName)
                    i.putExtra("USER_IMAGE_URL", notificationData!!.avatar)
                    i.putExtra("REFID", notificationData!!.ref)
                    i.putExtra("FROM_NOTIFICATION", true)
                    i.putExtra("AGORA_CHANNEL_NAME", notificationData!!.channelName)
                    i.putExtra("AGORA_ACCESS_TOKEN", notificationData!!.agoraToken)
                    i.putExtra("USER_ID", notificationData!!.uid)
                    i.putExtra("AGORA_APP_ID", notificationData!!.appId)
                    i.putExtra("CALL_DURATION", notificationData!!.duration)
                    i.putExtra("USER_AVATAR", notificationData!!.receiverAvatar)
                    i.putExtra("IS_FROM_CHAT", false)
                    // Unlike video_call, the audio call broadcasts also carry the conversation and
                    // request ids.
                    i.putExtra("conversation_id", notificationData!!.conversationId)
                    i.putExtra("request_id", notificationData!!.requestId)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i)
                } else {
                    showNotificationWithAvatar()
                }
            } else if (notificationData!!.type != null && notificationData!!.type == "audio_call_new") {
                if (isAppForeground) {
                    // This broadcast puts the caller's avatar under USER_AVATAR and the other
                    // avatar under "receiver_avatar", and sends no USER_IMAGE_URL.
                    val i = Intent(getString(R.string.audio_call_action_new))
                    i.putExtra("USER_NAME", notificationData!!.firstName)
                    i.putExtra("USER_AVATAR", notificationData!!.avatar)
                    i.putExtra("REFID", notificationData!!.ref)
                    i.putExtra("FROM_NOTIFICATION", true)
                    i.putExtra("AGORA_CHANNEL_NAME", notificationData!!.channelName)
                    i.putExtra("AGORA_ACCESS_TOKEN", notificationData!!.agoraToken)
                    i.putExtra("USER_ID", notificationData!!.uid)
                    i.putExtra("AGORA_APP_ID", notificationData!!.appId)
                    i.putExtra("CALL_DURATION", notificationData!!.duration)
                    i.putExtra("receiver_avatar", notificationData!!.receiverAvatar)
                    i.putExtra("IS_FROM_CHAT", false)
                    i.putExtra("conversation_id", notificationData!!.conversationId)
                    i.putExtra("request_id", notificationData!!.requestId)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i)
                } else {
                    showNotificationWithAvatar()
                }
            } else {
                // Any other type, including null, ends as a plain notification.
                showNotificationWithAvatar()
            }
        }else if (remoteMessage.notification != null){
            println("Create from notification")
            notificationData=NotificationModel()
            notificationData!!.title=remoteMessage.notification!!.title
            notificationData!!.message=remoteMessage.notification!!.body
            notificationData!!.type="message"
            println("Notification Moodel $notificationData")
            // With both texts present it goes through the avatar path; avatar is null here, so
            // default_profile becomes the large icon.
            if (!notificationData!!.title.isNullOrEmpty() && !notificationData!!.message.isNullOrEmpty()) {
                showNotificationWithAvatar()
                return
            }
            // Otherwise a bare notification is posted with whatever title or body exists, under
            // the fixed id 435345, so each such post replaces the previous one.
            val notification = remoteMessage.notification
            val context = baseContext!!
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val channelId = getString(R.string.my_notification_channel)
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setSound(sound)
                .setContentTitle(notification!!.title)
                .setContentText(notification.body)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not change the importance it already
            // has, so calling this on every post is harmless.
            notificationManager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH))
            notificationManager.notify(435345, builder.build())
        }
    }

    /**
     * Posts nothing unless title and message are both non-empty. FirebaseMessagingService calls
     * onMessageReceived off the main thread, which is why the blocking download below can run
     * inline.
     */
    fun showNotificationWithAvatar() {
        val title = notificationData!!.title
        val text = notificationData!!.message
        val avatar = notificationData!!.avatar
        if (title != null && title.isNotEmpty() && text != null && text.isNotEmpty()) {
            if (avatar != null) {
                val `in`: InputStream?
                var bitmap: Bitmap? = null
                try {
                    // A malformed avatar string throws MalformedURLException, which is an
                    // IOException, so it falls back to default_profile like a failed download.
                    val url = URL(avatar)
                    // instrument wraps the connection so Firebase Performance Monitoring records
                    // the request; the cast expects an http or https URL.
                    val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                    connection.doInput = true
                    connection.connect()
                    `in` = connection.inputStream
                    if (`in` != null) {
                        // decodeStream returns null for data it cannot decode, which also leads to
                        // the default image.
                        val dBitmap = BitmapFactory.decodeStream(`in`)
                        if (dBitmap == null) {
                            bitmap = null
                        } else {
                            bitmap = createRoundedBitmap(dBitmap)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                if (bitmap != null) {
                    showNotification(bitmap)
                } else {
                    showNotification(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.default_profile
                        )
                    )
                }
            } else {
                showNotification(
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.default_profile
                    )
                )
            }
        }
    }

    /**
     * Builds the tap Intent from the model's type, then posts the notification.
     */
    fun showNotification(bitmap: Bitmap?) {
        // toInt keeps only the low 32 bits of the millisecond clock, so the id may be negative.
        // Posts a millisecond or more apart still get different ids and stack instead of replacing
        // each other.
        val m = System.currentTimeMillis().toInt()
        val CHANNEL_ID = getString(R.string.my_notification_channel)
        val ADD_ACTION = getString(R.string.appier_notification_add_action)
        val REPLY_ACTION = getString(R.string.appier_notification_reply_library_action)
        var i = Intent(ADD_ACTION)
        var defaultIntent = false
        try {
            val type = notificationData!!.type
            // Null, empty and "approved" types open the splash screen in a fresh task with no
            // extras.
            if (type == null || type == "" || type == "approved") {
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                i.setClass(this, SplashActivity::class.java)
            } else {
                val extras = Bundle()
                try {
                    // Every branch targets SplashActivity; they differ only in which extras go
                    // into the bundle, and the "TYPE" key carries the type along.
                    when (type) {
                        "invitation", "message", "matches", "discover", "likes" -> {
                            i.setClass(this, SplashActivity::class.java)
                            extras.putString("TYPE", notificationData!!.type)
                        }

                        "audio_call_new", "video_call" -> {
                            i.setClass(this, SplashActivity::class.java)
                            extras.putString("USER_NAME", notificationData!!.firstName)
                            extras.putString("USER_IMAGE_URL", notificationData!!.avatar)
                            extras.putString("REFID", notificationData!!.ref)
                            extras.putBoolean("FROM_NOTIFICATION", true)
                            extras.putString("AGORA_CHANNEL_NAME", notificationData!!.channelName)
                            extras.putString("AGORA_ACCESS_TOKEN", notificationData!!.agoraToken)
                            extras.putInt("USER_ID", notificationData!!.uid)
                            extras.putString("AGORA_APP_ID", notificationData!!.appId)
                            extras.putInt("CALL_DURATION", notificationData!!.duration)
                            extras.putString("USER_AVATAR", notificationData!!.receiverAvatar)
                            extras.putBoolean("IS_FROM_CHAT", false)
                            extras.putString("TYPE", notificationData!!.type)
                            if (type == "audio_call_new") {
                                extras.putString("USER_AVATAR", notificationData!!.avatar)
                                extras.putString("receiver_avatar", notificationData!!.receiverAvatar)
                                extras.putString("conversation_id", notificationData!!.conversationId)
                                extras.putString("request_id", notificationData!!.requestId)
                            }
                        }

                        "audio_call" -> {
                            i.setClass(this, SplashActivity::class.java)
                            extras.putString("USER_NAME", notificationData!!.firstName)
                            extras.putString("USER_IMAGE_URL", notificationData!!.avatar)
                            extras.putString("REFID", notificationData!!.ref)
                            extras.putBoolean("FROM_NOTIFICATION", true)
                            extras.putString("AGORA_CHANNEL_NAME", notificationData!!.channelName)
                            extras.putString("AGORA_ACCESS_TOKEN", notificationData!!.agoraToken)
                            extras.putInt("USER_ID", notificationData!!.uid)
                            extras.putString("AGORA_APP_ID", notificationData!!.appId)
                            extras.putInt("CALL_DURATION", notificationData!!.duration)
                            extras.putString("USER_AVATAR", notificationData!!.receiverAvatar)
                            extras.putBoolean("IS_FROM_CHAT", false)
                            extras.putString("TYPE", notificationData!!.type)
                            extras.putString("conversation_id", notificationData!!.conversationId)
                            extras.putString("request_id", notificationData!!.requestId)
                        }

                        "deep_link", "deep_link_out" -> {
                            i.setClass(this, SplashActivity::class.java)
                            extras.putString("NOTIFICATION_TITLE", notificationData!!.title)
                            extras.putString("NOTIFICATION_URL", notificationData!!.url)
                            extras.putString("TYPE", notificationData!!.type)
                        }

                        else -> i.setClass(this, SplashActivity::class.java)
                    }
                    i.putExtras(extras)
                } catch (e: Exception) {
                    defaultIntent = true
                }
            }
        } catch (e: Exception) {
            defaultIntent = true
        }

        // On any failure above, just open the splash screen in a fresh task
        if (defaultIntent) {
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // setClass returns the same Intent, so this reassignment keeps the same object.
            i = i.setClass(this, SplashActivity::class.java)
        }

        // A stack built from a single Intent gives a PendingIntent that starts that activity as
        // the root of a new task.
        val stackBuilder = TaskStackBuilder.create(baseContext)
        stackBuilder.addNextIntent(i)

        var addPendingIntent: PendingIntent? = null

        // In the foreground no content intent is set, so tapping the notification only dismisses
        // it.
        if (!isAppInForeground(baseContext!!)){
            try {
                // Android 12 (S) and later require a mutability flag. With request code 0 and
                // FLAG_UPDATE_CURRENT, every notification shares one PendingIntent, since action
                // and class are always the same, and its extras become those of the latest post.
                addPendingIntent = stackBuilder.getPendingIntent(0, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // BigTextStyle lets a long message expand; on Android 8 and later, sound and vibration
        // follow the channel rather than setDefaults.
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(notificationData!!.title)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(bitmap)
            .setContentText(
                notificationData!!.message
            )
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true).setContentIntent(addPendingIntent)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(
                        notificationData!!.message
                    )
            )
            .setTicker(
                notificationData!!.message
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        val manager = baseContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel's display name is the same string as its id.
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)

        manager.createNotificationChannel(channel)
        // Incoming video_call and audio_call notifications disappear after 15000 ms (15 s);
        // audio_call_new has no timeout.
        if (notificationData!!.type == "video_call") {
            builder.setTimeoutAfter(15000)
        } else if (notificationData!!.type == "audio_call") {
            builder.setTimeoutAfter(15000)
        }
        // A message posted while the app is in the foreground disappears after 5 s.
        if (notificationData!!.type=="message" && isAppInForeground(baseContext!!)){
            builder.setTimeoutAfter(5000)
        }
        val notification = builder.build()
        manager.notify(m, notification)
    }

    companion object {
        /**
         * First paints an opaque-shape mask as a rounded rectangle the size of the image. SRC_IN
         * then keeps the image's pixels only where that mask was drawn, which turns the corners
         * transparent.
         */
        fun createRoundedBitmap(bitmap: Bitmap): Bitmap {
            val output = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(output)

            val color = -0xbdbdbe
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)
            // The corner radius is a fixed 50 px. A 100x100 avatar therefore becomes a full
            // circle, while a 400x400 one only gets rounded corners.
            val roundPx = 50f

            paint.isAntiAlias = true
            // Clears the new bitmap to fully transparent, so everything outside the rounded
            // rectangle stays transparent after SRC_IN.
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = color
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)

            return output
        }

        /**
         * True only when a process whose name exactly equals the package name reports
         * IMPORTANCE_FOREGROUND. A process with a suffixed name such as ":remote" does not count.
         */
        fun isAppInForeground(context: Context): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningProcesses = activityManager.runningAppProcesses
            // runningAppProcesses can return null, and that case is reported as not in the
            // foreground.
            if (runningProcesses != null) {
                val packageName = context.packageName
                for (processInfo in runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        processInfo.processName == packageName
                    ) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
