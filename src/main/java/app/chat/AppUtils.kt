/*
 * Collects helpers used across the app: date and time strings from ISO text or epoch millis,
 * profile rows for cards, package checks with Chrome or Play Store launching, dialogs, banners,
 * toasts, flag emoji and screen-size globals. Most helpers are extension members of the AppUtils
 * object. Plain wrappers with JvmName therefore take the receiver as their first argument, and
 * top-level extensions at the end forward back into the object. The date helpers share
 * formatDayOfMonth and getMonthAbbreviation, which index fixed tables, so they need a day from 1
 * to 31 and a month from 0 to 11.
 */
package app.chat

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.brirafen.app.R
import com.brirafen.app.data.model.Apps
import com.brirafen.app.data.model.CompetitorAppInfo
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.model.profile.DiscoverAdd
import com.brirafen.app.data.response.home.OwnInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.firebase.crashlytics.FirebaseCrashlytics

import android.view.inputmethod.InputMethodManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlin.math.roundToInt

/**
 * Extension functions declared in here can be called only with AppUtils in scope, which is why the
 * wrapper functions and top-level extensions below exist.
 */
object AppUtils {

/**
 * Scales by the display's horizontal pixels per inch over DENSITY_DEFAULT (160), then rounds; with
 * xdpi 320, 24 dp gives 24 × 2.0 = 48 px.
 */
fun dpToPx(context: Context, dp: Int): Int {
    val density = context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT
    return (dp * density).roundToInt()
}
/**
 * Builds (drawable resource, value) rows in a fixed display order. Each row is added only when its
 * field is non-null, except faith_community, which is always added and may carry null. Values are
 * option names, heightString for height, and the profile's own last_seen.
 */
fun Profile.buildGeneralInfoItems(): ArrayList<Pair<Any, Any?>> = ArrayList<Pair<Any,Any?>>().apply {
    general_information.run {
        height?.let { add(R.drawable.ic_height to heightString) }
        add(R.drawable.ic_faith_community to faith_community)
        star?.let { add(R.drawable.ic_star to it.name) }
        relationship_status?.let { add(R.drawable.ic_relationship_status to it.name) }
        drinking?.let { add(R.drawable.ic_drinking to it.name) }
        kid?.let { add(R.drawable.ic_kids to it.name) }
        language?.let { add(R.drawable.ic_language to it.name) }
        smoking?.let { add(R.drawable.ic_smoking to it.name) }
        pet?.let { add(R.drawable.ic_pet to it.name) }
        political_view?.let { add(R.drawable.ic_political_view to it.name) }
        sun_sign?.let { add(R.drawable.ic_sun to it.name) }
        diet?.let { add(R.drawable.ic_diet to it.name) }
        // The label is needed because inside run the receiver is general_information; last_seen is
        // read from the Profile itself.
        this@buildGeneralInfoItems.last_seen?.let { add(R.drawable.ic_time to it) }
    }
}

/**
 * Returns an empty list when old_work_v1 is null; otherwise adds study, qualification, experience
 * and income rows in that order, skipping null fields.
 */
fun Profile.buildWorkEducationItems(): ArrayList<Pair<Any, Any?>> = ArrayList<Pair<Any, Any?>>().apply {
    old_work_v1?.let { work ->
        work.study?.let {
            add(R.drawable.ic_study to it.name)
        }
        work.highest_qualification?.let {
            add(R.drawable.ic_graduation to it.name)
        }
        work.experience?.let {
            add(R.drawable.ic_bag to it.name)
        }
        work.income?.let {
            add(R.drawable.ic_dollar to it.name)
        }
    }
}


/**
 * Always emits exactly five (item, present) pairs, one per flag, before sorting.
 */
fun buildOwnInfoChecks(ownInfo: OwnInfo): ArrayList<Pair<Any?, Boolean>> {
    val pairList = ArrayList<Pair<Any?, Boolean>>()
    if(ownInfo.has_all_photos){
        pairList.add(Pair(DiscoverAdd.photos,true))
    }
    else{
        pairList.add(Pair(DiscoverAdd.photos,false))

    }
    if(ownInfo.has_audio_prompt){
        pairList.add(Pair(DiscoverAdd.audio_prompt,true))
    }
    else{
        pairList.add(Pair(DiscoverAdd.audio_prompt,false))

    }
    if(ownInfo.has_icebreakers){
        pairList.add(Pair(DiscoverAdd.written_prommpt,true))
    }
    else{
        pairList.add(Pair(DiscoverAdd.written_prommpt,false))

    }
    if(ownInfo.has_story){
        pairList.add(Pair(DiscoverAdd.story,true))
    }
    else{
        pairList.add(Pair(DiscoverAdd.story,false))

    }

    if(ownInfo.has_settle){
        pairList.add(Pair(DiscoverAdd.settle,true))
    }
    else{
        pairList.add(Pair(DiscoverAdd.settle,false))

    }

    // sortBy is stable and false sorts before true, so missing items come first in their original
    // order; with only photos and story set, the order is audio_prompt, written_prommpt, settle,
    // photos, story.
    pairList.sortBy { it.second }
    return pairList
}

/**
 * Maps each installed app's appName to its first-install and last-update times as "dd Mon, yyyy";
 * apps not installed are left out, and when two entries share an appName the later one wins.
 */
fun PackageManager.getInstalledCompetitorApps(appList: List<Apps>): HashMap<String?, CompetitorAppInfo> = HashMap<String?, CompetitorAppInfo>().also {
    for(app in appList){
        if(isPackageInstalled(app.packageName)){
            val packageInfo = getPackageInfo(app.packageName,PackageManager.GET_META_DATA)
            val lastUpdated = packageInfo.lastUpdateTime.formatMillisDate()
            val installDate = packageInfo.firstInstallTime.formatMillisDate()
            val appInfo = CompetitorAppInfo(installDate, lastUpdated)
            it[app.appName] = appInfo
        }
    }
}

/**
 * Lays the 128 bits out as lowercase hex groups of 8-4-4-4-12 digits: the top 32 bits of the high
 * word, its next 16, its low 16, the top 16 of the low word, then its low 48. The masks keep each
 * group to its width.
 */
fun generateUuid(): String = UUID.randomUUID().run {
    "%08x-%04x-%04x-%04x-%012x".format(
        (mostSignificantBits ushr 32),
        (mostSignificantBits ushr 16) and 0xFFFF,
        mostSignificantBits and 0xFFFF,
        (leastSignificantBits ushr 48) and 0xFFFF,
        leastSignificantBits and ((1L shl 48) - 1)
    )
}

/**
 * Parses "yyyy-MM-dd" in UTC and returns "dd/MM/yyyy", e.g. "1990-03-07" gives "07/03/1990"; an
 * unparseable string gives "", while null formats the current UTC date.
 */
fun String?.formatBirthDate(): String {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    // A null date falls back to the current date
    if (this != null) {
        try {
            calendar.time = dateFormat.parse(this)
        } catch (e: java.lang.Exception) {
            return ""
        }
    }

    // The calendar is in UTC, so the offset is zero and the parsed date is kept
    calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.ZONE_OFFSET))
    // Calendar.MONTH is 0-based, so index 0 maps to "01".
    val month = arrayOf(
        "01", "02", "03", "04", "05", "06",
        "07", "08", "09", "10", "11", "12"
    )
    return "${calendar.get(Calendar.DAY_OF_MONTH).formatDayOfMonth()}/${month[calendar.get(
        Calendar.MONTH)]}/${calendar.get(Calendar.YEAR)}"
}

