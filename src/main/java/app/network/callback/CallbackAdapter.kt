/*
 * Routes the outcome of an HTTP callback or a finished Task into one continuation: failures and
 * task exceptions resume it with an exception, while responses and task results resume it
 * normally.
 */
package app.network.callback

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes a continuation with the outcome of a call or of a completed [Task].
 */
class CallbackAdapter(@JvmField val callback: U8.m_2<Any?>) :
    RetrofitCallback,
    OnCompleteListener<Any?> {

    override fun onFailure(call: RetrofitCall, t: Throwable) {
        callback.resumeWithException(t)
    }

    override fun onResponse(call: RetrofitCall, response: RetrofitResponse) {
        callback.resume(response)
    }

    override fun onComplete(task: Task<Any?>) {
        task.exception
            ?.let { callback.resumeWithException(it) }
            ?: run {
                // Cancellation is checked only after the exception check, and then goes to
                // callback.n(null) instead of resume.
                if (task.isCanceled) {
                    callback.n(null)
                } else {
                    callback.resume(task.result)
                }
            }
    }
}
