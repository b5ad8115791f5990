/*
 * Runs one of several error or completion callbacks, selected by kind, casting the stored values
 * per case. The polling and WebSocket cases wrap failures in TransportException and emit "error",
 * or decode a text frame and emit "packet". Other cases close a socket connection after logging,
 * deliver a loaded Typeface, complete a TaskCompletionSource from a write result, and handle
 * billing timeouts by reporting a timeout result or cancelling a slow Future. The three
 * constructors differ only in argument order, and the write-completion form fixes the kind at 5.
 */
package engineio;

import app.tasks.SocketEventEmitter;

import android.graphics.Typeface;

import client.TransportException;

import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzie;
import com.google.android.gms.tasks.TaskCompletionSource;

import database.ErrorDetails;
import database.FirebaseRootRef;
import database.OperationFailedException;
import database.ReviewManagerFactory;

import flow.FlowSource;

import fonts.TypefaceCallback;

import java.io.EOFException;
import java.io.Serializable;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import operations.WriteCompletion;

import parser.PacketCodec;

import app.billing2.AcknowledgeListener;

import realtime.GenericListDialog;

import sockets.SocketFailure;

import u1.m_2;
import u1.w_2;

public final class ErrorTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ErrorTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Arguments arrive as (second, first, kind). TransportCallback passes itself and its Object[]
     * arguments here, which matches the casts in case 0.
     */
    public ErrorTask(Object second, Serializable first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Always builds a kind-5 task, with the completion as first and the error, possibly null, as
     * second.
     */
    public ErrorTask(WriteCompletion completion, ErrorDetails error, FirebaseRootRef firebaseRootRef) {
        this.kind = 5;
        this.first = completion;
        this.second = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Exception cause = null;
                Object[] args = (Object[]) this.first;
                // Only an Exception in the first argument becomes the cause; anything else, or no
                // argument, gives a null cause.
                if (args.length > 0) {
                    if (args[0] instanceof Exception) {
                        cause = (Exception) args[0];
                    }
                }
                SocketEventEmitter transport = ((TransportCallback) this.second).transport;
                transport.emit("error", new TransportException("xhr poll error", cause));
                return;
            }
            case 1: {
                String str = (String) this.first;
                FlowSource source = (FlowSource) this.second;
                SocketEventEmitter transport = (WebSocketTransport) source.owner;
                // A text frame is decoded and emitted as one packet event.
                transport.emit("packet", PacketCodec.decode(str));
                return;
            }
            case 2: {
                Object[] errorArgs = new Object[1];
                Exception error = (Exception) this.first;
                FlowSource source = (FlowSource) this.second;
                Logger logger = WebSocketTransport.logger;
                WebSocketTransport webSocketTransport = (WebSocketTransport) source.owner;
                errorArgs[0] = new TransportException("websocket error", error);
                webSocketTransport.emit("error", errorArgs);
                return;
            }
            case 3: {
                Throwable th = (SocketFailure) this.first;
                // A failure caused by EOFException is logged without its throwable; any other
                // cause, or none, is logged with the stack. Either way the connection's close
                // handling runs afterwards.
                if (th.getCause() == null || !(th.getCause() instanceof EOFException)) {
                    ((GenericListDialog) ((ReviewManagerFactory) this.second).delegate).log.debug("WebSocket error.", th);
                } else {
                    ((GenericListDialog) ((ReviewManagerFactory) this.second).delegate).log.debug("WebSocket reached EOF.", null);
                }
                GenericListDialog.onClosed((GenericListDialog) ((ReviewManagerFactory) this.second).delegate);
                return;
            }
            case 4: {
                TypefaceCallback callback = (TypefaceCallback) ((FlowSource) this.first).owner;
                // A null owner means no one is waiting, and the Typeface is discarded.
                if (callback != null) {
                    callback.deliver((Typeface) this.second);
                    return;
                }
                return;
            }
            case 5: {
                TaskCompletionSource source = ((WriteCompletion) this.first).source;
                ErrorDetails error = (ErrorDetails) this.second;
                // A null error means the write succeeded, and the task resolves with a null
                // result.
                if (error != null) {
                    source.setException(new OperationFailedException("Firebase Database error: " + error.message));
                } else {
                    source.setResult(null);
                }
                return;
            }
            case 6: {
                zzie reason = zzie.EXECUTE_ASYNC_TIMEOUT;
                u1.e_2 timeout = w_2.k;
                ((u1.b) this.first).C(3, reason, timeout);
                ((AcknowledgeListener) this.second).onAcknowledged(timeout);
                return;
            }
            case 7: {
                Future future = (Future) this.first;
                // A future that has already finished or been cancelled is left alone, so the
                // fallback runs at most once per task.
                if (!future.isDone()) {
                    if (!future.isCancelled()) {
                        // Cancelling with true interrupts the running task before the optional
                        // fallback runnable executes.
                        future.cancel(true);
                        zzc.zzn("BillingClient", "Async task is taking too long, cancel it!");
                        Runnable runnable = (Runnable) this.second;
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
                return;
            }
            default: {
                zzie reason = zzie.EXECUTE_ASYNC_TIMEOUT;
                u1.e_2 timeout = w_2.k;
                ((u1.b) this.first).C(9, reason, timeout);
                ((m_2) this.second).e(timeout, zzbt.zzk());
                return;
            }
        }
    }
}
