/*
 * Collects static helpers for string and StringBuilder assembly, Bundle key checks that first set
 * a class loader, banners showing an ApiResponse.Error message, and direct pass-throughs to
 * AppUtils.
 */
package app.ui.errors

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.chat.AppUtils
import com.brirafen.app.data.model.ApiResponse
import java.util.Collections
import java.util.HashMap

object CommonUtils {

    /**
     * For example, "a" with offset 1 and factor 31 gives (97 + 1) * 31 = 3038, and Int overflow
     * wraps silently.
     */
    @JvmStatic
    fun addHash(offset: Int, factor: Int, value: String): Int = (value.hashCode() + offset) * factor

    @JvmStatic
    fun newClassCastException(iterator: Iterator<*>): ClassCastException {
        // Fails with a NullPointerException when the next element is null
        iterator.next()!!.javaClass
        // The iterator advances by one element, an exhausted iterator throws
        // NoSuchElementException, and the returned exception carries no message.
        return ClassCastException()
    }

    @JvmStatic
    fun concat(first: String?, second: String?): String = first + second

    @JvmStatic
    fun concat(first: String?, second: String?, third: String?): String = first + second + third

    @JvmStatic
    fun appendAndToString(builder: StringBuilder, number: Int, text: String?): String {
        builder.append(number)
        builder.append(text)
        return builder.toString()
    }

    @JvmStatic
    fun appendFlagAndChar(builder: StringBuilder, flag: Boolean, suffix: Char): String {
        builder.append(flag)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun builderWithNumbers(first: Int, start: String, middle: String?, second: Int, end: String?): StringBuilder =
        StringBuilder(start).append(first).append(middle).append(second).append(end)

    @JvmStatic
    fun builderOf(text: String?): StringBuilder = StringBuilder().append(text)

    @JvmStatic
    fun builderOf(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)

    @JvmStatic
    fun <K, V> unmodifiableCopy(map: HashMap<K, V>): Map<K, V> = Collections.unmodifiableMap(HashMap(map))

    @JvmStatic
    fun showRelativeLayoutError(
        composeView: RelativeLayout, TAG: String?, response: ApiResponse.Error,
        context: Context, rootView: RelativeLayout
    ) {
        // The banner is placed on rootView and shows the message from the error response.
        val errorResponse = response.errorResponse
        val errorMessage = errorResponse.message
        AppUtils.showBannerMessage(context, rootView, errorMessage)
    }

    /**
     * The four-argument call form (context first); the banner goes on rootView, which must be a
     * ViewGroup.
     */
    @JvmStatic
    fun showRelativeLayoutError(context: Context, composeView: View, response: ApiResponse.Error, rootView: View) {
        AppUtils.showBannerMessage(context, rootView as ViewGroup, response.errorResponse.message)
    }

    @JvmStatic
    fun showConstraintLayoutError(
        composeView: ConstraintLayout, TAG: String?, response: ApiResponse.Error,
        context: Context, rootView: ConstraintLayout
    ) {
        // This works the same as the RelativeLayout version, with the banner on rootView.
        val errorResponse = response.errorResponse
        val errorMessage = errorResponse.message
        AppUtils.showBannerMessage(context, rootView, errorMessage)
    }

    @JvmStatic
    fun logError(prefix: String, message: String?, TAG: String?) {
        // The prefix and message are joined with no separator, and a null message prints as
        // "null".
        Log.e(TAG, "$prefix$message")
    }

    @JvmStatic
    fun inflateView(context: Context, resource: Int, root: ViewGroup?, attachToRoot: Boolean,
                    @Suppress("UNUSED_PARAMETER") logTag: String?):
            View = LayoutInflater.from(context).inflate(resource, root, attachToRoot)

    @JvmStatic
    fun appendNumbers(builder: StringBuilder, first: Int, separator: String?, second: Int, end: String?) {
        builder.append(first)
        builder.append(separator)
        builder.append(second)
        builder.append(end)
    }

    @JvmStatic
    fun hasArgument(
        bundle: Bundle, @Suppress("UNUSED_PARAMETER") nullCheckMessage: String?,
        type: Class<*>, key: String?
    ): Boolean {
        // containsKey unparcels the bundle, so setting the class loader first lets custom
        // Parcelable or Serializable values load, and the new loader stays on the bundle.
        bundle.classLoader = type.classLoader
        return bundle.containsKey(key)
    }

    @JvmStatic
    fun joinThree(first: String, second: String?, third: String?): String =
        StringBuilder(first).append(second).append(third).toString()

    @JvmStatic
    fun anchorTypeName(type: Int): String = when (type) {
        1 -> "NONE"
        2 -> "LEFT"
        3 -> "TOP"
        4 -> "RIGHT"
        5 -> "BOTTOM"
        6 -> "BASELINE"
        7 -> "CENTER"
        8 -> "CENTER_X"
        9 -> "CENTER_Y"
        else -> throw NullPointerException()
    }

    @JvmStatic
    fun bundleHasKey(bundle: Bundle, nullCheckMessage: String?, type: Class<*>, key: String?): Boolean =
        hasArgument(bundle, nullCheckMessage, type, key)

    @JvmStatic
    fun hasBundleKey(bundle: Bundle, nullCheckMessage: String?, type: Class<*>, key: String?): Boolean =
        hasArgument(bundle, nullCheckMessage, type, key)

    @JvmStatic
    fun containsArgument(bundle: Bundle, nullCheckMessage: String?, type: Class<*>, key: String?): Boolean =
        hasArgument(bundle, nullCheckMessage, type, key)

    // Shared app helpers that callers reach through this object.
    @JvmStatic
    fun recordException(throwable: Throwable) = AppUtils.recordException(throwable)

    @JvmStatic
    fun disableViewBriefly(view: View) = AppUtils.disableViewBriefly(view)

    @JvmStatic
    fun showDialogSafely(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) =
        AppUtils.showDialogSafely(dialog, fragmentManager, tag)

    /**
     * This shows a message directly, without unwrapping an ApiResponse.Error.
     */
    @JvmStatic
    fun showMessage(context: Context, rootView: ViewGroup, message: String) =
        AppUtils.showBannerMessage(context, rootView, message)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = AppUtils.dpToPx(context, dp)

    /** The real screen height in pixels, stored by SplashActivity. */
    @JvmStatic
    val screenHeight: Int
        get() = AppUtils.screenHeight
}