/**
 * Reads the millis in the device's default zone and returns "dd Mon, yyyy"; a MONTH of 2 becomes
 * "Mar" through the shared table.
 */
fun Long?.formatMillisDate() = Calendar.getInstance().apply{
    timeInMillis = this@formatMillisDate as Long
    timeZone = TimeZone.getDefault()
}.run{
    "${get(Calendar.DAY_OF_MONTH).formatDayOfMonth()} ${get(Calendar.MONTH).getMonthAbbreviation()}, ${get(Calendar.YEAR)}"
}

/**
 * Tries four patterns in turn: literal Z, two numeric-offset forms, then literal Z with Locale.US.
 * The first that parses sets the time; if none does, or the string is null, the calendar keeps the
 * current time. The output is "dd Mon" with no year.
 */
fun String?.formatIsoDateTime(): String = Calendar.getInstance().apply {
    try{

        time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").run {
            parse(this@formatIsoDateTime)
        }
    } catch (e:java.lang.Exception) {
        try{
            time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").run {
                parse(this@formatIsoDateTime)
            }
        } catch (e:java.lang.Exception) {
            try{
                time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").run {
                    parse(this@formatIsoDateTime)
                }
            } catch (e:java.lang.Exception) {
                e.printStackTrace()
                try{
                    time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.US).run {
                        parse(this@formatIsoDateTime)
                    }
                } catch (e:java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
    // Adds the default zone's raw offset (ZONE_OFFSET, without daylight saving) before the fields
    // are read, so with a +05:30 zone, 22:00 on the 7th reads as 03:30 on the 8th.
    add(Calendar.MILLISECOND, get(Calendar.ZONE_OFFSET))
}.run {
    "${get(Calendar.DAY_OF_MONTH).formatDayOfMonth()} ${get(Calendar.MONTH).getMonthAbbreviation()}"
}

