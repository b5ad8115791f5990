/*
 * Turns a one-argument callback into a call of SendFileEndpoint.a. The constructor captures four
 * values, invoke receives the upload details as its argument, and each value is cast to the type
 * the call needs before it is passed on. The when holds only an else branch, so index never
 * changes what happens. A value of the wrong type fails its cast with ClassCastException before
 * the call is made.
 */
package app.ui.callbacks

import com.pubnub.internal.endpoints.files.SendFileEndpoint
import com.pubnub.internal.endpoints.files.UploadFileEndpoint
import com.pubnub.internal.models.server.files.FileUploadRequestDetails
import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference

/**
 * Library branch split out of ApiResponseHandler (R8 merge): a step of the PubNub Kotlin SDK's file
 * upload (SendFileEndpoint internals, not in the PubNub Java SDK the app uses). Nothing in the app
 * constructs it; it stays out of the build.
 */
class ApiResponseHandlerLibraryParts(val index: Int, val userRef: Serializable, val owner: Any, val messageType: Any, val action: Any): (Any?) -> Any? {
    /**
     * The casts run in the order it, owner, messageType, action and then userRef as the arguments
     * are evaluated, so the first mismatch in that order decides which cast throws.
     */
    override fun invoke(it: Any?): Any? =
        when (index) {
            else -> {
                // In this branch the arguments mean something else: it is the upload details,
                // owner, messageType and action are passed straight to SendFileEndpoint.a, and
                // userRef must be a ByteArray.
                val fileUploadRequestDetails = it as FileUploadRequestDetails
                val weakReference =
                    owner as AtomicReference<*>
                val uploadFileEndpoint =
                    messageType as UploadFileEndpoint.Factory
                val sendFileEndpoint =
                    action as SendFileEndpoint
                // The value from SendFileEndpoint.a becomes this callback's result, unlike the
                // other branches.
                SendFileEndpoint.a(
                    weakReference,
                    uploadFileEndpoint,
                    sendFileEndpoint,
                    userRef as ByteArray,
                    fileUploadRequestDetails
                )
            }
        }
}
