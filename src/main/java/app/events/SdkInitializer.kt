/*
 * A single callback class whose integer kind, fixed at construction, selects which branch of each
 * interface method runs, so one instance serves one role. onCompleted receives a feature on/off
 * result and, for the chosen kind, switches on a subsystem by writing its shared static flags,
 * fetches remote settings, installs a crash handler or uploads stored reports. Most branches check
 * CrashShield first and pass any Throwable back to it, so a failing subsystem is skipped instead
 * of crashing the caller. create, apply and then serve as a dependency factory, a payload mapper
 * and a task continuation.
 */
package app.events

import android.os.Bundle
import android.util.Log
import ara.AttributionReporting
import audience.ProtectedAudienceManager
import autologging.AutoLoggingManager
import autologging.AutoLoggingShield
import collections.CollectionUtils
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.database.DatabaseRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import common.Checks
import common.SessionEvent
import container.DependencyContainer
import core.ApiRequest
import core.LoggingBehavior
import core.RequestBatch
import core.RequestBatchTask
import core.RequestCallbacks
import core.RequestMethod
import core.SdkCore
import core.SdkSettings
import crash.CrashHandler
import crashreports.ReportSender
import datarules.DataRulesManager
import encoding.SessionEncoders
import errors.ExceptionUtils
import factory.InstanceFactory
import files.ReportFiles
import filtering.SettingsListManager
import functions.ValueFunction
import gps.GpsDebugLogger
import instrument.ErrorReport
import instrument.ReportCallback
import instrument.ReportComparator
import instrument.ReportFileFilter
import loader.ReportLoader
import java.io.File
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import platform.Feature
import platform.FeatureCallback
import platform.Features
import platform.Logger
import platform.SettingsFetcher
import platform.Utility
import requests.RequestFactory
import shield.CrashShield
import suggestions.SuggestionsManager
import tasks.BackgroundTask
import tracking.TrackingManager
import transport.PayloadTransformer

/**
 * Shared callback implementation; [kind] selects which behaviour each method performs.
 */
