/*
 * Gathers many unrelated callback roles in one class, with the constructor's kind choosing the
 * branch in create, apply and the raw-token then. Tokens move through two continuations: the first
 * wraps a RawToken into an already-completed ParsedToken task, and the second turns that task into
 * a TokenResult, converting a failure into an error result rather than a failed task. In apply,
 * every kind except 0 reads transport contexts from an SQLite database into ContextRecord objects
 * and closes the cursor however the loop ends. Other methods pass values to library helpers,
 * supply a Surface backed by a detached SurfaceTexture when a surface is requested, or copy window
 * insets into view padding.
 */
package app.billing

import android.Manifest
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.SurfaceTexture
import android.util.Base64
import android.util.Log
import android.view.Surface
import android.view.View
import androidx.activity.result.ActivityResultCallback
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.chat.BillingManager
import app.image.HomeBinding
import app.ui.errors.CommonUtils
import billingapi.BillingOutcome
import billingapi.ConsumeListener
import billingapi.ProductDetailsListener
import billingapi.ProductInfo
import billingapi.PurchasesListener
import callbacks.ValueConsumer
import callbacks.ValueSupplier
import com.android.billingclient.api.Purchase
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import com.cashfree.pg.core.api.utils.AnalyticsUtil
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import components.InstanceFactory
import components.RegistrarProcessor
import container.ActionDialogBinding
import contexts.ContextRecord
import executors.CallbackExecutors
import failure.TokenException
import geometry.EdgeValues
import linc.com.amplituda.callback.AmplitudaErrorListener
import linc.com.amplituda.exceptions.AmplitudaException
import app.transport.event.FailureListener
import mapping.ValueMapper
import owners.CallbackOwner
import priorities.PriorityValues
import support.InsetsListener
import support.InsetsSnapshot
import support.ProductQueryResult
import surfaces.ImageCallbackTask
import token.ParsedToken
import token.RawToken
import token.TokenResult
import transport.TransportCallback
import java.io.Serializable
import java.util.Currency
import java.util.concurrent.ScheduledExecutorService

/**
 * kind is fixed at construction and read only by then(RawToken?), create and apply; every other
 * callback behaves the same for any kind.
 */