/**
 * Uses the same parsing as formatIsoDateTime with only its first two patterns and returns "dd Mon,
 * yyyy"; null or unparseable input formats the current time.
 */
fun String?.formatIsoDate() = Calendar.getInstance().apply {
    try{

        time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").run {
            parse(this@formatIsoDate)
        }
    } catch (e:java.lang.Exception) {
        try{
            time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").run {
                parse(this@formatIsoDate)
            }
        } catch (e:java.lang.Exception) {

        }

    }
    add(Calendar.MILLISECOND, get(Calendar.ZONE_OFFSET))
}.run {
    "${get(Calendar.DAY_OF_MONTH).formatDayOfMonth()} ${get(Calendar.MONTH).getMonthAbbreviation()}, ${get(Calendar.YEAR)}"
}

/**
 * Zero-pads a day from 1 to 31 by table lookup; any other value throws
 * ArrayIndexOutOfBoundsException.
 */
fun Int.formatDayOfMonth() = arrayOf(
    "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
    "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"
)[this - 1]

/**
 * Takes Calendar.MONTH as is, which is 0-based, so 0 gives "Jan"; values outside 0-11 throw.
 */
fun Int.getMonthAbbreviation() = arrayOf(
    "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
)[this]

/**
 * Returns the country of the first locale in the configuration's list.
 */
fun getCountryCode(context: Context): String = context.resources.configuration.locales[0].country

/**
 * A positive receiver is used as epoch millis in the default zone; zero or negative switches to
 * parsing the time string. The output is 12-hour "h:mm AM/PM", e.g. 14:05 gives "2:05 PM" and
 * 00:07 gives "12:07 AM".
 */
fun Long.formatTimeOfDay(time: String?): String = Calendar.getInstance().apply {
    // The regex rewrites only four trailing digits, so an offset already written "+05:30" is left
    // as is.
    if (this@formatTimeOfDay > 0) {
        timeInMillis = this@formatTimeOfDay
        timeZone = TimeZone.getDefault()
    } else {
        // Turns a "+hhmm" zone offset into "+hh:mm" so that XXX can parse it
        this.time =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(time?.let { Regex("(\\d{2})(\\d{2})$").replaceFirst(it, "$1:$2") })
    }
}.run {
    // Calendar.HOUR runs 0-11, so 0 is shown as 12 for both noon and midnight.
    var timeOfDay = "" + if (get(Calendar.HOUR) == 0) {
        "12:"
    } else {
        "${get(Calendar.HOUR)}:"
    }
    // Pads minutes below 10 to two digits; the hour stays unpadded.
    if (get(Calendar.MINUTE) < 10) {
        timeOfDay += "0"
    }
    timeOfDay += get(Calendar.MINUTE)
    // AM_PM is 0 for AM and 1 for PM.
    timeOfDay += if (get(Calendar.AM_PM) == 0) {
        " AM"
    } else {
        " PM"
    }
    timeOfDay
}

