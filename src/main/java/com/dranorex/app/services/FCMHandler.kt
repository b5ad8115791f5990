/*
 * Turns incoming Firebase push messages into either an in-app intent or a system notification.
 * onMessageReceived copies the message into the pushPayload field and records whether the app
 * process is in the foreground. For the three call types in the foreground it sends an intent
 * through a.a(...).c and stops; otherwise it calls loadImageAndNotify, which downloads and rounds
 * the avatar and passes it to showNotification. showNotification then attaches a pending intent
 * built by buildIntent. Those later methods take no arguments and read pushPayload, appContext and
 * isAppInForeground, so onMessageReceived must set them first, and each new message overwrites
 * them.
 */
package com.dranorex.app.services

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
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import com.google.firebase.messaging.FirebaseMessagingService
import com.dranorex.app.R
import com.dranorex.app.ui.splashScreen.SplashActivity

import d.k.b.q
import d.k.b.r
import d.w.a.a

import e.g.c.i0.u
import shared.push.data.model.PushPayload

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The platform creates this service and calls onMessageReceived; the three fields below live as
 * long as the service instance and carry one message's state into the helper methods.
 */
class FCMHandler: FirebaseMessagingService() {

    /**
     * Null until the first message arrives. loadImageAndNotify returns early when the title or
     * message is null or empty, so showNotification and buildIntent only ever run with both texts
     * set.
     */
    private var pushPayload: PushPayload? = null
    private var appContext: Context? = null
    /**
     * Stays false until isAppRunning succeeds once; when that call throws, the value left by the
     * previous message is used.
     */
    private var isAppInForeground: Boolean = false