class CallbackDispatcher(val kind: Int) : ValueMapper,
    OnFailureListener,
    InstanceFactory<Any?>,
    FeedbackFragment,
    com.cashfree.pg.base.d_2,
    ActivityResultCallback<Any?>,
    FailureListener,
    AmplitudaErrorListener,
    SuccessContinuation<RawToken?, ParsedToken>,
    Continuation<ParsedToken, Task<TokenResult>>,
    InsetsListener,
    TransportCallback,
    ConsumeListener,
    PurchasesListener,
    ProductDetailsListener,
    RegistrarProcessor, ValueConsumer {

    /**
     * The owner is ignored and kind becomes 10, which reaches the else branch of create and the
     * database path of apply.
     */
    constructor(@Suppress("UNUSED_PARAMETER") owner: CallbackOwner) : this(10)

    /**
     * The possibly null raw token goes straight to ParsedToken.from, and the result is wrapped in
     * a completed Task, so the next continuation can run without waiting.
     */
    override fun then(result: RawToken?): Task<ParsedToken> = when (this.kind) {
        15 -> Tasks.forResult(ParsedToken.from(result))
        else -> Tasks.forResult(ParsedToken.from(result))
    }

    override fun b(serializable: Serializable?) {
        // A non-Boolean value makes this cast throw ClassCastException, while null passes through
        // as null.
        AnalyticsUtil.a(serializable as Boolean?)
    }

    override fun onSurfaceRequested(surfaceOutputConfig: SurfaceOutputConfig) {
        // The texture is sized to the requested resolution and then detached from any GL context
        // before being wrapped in a Surface.
        val surfaceTexture = SurfaceTexture(0)
        surfaceTexture.setDefaultBufferSize(
            surfaceOutputConfig.resolution.width,
            surfaceOutputConfig.resolution.height
        )
        surfaceTexture.detachFromGLContext()
        val size = Surface(surfaceTexture)
        // The surface and its texture are both handed to ImageCallbackTask, which the provider
        // runs on CallbackExecutors.executor().
        surfaceOutputConfig.provideSurface(size, CallbackExecutors.executor(), ImageCallbackTask(1, size, surfaceTexture))
    }

    override fun onFailure2(e: Exception) {
    }

    override fun onFailure(e: Exception) {
    }

    /**
     * For example, kind 13 calls FirebaseInstallationsRegistrar.a(container), and any kind other
     * than 6, 13, 21, 27 or 28 gets the b_2 executor; the executor branches never read container.
     */
    override fun create(container: ActionDialogBinding): Any? = when (this.kind) {
        6 -> AbtRegistrar.a(container)
        13 -> FirebaseInstallationsRegistrar.a(container)
        21 -> FirebasePerfRegistrar.a(container)
        27 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService?
        28 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService?
        else -> ExecutorsRegistrar.b_2.get() as ScheduledExecutorService?
    }

    override fun onActivityResult(s: Any?) {
        // The cast expects a map from permission name to grant result, and any other argument type
        // throws ClassCastException.
        val permissions = s as Map<String?, Boolean?>
        if (permissions[Manifest.permission.POST_NOTIFICATIONS] != true) {
        }
    }

    @Suppress("UNUSED_VARIABLE")
    override fun apply(mProcessesBatches: Any?): Any? {
        // Only kind 0 takes this early branch, which returns null, and every other kind treats the
        // argument as an SQLiteDatabase.
        when (this.kind) {
            0 -> {
                val generationList = mProcessesBatches as List<*>?
                val sharedValue: ControllerValue = CameraController.sharedValue
                return null
            }
        }

        // The join with events gives one row per event, so distinct reduces it to one row per
        // context, and contexts without events are left out.
        val database: Cursor = (mProcessesBatches as SQLiteDatabase)
            .rawQuery(
                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                arrayOf<String>()
            )
        val contextList = ArrayList<ContextRecord>()

        try {
            // An empty result leaves the loop at once and returns an empty list.
            while (database.moveToNext()) {
                val transportContext: HomeBinding = ContextRecord.builder()
                transportContext.setBackendName(database.getString(1))
                // The stored integer priority is mapped back through PriorityValues.fromInt.
                transportContext.priority = PriorityValues.fromInt(database.getInt(2))
                // A null extras column stays null, and any other value is Base64-decoded with
                // flags 0.
                transportContext.extras = database.getString(3)?.let { Base64.decode(it, 0) }

                contextList.add(transportContext.build())
            }
        } finally {
            // The cursor is closed even if a decode or builder call throws partway through.
            database.close()
        }
        return contextList
    }

    override fun process(componentRegistrars: ComponentRegistrar) = componentRegistrars.components

    /**
     * Even a failed input task produces a successful Task, so later steps must inspect the
     * TokenResult to detect an error.
     */
    override fun then(task: Task<ParsedToken>): Task<TokenResult> {
        if (task.isSuccessful) {
            return Tasks.forResult(TokenResult.from(task.result))
        }
        val tokenErrorDetails = TokenException(task.exception!!.message, task.exception)
        // The fixed encoded string serves as the token value and is paired with a TokenException
        // built from the task's exception message and cause.
        return Tasks.forResult(
            TokenResult(
                "eyJlcnJvciI6IlVOS05PV05fRVJST1IifQ==",
                tokenErrorDetails
            )
        )
    }



    override fun onError(exception: AmplitudaException) {
        // The error is printed to standard error and is not rethrown.
        exception.printStackTrace()
    }

    override fun accept(s: ValueSupplier?) {
    }

    override fun onApplyInsets(view: View, snapshot: InsetsSnapshot): InsetsSnapshot {
        // Combined inset type mask
        val insets: EdgeValues = snapshot.impl.insetsOf(143)

        // All four paddings are replaced by the inset values, and the same snapshot is returned
        // unchanged.
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        return snapshot
    }
}