/**
 * getPackageInfo throws NameNotFoundException for a package that is not installed, and the catch
 * turns that into false.
 */
fun PackageManager.isPackageInstalled(packageName: String) = try {
    getPackageInfo(packageName, PackageManager.GET_META_DATA) != null
} catch (e: Exception) {
    false
}


/**
 * Loading through the application context ties Glide's request to the application lifecycle rather
 * than to the view's screen; the image is center-cropped to the view.
 */
fun ImageView.loadImage(s: String?) {
    Glide.with(context.applicationContext).load(s)
        .transform(CenterCrop()).into(this)
}

fun recordException(throwable: Throwable) {
    // Hands the throwable to Crashlytics as a non-fatal exception
    val crashlytics = FirebaseCrashlytics.getInstance()
    crashlytics.recordException(throwable)
}

/**
 * Does nothing for a null uri. Without Chrome it opens Chrome's Play Store page instead. Otherwise
 * it opens the uri in a Custom Tab pinned to Chrome, and if that launch throws, it falls back to
 * the Play Store page and prints the error.
 */
fun openUrlInChrome(activity: FragmentActivity, customTabsIntent: CustomTabsIntent, uri: Uri?){
    if (uri != null) {
        var exception: Exception? = null
        try {
            if (!activity.packageManager.isPackageInstalled("com.android.chrome")) {
               openChromeInPlayStore(activity)
                return
            }
        }catch (e:Exception) {
            exception = e
        }

        // A non-null exception here can only come from the installed check; the Custom Tab is then
        // skipped and the Play Store fallback runs.
        if (exception == null) {
            val intent = customTabsIntent.intent
            try {
                intent.run {
                    setPackage("com.android.chrome")
                    data = uri
                    ContextCompat.startActivity(activity, this, null)
                }
                return
            } catch (e:java.lang.Exception) {
                exception = e
            }
        }

        openChromeInPlayStore(activity)
        exception?.printStackTrace()
    }
}

fun openChromeInPlayStore(activity: FragmentActivity){
    // Checks whether any app handles market:// links
    val marketIntent = Intent(Intent.ACTION_VIEW)
    marketIntent.data = Uri.parse("market://details?id=your.package.name")
    val playStoreInstalled = activity.packageManager.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
    if(playStoreInstalled){
        activity.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")))
    }
    else{
        val rootView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        showBannerMessage(activity, rootView, "Google Play Store is not installed.")
    }
}

/**
 * Disables the view at once and hands it to EnableViewCoroutine.enable() in a new coroutine on the
 * main dispatcher.
 */
fun View.disableViewBriefly(){
    this.isEnabled = false
    CoroutineScope(Dispatchers.Main).launch { EnableViewCoroutine(this@disableViewBriefly).enable() }
}

/**
 * ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email links; the
 * address goes in EXTRA_EMAIL as a one-element array.
 */
fun sendFeedbackEmail(context: Context,subject:String,message:String,mailId:String){
    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf(mailId))
        putExtra(Intent.EXTRA_SUBJECT,subject)
        putExtra(Intent.EXTRA_TEXT,message)
    },"Choose an Email client :"))
}

/**
 * Skips showing when a fragment with the same tag is already added, so repeated taps open one
 * dialog. An IllegalStateException from show, as thrown once the manager has saved its state, is
 * recorded instead of propagating.
 */