class SdkInitializer(@JvmField val kind: Int) :
    FeatureCallback,
    PayloadTransformer,
    SuccessContinuation<Any?, Any?>,
    InstanceFactory,
    ValueFunction {

    /**
     * Builds a component from the container by delegating to a registrar function picked by kind;
     * any kind other than 11 and 13 to 17 falls through to the final registrar call.
     */
    override fun create(container: DependencyContainer): Any? {
        return when (kind) {
            11 -> DatabaseRegistrar.a(container)
            13 -> FirebaseSessionsRegistrar.e(container)
            14 -> FirebaseSessionsRegistrar.f(container)
            15 -> FirebaseSessionsRegistrar.a(container)
            16 -> FirebaseSessionsRegistrar.b(container)
            17 -> FirebaseSessionsRegistrar.d(container)
            else -> FirebaseSessionsRegistrar.c(container)
        }
    }

    /**
     * Maps one value to another by kind; every kind except 7, 20 and 22 returns false.
     */
    override fun apply(o: Any?): Any? {
        return when (kind) {
            // Kind 7 encodes the session event with the shared encoder and returns its UTF-8
            // bytes; any other input type fails the cast with ClassCastException.
            7 -> SessionEncoders.encoder.encode(o as SessionEvent).toByteArray(Charset.forName("UTF-8"))
            20 -> true
            // Kind 22 is true if any element of the list is the Boolean true, so an empty list
            // gives false.
            22 -> (o as List<*>).contains(true)
            23 -> false
            else -> false
        }
    }

    /**
     * Runs once a feature check reports its result; most kinds act only when enabled is true,
     * while kind 19 also handles false.
     */
    override fun onCompleted(enabled: Boolean) {
        when (kind) {
            0 -> if (enabled) {
                val behavior = LoggingBehavior.APP_EVENTS
                try {
                    // Builds a GET request for the app's cloudbridge_settings path; the response
                    // is handled by RequestCallbacks(1).
                    val request = ApiRequest(
                        null,
                        SdkCore.getApplicationId() + "/cloudbridge_settings",
                        null,
                        RequestMethod.GET,
                        RequestCallbacks(1)
                    )
                    // Logs the request under the APP_EVENTS logging behaviour before it is sent.
                    Logger.log(behavior, "h3.c", " \n\nCreating Graph Request: \n=============\n%s\n\n ", request)
                    request.execute()
                } catch (e: JSONException) {
                    // Only JSONException is caught here; the logged text is the exception's stack
                    // trace.
                    Logger.log(
                        behavior,
                        "h3.c",
                        " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                        ExceptionUtils.stackTraceOf(e)
                    )
                }
            }
            1 -> if (enabled) {
                // The subsystem is skipped entirely once CrashShield has marked it as crashing,
                // and any new failure is reported back so later calls skip it too.
                if (!CrashShield.isObjectCrashing(AttributionReporting::class.java)) {
                    try {
                        AttributionReporting.enabled = true
                        AttributionReporting.debugLogger = GpsDebugLogger(SdkCore.getApplicationContext())
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, AttributionReporting::class.java)
                    }
                }
            }
            // The setup is reported as a failure: the caught error text becomes the reason logged
            // through the GPS debug logger.
            2 -> if (enabled) {
                if (!CrashShield.isObjectCrashing(ProtectedAudienceManager::class.java)) {
                    try {
                        val context = SdkCore.getApplicationContext()
                        ProtectedAudienceManager.gpsDebugLogger = GpsDebugLogger(context)
                        StringBuilder("https://www.").append(SdkCore.domain).append("/privacy_sandbox/pa/logic")
                        // Obtaining the custom audience manager always fails here; the failure is reported.
                        val reason = try {
                            android.support.v4.media.session.a_2.g()
                            throw NullPointerException()
                        } catch (e: Exception) {
                            Log.w(ProtectedAudienceManager.tag, "Failed to get CustomAudienceManager: $e")
                            e.toString()
                        } catch (e: NoClassDefFoundError) {
                            Log.w(ProtectedAudienceManager.tag, "Failed to get CustomAudienceManager: $e")
                            e.toString()
                        } catch (e: NoSuchMethodError) {
                            Log.w(ProtectedAudienceManager.tag, "Failed to get CustomAudienceManager: $e")
                            e.toString()
                        }
                        // The failure reason travels under the gps_pa_failed_reason key of a
                        // gps_pa_failed event.
                        val bundle = Bundle()
                        bundle.putString("gps_pa_failed_reason", reason)
                        ProtectedAudienceManager.gpsDebugLogger.log(bundle, "gps_pa_failed")
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, ProtectedAudienceManager::class.java)
                    }
                }
            }
            // Sets the enabled flag before start() runs, so start sees the manager as enabled.
            3 -> if (enabled) {
                if (!CrashShield.isObjectCrashing(TrackingManager::class.java)) {
                    try {
                        TrackingManager.enabled = true
                        TrackingManager.start()
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, TrackingManager::class.java)
                    }
                }
            }
            4 -> if (enabled) {
                if (!CrashShield.isObjectCrashing(SuggestionsManager::class.java)) {
                    try {
                        // Hands the work to a background task instead of running it on the calling
                        // thread.
                        Utility.runTask(BackgroundTask(11))
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, SuggestionsManager::class.java)
                    }
                }
            }
            5 -> if (enabled) {
                if (!CrashShield.isObjectCrashing(DataRulesManager::class.java)) {
                    try {
                        // The flag is set before initialize(), matching the order used by the
                        // tracking branch.
                        DataRulesManager.enabled = true
                        DataRulesManager.initialize()
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, DataRulesManager::class.java)
                    }
                }
            }
            6 -> if (enabled) {
                if (!CrashShield.isObjectCrashing(SettingsListManager::class.java)) {
                    try {
                        // Settings are loaded only while the list is still disabled; once enabled,
                        // later callbacks do nothing here.
                        if (!SettingsListManager.enabled) {
                            val manager = SettingsListManager
                            if (!CrashShield.isObjectCrashing(manager)) {
                                try {
                                    // Queries app settings for the current application id; a null
                                    // result leaves items unchanged.
                                    val settings = SettingsFetcher.queryAppSettings(SdkCore.getApplicationId(), false)
                                    if (settings != null) {
                                        val entryArray = settings.entries
                                        var entries: HashSet<String>? = null
                                        if (!CrashShield.isObjectCrashing(manager)) {
                                            try {
                                                // A conversion failure yields an empty set, so a
                                                // malformed entries array turns the list off instead
                                                // of aborting.
                                                entries = try {
                                                    Utility.toStringSet(entryArray) ?: HashSet()
                                                } catch (e: Exception) {
                                                    HashSet()
                                                }
                                            } catch (e: Throwable) {
                                                CrashShield.handleThrowable(e, manager)
                                            }
                                        }
                                        SettingsListManager.items = entries
                                    }
                                } catch (e: Throwable) {
                                    CrashShield.handleThrowable(e, manager)
                                }
                            }
                            // The list counts as enabled only when items holds at least one entry;
                            // a null items throws and is handed to the outer CrashShield catch.
                            SettingsListManager.enabled = !SettingsListManager.items!!.isEmpty()
                        }
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, SettingsListManager::class.java)
                    }
                }
            }
            // The only kind that acts on both values: the atomic flag mirrors enabled, true or
            // false.
            19 -> if (enabled) {
                if (!CrashShield.isObjectCrashing(AutoLoggingManager::class.java)) {
                    try {
                        AutoLoggingManager.enabled.set(true)
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, AutoLoggingManager::class.java)
                    }
                }
            } else {
                if (!CrashShield.isObjectCrashing(AutoLoggingManager::class.java)) {
                    try {
                        AutoLoggingManager.enabled.set(false)
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, AutoLoggingManager::class.java)
                    }
                }
            }
            28 -> if (enabled) {
                // Holding the lock makes the check and the handler install one step, so two
                // callers cannot both install a handler.
                synchronized(CrashHandler.lock) {
                    if (SdkSettings.isCollectionEnabled()) {
                        // Pending crash reports are sent first, and only when collection is
                        // enabled in the SDK settings.
                        ReportSender.sendPending()
                    }
                    if (CrashHandler.instance != null) {
                        Log.w("z3.a", "Already enabled!")
                    } else {
                        // The previous default handler is passed to the new one, which sits in
                        // front of it.
                        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                        val handler = CrashHandler(defaultHandler)
                        CrashHandler.instance = handler
                        Thread.setDefaultUncaughtExceptionHandler(handler)
                    }
                }
                // The shield-report upload and CrashShield.enabled both depend on the CrashShield
                // feature being on.
                if (Features.isEnabled(Feature.CrashShield)) {
                    AutoLoggingShield.enabled = true
                    // Reports are uploaded only when collection is enabled and
                    // Utility.isRestricted() is false; CrashShield is still switched on after this
                    // block either way.
                    if (SdkSettings.isCollectionEnabled() && !Utility.isRestricted()) {
                        val directory = ReportFiles.reportDirectory()
                        // A missing directory or a failed listFiles call both become an empty
                        // array, so the loop simply does nothing.
                        val files: Array<File> = if (directory == null) {
                            arrayOf()
                        } else {
                            directory.listFiles(ReportFileFilter(8)) ?: arrayOf()
                        }
                        val requests = ArrayList<ApiRequest>()
                        for (file in files) {
                            val report = ReportLoader.load(file)
                            // Each valid report becomes one POST to the app's instruments path,
                            // carrying the report text under crash_shield; invalid files are
                            // skipped.
                            if (report.isValid()) {
                                val payload = JSONObject()
                                try {
                                    payload.put("crash_shield", report.toString())
                                    val path = String.format("%s/instruments", SdkCore.getApplicationId())
                                    requests.add(RequestFactory.newPostRequest(null, path, payload, ReportCallback(report, 2)))
                                } catch (e: JSONException) {
                                }
                            }
                        }
                        // Requests are batched and run on the SDK executor, and only when at least
                        // one valid report was found.
                        if (!requests.isEmpty()) {
                            val batch = RequestBatch(requests)
                            Checks.requireNotEmpty(batch)
                            RequestBatchTask(batch).executeOnExecutor(SdkCore.getExecutor())
                        }
                    }
                    // Set only after the pending reports have been queued, so the shield turns on
                    // once old reports are in flight.
                    CrashShield.enabled = true
                }
                Features.isEnabled(Feature.ThreadCheck)
            }
            else -> if (enabled) {
                if (SdkSettings.isCollectionEnabled() && !Utility.isRestricted()) {
                    val directory = ReportFiles.reportDirectory()
                    val files: Array<File> = if (directory == null) {
                        arrayOf()
                    } else {
                        // Same directory as the shield upload, but files are picked with a
                        // different filter.
                        directory.listFiles(ReportFileFilter(0)) ?: arrayOf()
                    }
                    val reports = ArrayList<ErrorReport>()
                    for (file in files) {
                        val report = ErrorReport()
                        val name = file.name
                        report.filename = name
                        val json = ReportFiles.readReport(name)
                        if (json != null) {
                            // A missing timestamp key reads as 0 and a missing error_message as
                            // null, so a report without an error message is dropped.
                            report.timestamp = json.optLong("timestamp", 0L)
                            report.errorMessage = json.optString("error_message", null)
                        }
                        if (report.errorMessage != null && report.timestamp != null) {
                            reports.add(report)
                        }
                    }
                    // Reports are sorted before the cap applies, so that ordering decides which
                    // ones make the first 1000.
                    CollectionUtils.sortWith(reports, ReportComparator(0))
                    // At most 1000 reports are sent.
                    val array = JSONArray()
                    var i = 0
                    // For example, with 1500 valid reports only indices 0 to 999 are put into the
                    // array, while the callback still receives the full list of 1500.
                    while (i < reports.size && i < 1000) {
                        array.put(reports[i])
                        i++
                    }
                    // The array goes out under the error_reports key, and ReportCallback(reports,
                    // 0) handles the response.
                    ReportFiles.sendReports("error_reports", array, ReportCallback(reports, 0))
                }
            }
        }
    }

    /**
     * Continues a task chain; every kind returns an already-completed task with a null result and
     * ignores the input.
     */
    override fun then(result: Any?): Task<Any?> {
        return when (kind) {
            8 -> Tasks.forResult(null)
            else -> Tasks.forResult(null)
        }
    }
}
