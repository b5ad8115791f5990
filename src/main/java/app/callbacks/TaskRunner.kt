/*
 * Runs one small action on the target object each time it is run, and the kind given at
 * construction picks the action. Most kinds make a single call or set one flag on the target. A
 * few do more: kind 14 trims an SQLite image cache by age and then by count, and kind 15 chains a
 * token fetch to success and failure callbacks. Kind 24 builds emoji metadata from a fetched font
 * and reports the result through the loader's callback. Kind 6, negative kinds and kinds above 28
 * all reach the last branch, which saves a string deque into SharedPreferences.
 */
package app.callbacks

import bridge.HolderOwner
import bridge.PendingAction
import bridge.StateUpdater

import capture.Controller

import device.Finisher
import device.Starter

import screens.TextPreviewFragment

import loader.Cleaner
import loader.LoadJob
import loader.Request
import loader.RequestMap
import loader.Source

import pipeline.Stage

import futures.CompleterFuture
import futures.ResultCompleter

import android.content.Context
import android.content.SharedPreferences
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.j
import androidx.emoji2.text.o_2
import androidx.lifecycle.X_2
import androidx.lifecycle.u_2

import com.appsflyer.AFLogger
import com.cashfree.pg.core.api.view.CFNetworkImageView
import com.cashfree.pg.core.hidden.payment.handler.GooglePlayIntegrityHandler
import com.google.android.material.carousel.CarouselLayoutManager
import com.pubnub.internal.extension.ScheduledExecutorServiceKt

import dialogs.DialogCloser
import fonts.FontResult
import imagecache.ImageCacheStore
import imagedb.ImageCacheOpenHelper
import listeners.MetadataCallback
import logging.SdkLogger
import messaging.TaskCallback
import messaging.TokenRefreshRequest
import metadata.MetadataReader
import queueing.TaskQueue
import requests.RequestTracker
import typefaces.TypefaceFactory
import watchers.StateWatcher

import java.nio.MappedByteBuffer
import java.util.ArrayDeque

import tracing.TraceLevel
import tracing.Tracer

import threads.ThreadChecks

import states.ItemStore
import states.StateCallback
import states.StatefulComponent

/**
 * Every branch casts target without a check, so a target that does not match its kind throws
 * ClassCastException when run.
 */