fun DialogFragment.showDialogSafely(
    fragmentManager: FragmentManager,
    tag: String
) {
    val existingFragment = fragmentManager.findFragmentByTag(tag)
    // The != true test also passes when no fragment has the tag, since the safe call then yields
    // null.
    if (existingFragment?.isAdded != true) {
        try {
            this.show(fragmentManager, tag)
        } catch (e: IllegalStateException) {
            recordException(e)
        }
    }
}

/**
 * Each call adds its own banner and removes it 3000 ms later through a main-looper Handler, so
 * calls made within three seconds stack.
 */
fun showBannerMessage(
    context: Context,
    rootView: ViewGroup,
    message: String
) {
    // Inflate the banner layout
    val inflater = LayoutInflater.from(context)
    // Inflated without a parent, so the root's XML layout params are not applied; they are set by
    // hand below.
    val bannerView = inflater.inflate(R.layout.connection_requests, null)

    // Populate the banner with data
    val textView = bannerView.findViewById<TextView>(R.id.success_text)
    val icon = bannerView.findViewById<ImageView>(R.id.success_icon)

    // Get the banner's main ConstraintLayout by ID
    val bannerLayout = bannerView.findViewById<ConstraintLayout>(R.id.main)

    textView.text = message
    icon.setImageResource(R.drawable.success)

    bannerLayout.background = ContextCompat.getDrawable(context, R.drawable.connected_background)
    // Set the banner width to MATCH_PARENT
    bannerView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    // Add the banner to the main layout
    rootView.addView(bannerView)

    // Delay removing the banner after a specified duration
    Handler(Looper.getMainLooper()).postDelayed({
        rootView.removeView(bannerView)
    }, 3000) // 3000 milliseconds (3 seconds)
}

fun Fragment.showToast(message:String) = Toast.makeText(context,message,Toast.LENGTH_SHORT).show()

/**
 * Uppercases first so "us" and "US" give the same result; a two-letter code yields two regional
 * indicator symbols, which platforms draw as one flag.
 */
fun String.toFlagEmoji(): String {
    val flag = StringBuilder("")
    val countryCodeCaps = this.uppercase(Locale.getDefault())
    // Shifts each letter A-Z onto its regional indicator symbol
    for ((index, _) in countryCodeCaps.toCharArray().withIndex()) {
        // 0x41 is 'A' and 0x1F1E6 is the regional indicator for A, so 'I' (0x49) maps to 0x1F1EE.
        val letter = Character.codePointAt(countryCodeCaps, index) - 0x41 + 0x1F1E6
        flag.append(String(Character.toChars(letter)))
    }
    return flag.toString()
}

/**
 * Process-wide screen size, zero until a caller stores it.
 */
var screenWidth: Int = 0
var screenHeight: Int = 0

val displayMetrics = DisplayMetrics()

// Forms that callers use as AppUtils.x(receiver, ...): each hands over to the extension above.
@JvmName("showDialogSafelyOf") fun showDialogSafely(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) = dialog.showDialogSafely(fragmentManager, tag)
/**
 * Same as showDialogSafely under a second name.
 */
fun showDialog(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) = dialog.showDialogSafely(fragmentManager, tag)
/**
 * JvmName is needed because an extension compiles to a method taking its receiver as the first
 * parameter, which gives each wrapper the same JVM signature as the extension it calls.
 */
@JvmName("disableViewBrieflyOf") fun disableViewBriefly(view: View) = view.disableViewBriefly()
@JvmName("showToastOf") fun showToast(fragment: Fragment, message: String) = fragment.showToast(message)
@JvmName("loadImageOf") fun loadImage(imageView: ImageView, s: String?) = imageView.loadImage(s)
@JvmName("formatIsoDateOf") fun formatIsoDate(date: String?) = date.formatIsoDate()
@JvmName("formatIsoDateTimeOf") fun formatIsoDateTime(date: String?) = date.formatIsoDateTime()
@JvmName("formatBirthDateOf") fun formatBirthDate(date: String?) = date.formatBirthDate()
@JvmName("formatMillisDateOf") fun formatMillisDate(millis: Long?) = millis.formatMillisDate()
@JvmName("formatTimeOfDayOf") fun formatTimeOfDay(millis: Long, time: String?) = millis.formatTimeOfDay(time)
@JvmName("isPackageInstalledOf") fun isPackageInstalled(packageManager: PackageManager, packageName: String) = packageManager.isPackageInstalled(packageName)
@JvmName("toFlagEmojiOf") fun toFlagEmoji(countryCode: String) = countryCode.toFlagEmoji()

