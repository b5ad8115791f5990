/*
 * An OnFailureListener whose behaviour is chosen by the kind given to the constructor, so one
 * class can be attached to several tasks. onFailure is its only entry point and reads no other
 * state.
 */
package app.billing

import android.util.Log
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.google.android.gms.tasks.OnFailureListener

/**
 * Logs a failed task: kind 5 ignores it, kinds 9 and 11 log a Firebase sign-in failure.
 */
class FailureLogger(val kind: Int) : OnFailureListener {
    /**
     * Kind 5 ignores the failure, and kinds 9 and 11 only log it. Every other kind also records it
     * through AppUtils.recordException.
     */
    override fun onFailure(e: Exception) {
        when (this.kind) {
            5 -> return
            9 -> CommonUtils.logError("firebaseAuthSignIn: ", e.message, "TAG")

            11 -> CommonUtils.logError("firebaseAuthSignIn: ", e.message, "TAG")

            else -> {
                AppUtils.recordException(e)
                // e.message can be null. toString then turns it into the text "null", so Log.e
                // still receives a non-null message.
                @Suppress("LogNotTimber")
                Log.e("phoneNumberChooser", e.message.toString())
            }
        }
    }
}