    override fun onMessageReceived(remoteMessage: u) {
        super.onMessageReceived(remoteMessage)
        // Only the keys are logged, the values carry call tokens
        println("Firebase data:-${remoteMessage.f0().keys}")
        // A message with data entries takes this path; one without data goes to the else branch,
        // which copies only a title and a message.
        if(remoteMessage.f0().isNotEmpty())
        {
            appContext = baseContext
            try{
                // isAppRunning applies !! to its argument, so a null baseContext throws
                // NullPointerException here, and the catch swallows it.
                isAppInForeground = isAppRunning(appContext)
            } catch (ex: Exception){
                // keep the previous foreground state
            }
           // A key missing from the map leaves its payload field null. For example, a message
           // without "avatar" later skips the download and gets the circle_white fallback.
           remoteMessage.f0().also { data ->
               // Build the push payload from the data message
               val payload = PushPayload(notificationId = 435345, title = data["title"], message = data["message"],
                   url = data["url"], avatar = data["avatar"], type = data["type"], ref = data["ref"],
                   agoraToken = data["agora_token"], channelName = data["channel_name"], appId = data["app_id"],
                   firstName = data["first_name"], receiverAvatar = data["receiver_avatar"], conversationid = data["conversation_id"],
                   requestid = data["request_id"])
               // uid and duration are set only when present and are parsed with toInt, so "42"
               // becomes 42; absent keys keep PushPayload's defaults, which buildIntent later
               // reads with !!.
               data["uid"]?.let { payload.userId = it.toInt() }
               data["duration"]?.let { payload.duration = it.toInt() }
               // Stored in the field because loadImageAndNotify, showNotification and buildIntent
               // read the payload from here rather than from a parameter.
               pushPayload = payload
               // Shadows the field with a non-null local; the !! depends on baseContext having
               // been assigned a few lines above.
               val appContext = appContext!!
               val activityManager: ActivityManager =
                   appContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
               pushPayload?.let { afcmPayload ->
                   when {
                       // Each call type is sent in-app only while the app is in the foreground; in
                       // the background this branch does nothing and control reaches
                       // loadImageAndNotify, which posts a notification whose tap intent carries
                       // the same keys.
                       afcmPayload.type != null && afcmPayload.type == "video_call" -> {
                           if (isAppInForeground) {
                               // These extra keys match the bundle keys that buildIntent writes
                               // for video_call, so the broadcast and the notification tap deliver
                               // the same data.
                               val videoCallIntent =
                                   Intent("com.dranorex.app_VIDEO_CALL")
                               videoCallIntent.putExtra(
                                   "USER_NAME",
                                   afcmPayload.firstName
                               )
                               videoCallIntent.putExtra(
                                   "USER_IMAGE_URL",
                                   afcmPayload.avatar
                               )
                               videoCallIntent.putExtra("REFID", afcmPayload.ref)
                               videoCallIntent.putExtra("FROM_NOTIFICATION", true)
                               videoCallIntent.putExtra(
                                   "AGORA_CHANNEL_NAME",
                                   afcmPayload.channelName
                               )
                               videoCallIntent.putExtra(
                                   "AGORA_ACCESS_TOKEN",
                                   afcmPayload.agoraToken
                               )
                               videoCallIntent.putExtra("USER_ID", afcmPayload.userId)
                               videoCallIntent.putExtra(
                                   "AGORA_APP_ID",
                                   afcmPayload.appId
                               )
                               videoCallIntent.putExtra(
                                   "CALL_DURATION",
                                   afcmPayload.duration
                               )
                               videoCallIntent.putExtra(
                                   "USER_AVATAR",
                                   afcmPayload.receiverAvatar
                               )
                               videoCallIntent.putExtra("IS_FROM_CHAT", false)
                               // Returning here skips loadImageAndNotify, so a foreground call
                               // produces no system notification.
                               a.a(this@FCMHandler)
                                   .c(videoCallIntent)
                               return
                           }
                       }
                       // Unlike video_call, both audio types also send conversation_id and
                       // request_id, under lower-case keys.
                       afcmPayload.type != null && afcmPayload.type == "audio_call" -> {
                           if (isAppInForeground) {
                               val videoCallIntent =
                                   Intent("com.dranorex.app_AUDIO_CALL")
                               videoCallIntent.putExtra(
                                   "USER_NAME",
                                   afcmPayload.firstName
                               )
                               videoCallIntent.putExtra(
                                   "USER_IMAGE_URL",
                                   afcmPayload.avatar
                               )
                               videoCallIntent.putExtra("REFID", afcmPayload.ref)
                               videoCallIntent.putExtra("FROM_NOTIFICATION", true)
                               videoCallIntent.putExtra(
                                   "AGORA_CHANNEL_NAME",
                                   afcmPayload.channelName
                               )
                               videoCallIntent.putExtra(
                                   "AGORA_ACCESS_TOKEN",
                                   afcmPayload.agoraToken
                               )
                               videoCallIntent.putExtra("USER_ID", afcmPayload.userId)
                               videoCallIntent.putExtra(
                                   "AGORA_APP_ID",
                                   afcmPayload.appId
                               )
                               videoCallIntent.putExtra(
                                   "CALL_DURATION",
                                   afcmPayload.duration
                               )
                               videoCallIntent.putExtra(
                                   "USER_AVATAR",
                                   afcmPayload.receiverAvatar
                               )
                               videoCallIntent.putExtra("IS_FROM_CHAT", false)
                               videoCallIntent.putExtra(
                                   "conversation_id", afcmPayload.conversationid
                               )
                               videoCallIntent.putExtra(
                                   "request_id", afcmPayload.requestid
                               )
                               a.a(this@FCMHandler)
                                   .c(videoCallIntent)
                               return
                           }

                       }
                       // Carries the same extras as audio_call but under its own action, so the
                       // two types can be told apart by action alone. buildIntent's audio_call_new
                       // bundle leaves out conversation_id and request_id.
                       afcmPayload.type != null && afcmPayload.type == "audio_call_new" -> {
                           if (isAppInForeground) {
                               val videoCallIntent =
                                   Intent("com.dranorex.app_AUDIO_CALL_NEW")
                               videoCallIntent.putExtra(
                                   "USER_NAME",
                                   afcmPayload.firstName
                               )
                               videoCallIntent.putExtra(
                                   "USER_IMAGE_URL",
                                   afcmPayload.avatar
                               )
                               videoCallIntent.putExtra("REFID", afcmPayload.ref)
                               videoCallIntent.putExtra("FROM_NOTIFICATION", true)
                               videoCallIntent.putExtra(
                                   "AGORA_CHANNEL_NAME",
                                   afcmPayload.channelName
                               )
                               videoCallIntent.putExtra(
                                   "AGORA_ACCESS_TOKEN",
                                   afcmPayload.agoraToken
                               )
                               videoCallIntent.putExtra("USER_ID", afcmPayload.userId)
                               videoCallIntent.putExtra(
                                   "AGORA_APP_ID",
                                   afcmPayload.appId
                               )
                               videoCallIntent.putExtra(
                                   "CALL_DURATION",
                                   afcmPayload.duration
                               )
                               videoCallIntent.putExtra(
                                   "USER_AVATAR",
                                   afcmPayload.receiverAvatar
                               )
                               videoCallIntent.putExtra("IS_FROM_CHAT", false)
                               videoCallIntent.putExtra(
                                   "conversation_id", afcmPayload.conversationid
                               )
                               videoCallIntent.putExtra(
                                   "request_id", afcmPayload.requestid
                               )
                               a.a(this@FCMHandler)
                                   .c(videoCallIntent)
                               return
                           }

                       }
                   }
               }
                // Reached for every non-call type, and for call types when the app is not in the
                // foreground. A foreground "message" push gets this far but is then dropped in
                // showNotification.
                loadImageAndNotify()
            }

        }
        else
        {
            // When g0() returns null, nothing is shown for this message.
            remoteMessage.g0()?.let {
                // Only title and message are copied, so type, avatar and the other fields keep
                // PushPayload's defaults.
                pushPayload = PushPayload()
                pushPayload?.title = it.a
                pushPayload?.message = it.b
                appContext = baseContext
                // This is the same test that loadImageAndNotify uses for its early return, so a
                // notification missing one of its texts is still shown by this branch instead of
                // being dropped.
                if(pushPayload?.title.isNullOrEmpty() || pushPayload?.message.isNullOrEmpty())
                {
                    // Plain notification on the default channel, without image or intent
                    val applicationContext = baseContext
                    val soundUri = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION
                    )
                    // NotificationChannel exists only from API 26 (O), so older devices skip
                    // channel creation.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                        (applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                            NotificationChannel("dranorex_channel", "dranorex_channel", NotificationManager.IMPORTANCE_HIGH))
                    val notificationBuilder = r(applicationContext, "dranorex_channel")
                    notificationBuilder.t.icon = R.drawable.dranorex_notification_icon
                    notificationBuilder.h(soundUri)
                    notificationBuilder.e(it.a)
                    notificationBuilder.d(it.b)
                    val notificationManager =
                        applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    // Uses a fixed id, so each plain notification replaces the previous one posted
                    // here. showNotification instead uses time-based ids.
                    notificationManager.notify(435345, notificationBuilder.a())
                }else{
                    loadImageAndNotify()
                }
            }
        }
    }

    /**
     * Blocks on the avatar download before posting, so the notification appears only after the
     * connection finishes or fails.
     */
    private fun loadImageAndNotify() {
        // Without both texts nothing is posted at all; the data path has no other fallback.
        if(pushPayload?.title.isNullOrEmpty() || pushPayload?.message.isNullOrEmpty())
            return
        val bitmap = if(pushPayload?.avatar!=null) {
            try {
                (URL(pushPayload?.avatar).openConnection() as HttpURLConnection).run {
                    doInput = true
                    connect()
                    getInputStream()?.run {
                        // decodeStream returns null for bytes it cannot decode, which leaves
                        // bitmap null so that the fallback below applies. A radius of 50 turns a
                        // 100x100 avatar into a full circle.
                        BitmapFactory.decodeStream(this)?.let { toRoundedBitmap(it, 50) }
                    }
                }
            } catch (e: IOException) {
                // Catches connection failures and bad URLs, since MalformedURLException is an
                // IOException; any other exception reaches onMessageReceived's caller.
                e.printStackTrace()
                null
            }
        } else null
        // circle_white is used whenever there is no avatar or its download or decoding failed.
        showNotification(bitmap ?: BitmapFactory.decodeResource(resources,
            R.drawable.circle_white))
    }

    private fun showNotification(bitmap: Bitmap) {
        if(isAppInForeground)
        {
            // In the foreground only type "message" is suppressed; every other type, call types
            // included, still posts.
            pushPayload?.type?.let {
                when(it){
                    "message"->{
                        return
                    }
                }
            }
        }
        var notificationIcon: Int = R.drawable.dranorex_notification_icon
        // The Long is truncated to its low 32 bits, so the id can be negative. Posts made in
        // different milliseconds get different ids, so the notifications stack instead of
        // replacing each other.
        val notificationId = System.currentTimeMillis().toInt()
        // The channel id and name are the push type itself, so each type gets its own user-visible
        // channel. A null or empty type uses "dranorex_channel".
        val channelId = pushPayload?.type?.run { if(this.isNotEmpty())this else "dranorex_channel" } ?: "dranorex_channel"
        // appContext must already be set by onMessageReceived; the !! two lines below throws
        // otherwise.
        val stackBuilder = TaskStackBuilder.create(appContext)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val packageName = appContext!!.packageName
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val bigStyle = q()

        bigStyle.b = r.b(pushPayload?.title)
        bigStyle.d(pushPayload?.message)
        val notificationBuilder: r
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            // Re-creating a channel with an existing id does not reset the importance or sound the
            // user chose, so later messages of the same type reuse that channel's settings.
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
            channel.description = "dranorex_notification_channel"
            channel.setSound(defaultSoundUri, AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build())
            notificationManager.createNotificationChannel(channel)
            // Both branches make the same calls on r. Here the sound lives on the channel, while
            // the pre-O branch passes the sound URI to h and sets PRIORITY_HIGH, which older
            // versions use instead of channel importance.
            notificationBuilder = r(this, channelId)
            // buildIntent runs once per post, so the pending intent carries this message's extras.
            stackBuilder.addNextIntent(buildIntent())
            // From O on the request code is the notification id with FLAG_IMMUTABLE; before O it
            // is 0 with FLAG_UPDATE_CURRENT.
            val pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.e(pushPayload?.title)
            notificationBuilder.t.icon = notificationIcon
            notificationBuilder.g(bitmap)
            notificationBuilder.d(pushPayload?.message)
            notificationBuilder.f(-1)
            notificationBuilder.c(true)
            notificationBuilder.g = pendingIntent
            notificationBuilder.j(pushPayload?.message)
            notificationBuilder.i(bigStyle)
        }
        else
        {
            notificationBuilder = r(this, channelId)
            stackBuilder.addNextIntent(buildIntent())
            // Every intent built here has the same action and class, so with request code 0 they
            // all match one PendingIntent. FLAG_UPDATE_CURRENT then gives the older notifications'
            // taps the newest extras.
            val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.e(pushPayload?.title)
            notificationBuilder.t.icon = notificationIcon
            notificationBuilder.g(bitmap)
            notificationBuilder.d(pushPayload?.message)
            notificationBuilder.f(-1)
            notificationBuilder.c(true)
            notificationBuilder.g = pendingIntent
            notificationBuilder.h(defaultSoundUri)
            notificationBuilder.i(bigStyle)
            notificationBuilder.j(pushPayload?.message)
            notificationBuilder.j = Notification.PRIORITY_HIGH
        }
        // Call notifications time out after 15 seconds
        if(pushPayload?.type == "video_call" || pushPayload?.type == "audio_call")
            // audio_call_new is not in this test, so its notifications have no timeout.
            notificationBuilder.r = 15000L
        // build is called on whichever builder the version branch created, so both paths post
        // through the same notify call.
        notificationManager.notify(notificationId, notificationBuilder.a())
    }

    /**
     * Every branch targets SplashActivity; the branches differ only in task flags and extras.
     */
    private fun buildIntent(): Intent {
        val resultIntent = Intent("com.dranorex.app_NOTIFICATION")
        try{
            // takeIf turns an empty type or "approved" into null, so these, like a missing type,
            // open SplashActivity in a new, cleared task with no extras.
            when(pushPayload?.type?.takeIf { !it.isNullOrEmpty() && it!="approved" })
            {
                null -> {
                    resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    resultIntent.setClass(this, SplashActivity::class.java)
                }
                else -> {
                    val resultBundle = Bundle()
                    // Every listed type writes its own name under "TYPE", so SplashActivity
                    // receives the type that chose the extras.
                    when(pushPayload?.type){
                        "matches", "discover", "message", "invitation", "likes"->{
                            resultIntent.setClass(this, SplashActivity::class.java)
                            resultBundle.putString("TYPE", pushPayload?.type)
                        }
                        "deep_link", "deep_link_out"->{
                            resultIntent.setClass(this, SplashActivity::class.java)
                            resultBundle.putString("NOTIFICATION_TITLE", pushPayload?.title)
                            resultBundle.putString("NOTIFICATION_URL", pushPayload?.url)
                            resultBundle.putString("TYPE", pushPayload?.type)
                        }
                        "video_call"->{
                            resultIntent.setClass(this, SplashActivity::class.java)
                            resultBundle.putString("USER_NAME", pushPayload?.firstName)
                            resultBundle.putString("USER_IMAGE_URL", pushPayload?.avatar)
                            resultBundle.putString("REFID", pushPayload?.ref)
                            resultBundle.putBoolean("FROM_NOTIFICATION", true)
                            resultBundle.putString("AGORA_CHANNEL_NAME", pushPayload?.channelName)
                            resultBundle.putString("AGORA_ACCESS_TOKEN", pushPayload?.agoraToken)
                            // The !! on userId and duration throws NullPointerException when uid
                            // or duration was absent, in all three call branches. The catch below
                            // then leaves the intent with no extras, because putExtras is never
                            // reached.
                            resultBundle.putInt("USER_ID", pushPayload?.userId!!)
                            resultBundle.putString("AGORA_APP_ID", pushPayload?.appId)
                            resultBundle.putInt("CALL_DURATION", pushPayload?.duration!!)
                            resultBundle.putString("USER_AVATAR", pushPayload?.receiverAvatar)
                            resultBundle.putBoolean("IS_FROM_CHAT", false)
                            resultBundle.putString("TYPE", pushPayload?.type)
                        }
                        "audio_call"->{
                            resultIntent.setClass(this, SplashActivity::class.java)
                            resultBundle.putString("USER_NAME", pushPayload?.firstName)
                            resultBundle.putString("USER_IMAGE_URL", pushPayload?.avatar)
                            resultBundle.putString("REFID", pushPayload?.ref)
                            resultBundle.putBoolean("FROM_NOTIFICATION", true)
                            resultBundle.putString("AGORA_CHANNEL_NAME", pushPayload?.channelName)
                            resultBundle.putString("AGORA_ACCESS_TOKEN", pushPayload?.agoraToken)
                            resultBundle.putInt("USER_ID", pushPayload?.userId!!)
                            resultBundle.putString("AGORA_APP_ID", pushPayload?.appId)
                            resultBundle.putInt("CALL_DURATION", pushPayload?.duration!!)
                            resultBundle.putString("USER_AVATAR", pushPayload?.receiverAvatar)
                            resultBundle.putBoolean("IS_FROM_CHAT", false)
                            resultBundle.putString("TYPE", pushPayload?.type)
                            // Only audio_call adds conversation_id and request_id to the bundle.
                            resultBundle.putString("conversation_id", pushPayload?.conversationid)
                            resultBundle.putString("request_id", pushPayload?.requestid)
                        }
                        "audio_call_new"->{
                            resultIntent.setClass(this, SplashActivity::class.java)
                            resultBundle.putString("USER_NAME", pushPayload?.firstName)
                            resultBundle.putString("USER_IMAGE_URL", pushPayload?.avatar)
                            resultBundle.putString("REFID", pushPayload?.ref)
                            resultBundle.putBoolean("FROM_NOTIFICATION", true)
                            resultBundle.putString("AGORA_CHANNEL_NAME", pushPayload?.channelName)
                            resultBundle.putString("AGORA_ACCESS_TOKEN", pushPayload?.agoraToken)
                            resultBundle.putInt("USER_ID", pushPayload?.userId!!)
                            resultBundle.putString("AGORA_APP_ID", pushPayload?.appId)
                            resultBundle.putInt("CALL_DURATION", pushPayload?.duration!!)
                            resultBundle.putString("USER_AVATAR", pushPayload?.receiverAvatar)
                            resultBundle.putBoolean("IS_FROM_CHAT", false)
                            resultBundle.putString("TYPE", pushPayload?.type)
                        }
                        else->{
                            // An unlisted type gets an empty bundle and, unlike the null branch,
                            // no task flags.
                            resultIntent.setClass(this, SplashActivity::class.java)
                        }
                    }
                    resultIntent.putExtras(resultBundle)
                }
            }
        }
        catch (ex: Exception){
            // The catch repeats the null-type branch, so a failed bundle still opens
            // SplashActivity in a new task.
            resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            resultIntent.setClass(this, SplashActivity::class.java)
        }
        return resultIntent
    }

    /**
     * Works on a copy of the same size: it draws a rounded rectangle, then paints the source over
     * it so that only the pixels inside the shape survive.
     */
    fun toRoundedBitmap(bitmap: Bitmap, cornerRadius: Int) : Bitmap{
        val output: Bitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = cornerRadius.toFloat()
        paint.isAntiAlias = true
        // Starts fully transparent, so pixels outside the rounded shape stay clear in the output.
        canvas.drawARGB(0, 0, 0, 0)
        val color = -0xbdbdbe
        paint.color = color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, using that
        // shape's alpha as a mask.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The same rect serves as source and destination, so the image is copied without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Reports true only when a process named exactly like the package has IMPORTANCE_FOREGROUND; a
     * process with a different name does not count.
     */
    fun isAppRunning(context: Context?): Boolean {
        val activityManager = context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can return null, in which case the let is skipped and the final
        // return gives false.
        val procInfos = activityManager.runningAppProcesses
        procInfos?.let {
            val apackageName = context.packageName
            for (processInfo in it) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.processName == apackageName)
                        return true
                }
            }
            // Reached when no process matched, for example when the app's process is only visible
            // or running in the background.
            return false
        }
        return false
    }

}