public class TaskRunner(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    // Builds the emoji metadata from the fetched font and reports the result to the loader's callback.
    private fun loadMetadata() {
        val loader = target as o_2
        // The same lock guards every read of v in this method. A callback that is already gone
        // stops the work before any font is fetched.
        synchronized(loader.d) {
            if (loader.v == null) {
                return
            }
        }
        try {
            val fontResult: FontResult = loader.c()
            val statusCode = fontResult.statusCode
            if (statusCode == 2) {
                synchronized(loader.d) {}
            }
            // Any nonzero status, 2 included, throws here and so ends in the onFailed report
            // below.
            if (statusCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($statusCode)")
            }
            val repo: com.google.firebase.messaging.o_2 = try {
                TraceLevel.level
                Tracer.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context: Context = loader.a
                val fonts = arrayOf(fontResult)
                val typeface: Typeface? = TypefaceFactory.impl.createFromFonts(context, fonts, 0)
                val buffer: MappedByteBuffer? = android.support.v4.media.session.a_2.p(loader.a, fontResult.uri)
                // If either the typeface or the mapped font file is missing, the load fails and
                // the loader's callback gets onFailed.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                val created = try {
                    Tracer.beginSection("EmojiCompat.MetadataRepo.create")
                    com.google.firebase.messaging.o_2(typeface, MetadataReader.read(buffer))
                } catch (e: Throwable) {
                    TraceLevel.level
                    Tracer.endSection()
                    throw e
                }
                Tracer.endSection()
                created
            } catch (e: Throwable) {
                TraceLevel.level
                Tracer.endSection()
                throw e
            }
            Tracer.endSection()
            // The callback is read again under the lock. If it was cleared after the first check,
            // it is now null and gets skipped.
            synchronized(loader.d) {
                val callback: MetadataCallback? = loader.v
                callback?.onLoaded(repo)
            }
            // loader.b() runs after both the success report and the failure report.
            loader.b()
        } catch (e: Throwable) {
            // Every Throwable thrown after the first check is caught here, including the
            // nonzero-status exception, so the callback always hears an outcome while it is still
            // set.
            synchronized(loader.d) {
                val callback: MetadataCallback? = loader.v
                callback?.onFailed(e)
            }
            loader.b()
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                target as CompleterHolder
                // The completer is completed with null and then cleared, so a second run does
                // nothing.
                val completer = target.completer as ResultCompleter?
                if (completer != null) {
                    completer.complete(null)
                    target.completer = null
                }
            }
            1 -> {
                target as StateUpdater
                target.update()
            }
            2 -> {
                target as HolderOwner
                val controller = (target.holder as ItemStore).value as Controller?
                if (controller != null) {
                    val state = controller.state
                    ThreadChecks.checkMainThread()
                    // The flag is set only when neither flag is set yet, and a repeated run leaves
                    // it true.
                    if (!state.completed && !state.requested) {
                        state.requested = true
                    }
                }
            }
            3 -> {
                target as StateCallback
                // The release runs only when the owner's state is 2; other states leave it alone.
                if (target.owner.state == 2) {
                    target.owner.release(false)
                }
            }
            4 -> {
                target as StateWatcher
                if ((target.subject as StatefulComponent).state == 4) {
                    (target.subject as StatefulComponent).resume()
                }
            }
            5 -> {
                target as CompleterFuture
                target.cancel(true)
            }
            7 -> {
                target as CFNetworkImageView
                CFNetworkImageView.a(target)
            }
            8 -> {
                target as Source
                target.close()
            }
            9 -> {
                target as LoadJob
                // done is set before notifyDone, so code that notifyDone runs on this thread
                // already reads it as true.
                target.done = true
                target.notifyDone()
            }
            10 -> {
                target as PendingAction
                target.execute()
            }
            11 -> {
                target as Cleaner
                target.cleanUp()
            }
            12 -> {
                target as Finisher
                target.finish()
            }

            13 -> {
                target as RequestTracker
                // A null map skips the loop. Each request is cleared first and then marked
                // released.
                val requests = target.requests as RequestMap?
                if (requests != null) {
                    @Suppress("UNCHECKED_CAST")
                    for (n in requests.values as Collection<Request>) {
                        ThreadChecks.checkMainThread()
                        n.clear()
                        n.released = true
                    }
                }
            }
            14 -> {
                target as ImageCacheStore
                val helper: SQLiteOpenHelper = target.openHelper as ImageCacheOpenHelper

                try {
                    val db: SQLiteDatabase = helper.writableDatabase
                    if (db.isOpen) {
                        // Entries created more than 30 days (in seconds) ago are removed.
                        val deleteStatement =
                            "DELETE FROM IMAGES WHERE created_timestamp <= " + (System.currentTimeMillis() / 1000L - 2592000L)
                        try {
                            val statement = db.compileStatement(deleteStatement)
                            statement.execute()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                    val numEntries: Long = DatabaseUtils.queryNumEntries(
                        helper.readableDatabase,
                        "IMAGES",
                    )

                    // Keeps the 50 rows with the newest accessed_timestamp. With 80 rows, 30 are
                    // deleted; with 50 or fewer, nothing is.
                    if (numEntries > 50L && db.isOpen) {
                        val deleteOldImageCacheEntries =
                            "DELETE FROM IMAGES WHERE _id NOT IN ( SELECT _id FROM IMAGES ORDER BY accessed_timestamp DESC LIMIT 50)"
                        db.compileStatement(deleteOldImageCacheEntries).execute()
                    }
                    db.close()
                } catch (e: Exception) {
                    // Database errors are logged under the ImageCachingDatabase tag and are not
                    // rethrown.
                    SdkLogger.getInstance().error("ImageCachingDatabase", e.message)
                }
            }
            15 -> {
                target as TokenRefreshRequest
                val service = target.service
                val token = service.tokenSource.token
                val onToken = TaskCallback(service, 0)
                // The success continuation runs on the service's executor. The failure listener is
                // on the chained task, so it fires whether the token fetch fails or the
                // continuation fails, and it runs on the request's own executor.
                val task = token.onSuccessTask(service.executor, onToken)
                val onFailure = TaskCallback(target, 1)
                task.addOnFailureListener(target.executor, onFailure)
            }
            16 -> {
                target as Starter
                target.start()
            }
            17 -> {
                target as CarouselLayoutManager
                target.y0()
            }
            18 -> {
                target as DialogCloser
                target.host.dialog.dismiss()
            }
            19 -> {
                target as Stage
                // The work is posted to the stage's queue as a TaskCallback of kind 15, not run
                // inline.
                val callback = TaskCallback(target, 15)
                (target.queue as TaskQueue).post(callback)
            }
            20 -> {
                ScheduledExecutorServiceKt.a(target as Function0<*>)
            }
            21 -> {
                target as ComponentActivity
                target.invalidateMenu()
            }
            22 -> {
                target as androidx.activity.i
                // The stored runnable runs at most once, because it is cleared straight after.
                target.b?.run()
                target.b = null
            }
            23 -> {
                target as j
                j.a(target)
            }
            24 -> {
                loadMetadata()
            }
            25 -> {
                target as X_2
                // With b and a both 0, one run sends ON_PAUSE and then ON_STOP. If b is not 0 and
                // c was never set, the stop check fails too and nothing is sent.
                if (target.b == 0) {
                    target.c = true
                    target.f.e(u_2.ON_PAUSE)
                }
                if (target.a == 0 && target.c) {
                    target.f.e(u_2.ON_STOP)
                    target.d = true
                }
            }
            26 -> {
                AFLogger.c(target as Function1<*, *>)
            }
            27 -> {
                GooglePlayIntegrityHandler.c(target as GooglePlayIntegrityHandler)
            }
            28 -> {
                target as com.google.android.material.timepicker.e_2
                target.l()
            }
            else -> {
                target as ItemStore
                // The deque's lock is held while it is read and the preferences are written, so
                // other code that also locks the deque cannot change the items halfway through the
                // write.
                synchronized(target.items as ArrayDeque<*>) {
                    val editor: SharedPreferences.Editor = (target.store as SharedPreferences).edit()
                    val key = target.value as String
                    val sb = StringBuilder()
                    @Suppress("UNCHECKED_CAST")
                    for (item in target.items as ArrayDeque<String>) {
                        // Every item is followed by the separator, including the last. Items "a"
                        // and "b" with separator "," are stored as "a,b,".
                        sb.append(item)
                        sb.append(target.separator as String)
                    }
                    // commit() writes at once, and its success result is not checked.
                    editor.putString(key, sb.toString()).commit()
                }
            }
        }
    }
}