// Other names the callers use for the helpers above.
fun getCountryFlag(countryCode: String) = countryCode.toFlagEmoji()
/**
 * Returns only the country code, not a full locale.
 */
fun getDeviceLocale(context: Context) = getCountryCode(context)
fun logException(throwable: Throwable) = recordException(throwable)
fun reportException(throwable: Throwable) = recordException(throwable)
fun showMessage(context: Context, rootView: ViewGroup, message: String) = showBannerMessage(context, rootView, message)
// A chat's date header is its day, e.g. "07 Mar, 2024".
fun formatChatDate(date: String?) = date.formatIsoDate()
fun getDateHeader(date: String?) = date.formatIsoDate()
/**
 * Same map as getInstalledCompetitorApps.
 */
fun getInstalledApps(packageManager: PackageManager, appList: List<Apps>) = packageManager.getInstalledCompetitorApps(appList)
// The card lists take (drawable, text) rows and (missing detail, present) rows; a null text shows
// as "".
fun buildBasicsList(profile: Profile): MutableList<Pair<Int, String>> =
    profile.buildGeneralInfoItems().mapTo(ArrayList()) { (it.first as Int) to (it.second?.toString() ?: "") }
/**
 * Same conversion as buildBasicsList for the work rows; empty when old_work_v1 is null.
 */
fun buildOldWorkList(profile: Profile): MutableList<Pair<Int, String>> =
    profile.buildWorkEducationItems().mapTo(ArrayList()) { (it.first as Int) to (it.second?.toString() ?: "") }
/**
 * The cast holds only while buildOwnInfoChecks stores DiscoverAdd values as first elements; order
 * and flags are kept.
 */
fun buildAddDetailsList(ownInfo: OwnInfo): List<Pair<DiscoverAdd, Boolean>> =
    buildOwnInfoChecks(ownInfo).map { (it.first as DiscoverAdd) to it.second }

/**
 * Height in inches as [cm, feet'inches"], e.g. 67 gives ["170 cm", "5'7\""].
 */
fun numberToFeetAndInches(inches: Int): List<String> =
    listOf("${(inches * 2.54).roundToInt()} cm", "${inches / 12}'${inches % 12}\"")

/**
 * Passing flags 0 leaves HIDE_IMPLICIT_ONLY unset, so a keyboard the user opened explicitly is
 * hidden too; the view's window token picks the window.
 */
fun hideKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

// SplashActivity stores the real screen size under these names; they are the same two values.
var requestCounter: Int
    get() = screenWidth
    set(value) { screenWidth = value }
/**
 * Writing requestCounter or pendingSyncCount changes screenWidth or screenHeight, and the reverse.
 */
var pendingSyncCount: Int
    get() = screenHeight
    set(value) { screenHeight = value }
}

// Callers that import these extensions directly (app.chat.showDialogSafely ...).
fun View.disableBriefly() = AppUtils.disableViewBriefly(this)
/**
 * These top-level forms forward into AppUtils, where the same names are member extensions
 * reachable only with AppUtils in scope.
 */
fun DialogFragment.showDialogSafely(fragmentManager: FragmentManager, tag: String) = AppUtils.showDialogSafely(this, fragmentManager, tag)
fun ImageView.loadImage(s: String?) = AppUtils.loadImage(this, s)
fun String?.formatBirthDate() = AppUtils.formatBirthDate(this)
