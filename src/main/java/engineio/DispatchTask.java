/*
 * Runs one of several deferred callbacks, chosen by kind; each case casts the two stored values to
 * the types it needs. Kind 0 splits a polling response body into packets, decoding base64 inline
 * for segments that start with 'b'. It feeds each packet to a PacketCallback, then decides whether
 * to poll again. Kinds 1 to 3 handle a WebSocket opening, a binary message and a text frame. The
 * remaining kinds run a timer action, hand a value to a dispatcher, fire queued events, or forward
 * billing results and timeouts. TransportCallback kind 3 posts kind 0 with itself as first and the
 * event arguments as second.
 */
package engineio;

import app.tasks.SocketEventEmitter;

import app.dispatch2.CallbackDispatcher;

import com.google.android.gms.internal.play_billing.zzbt;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzie;

import database.ReviewManagerFactory;

import events.QueuedEvent;

import flow.FlowSource;

import framing.FrameReader;
import framing.FrameTimer;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import parser.Base64Codec;
import parser.Packet;
import parser.PacketCodec;

import payload.PacketCallback;

import realtime.DelayedAction;
import realtime.GenericListDialog;

import results.StatusBarHolder;

import ui.FeedbackFragment;

import u1.l_2;
import u1.w_2;

import v9.n_2;

public final class DispatchTask implements Runnable {
    /**
     * Selects the case run() executes. The first and second values are cast differently per case,
     * so a task built with the wrong types for its kind fails with ClassCastException when it
     * runs.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Same as the three-argument form, but takes the two values in the opposite order.
    public DispatchTask(int kind, Object second, Object first, boolean reversed) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The first event argument is the response body; an empty argument array leaves it
                // null, which falls to the error-packet branch below.
                Object[] args = (Object[]) this.second;
                Object data = args.length > 0 ? args[0] : null;
                PollingTransport pollingTransport = ((TransportCallback) this.first).transport;
                String body = (String) data;
                Level level = Level.FINE;
                if (Transport.logger.isLoggable(level)) {
                    Transport.logger.fine("polling got data " + body);
                }
                // This callback receives every decoded packet; a false return from onPacket stops
                // processing of the remaining segments.
                PacketCallback callback = new PacketCallback(pollingTransport, 22);
                Packet errorPacket = PacketCodec.errorPacket;
                // A null or empty body is reported as a single error packet rather than parsed.
                if (body != null && body.length() != 0) {
                    for (String str : body.split(String.valueOf('\u001e'))) {
                        Packet decoded;
                        if (str == null) {
                            decoded = errorPacket;
                        } else if (str.charAt(0) == 'b') {
                            // Binary packets carry base64 data after the 'b' prefix.
                            byte[] input = str.substring(1).getBytes();
                            int inputLength = input.length;
                            // Four base64 characters yield three bytes, so this is the most the
                            // input can produce. Skipped characters and padding can make the real
                            // size smaller, which is trimmed after decoding.
                            int capacity = inputLength * 3 / 4;
                            byte[] output = new byte[capacity];
                            int[] table = Base64Codec.decodeTable;
                            int pos = 0;
                            int state = 0;
                            int value = 0;
                            int outPos = 0;
                            boolean failed = false;
                            while (pos < inputLength) {
                                if (state == 0) {
                                    // Decode whole groups of four characters while they are all valid.
                                    while (pos + 4 <= inputLength) {
                                        // A '=' or skipped character maps to a negative entry, and
                                        // OR-ing it in makes value negative. That exits the fast
                                        // loop so the character-by-character states below handle
                                        // it.
                                        value = table[input[pos] & 0xff] << 18
                                                | table[input[pos + 1] & 0xff] << 12
                                                | table[input[pos + 2] & 0xff] << 6
                                                | table[input[pos + 3] & 0xff];
                                        if (value < 0) {
                                            break;
                                        }
                                        // Bytes are written only after the negativity check, so an
                                        // aborted group leaves output untouched.
                                        output[outPos + 2] = (byte) value;
                                        output[outPos + 1] = (byte) (value >> 8);
                                        output[outPos] = (byte) (value >> 16);
                                        outPos += 3;
                                        pos += 4;
                                    }
                                    // Input that ended exactly on a group boundary needs no
                                    // per-character pass.
                                    if (pos >= inputLength) {
                                        break;
                                    }
                                }
                                // -1 marks characters to skip, -2 marks '=' padding.
                                int digit = table[input[pos++] & 0xff];
                                // States 0 to 3 count the digits collected in the current group.
                                // State 4 means one '=' was seen after two digits and a second is
                                // required; state 5 means padding is complete and only skipped
                                // characters may follow.
                                if (state == 0) {
                                    if (digit >= 0) {
                                        state++;
                                        value = digit;
                                    } else if (digit != -1) {
                                        failed = true;
                                        break;
                                    }
                                } else if (state == 1) {
                                    if (digit >= 0) {
                                        value = digit | value << 6;
                                        state++;
                                    } else if (digit != -1) {
                                        failed = true;
                                        break;
                                    }
                                } else if (state == 2) {
                                    if (digit >= 0) {
                                        state++;
                                        value = digit | value << 6;
                                    } else if (digit == -2) {
                                        // Two digits hold 12 bits, and shifting by 4 keeps the 8
                                        // that form one byte.
                                        output[outPos] = (byte) (value >> 4);
                                        outPos++;
                                        state = 4;
                                    } else if (digit != -1) {
                                        failed = true;
                                        break;
                                    }
                                } else if (state == 3) {
                                    if (digit >= 0) {
                                        value = digit | value << 6;
                                        output[outPos + 2] = (byte) value;
                                        output[outPos + 1] = (byte) (value >> 8);
                                        output[outPos] = (byte) (value >> 16);
                                        outPos += 3;
                                        state = 0;
                                    } else if (digit == -2) {
                                        // Three digits hold 18 bits, giving two bytes: bits 10 to
                                        // 17 and bits 2 to 9.
                                        output[outPos + 1] = (byte) (value >> 2);
                                        output[outPos] = (byte) (value >> 10);
                                        outPos += 2;
                                        state = 5;
                                    } else if (digit != -1) {
                                        failed = true;
                                        break;
                                    }
                                } else if (state == 4) {
                                    if (digit == -2) {
                                        state++;
                                    } else if (digit != -1) {
                                        failed = true;
                                        break;
                                    }
                                } else if (state == 5) {
                                    if (digit != -1) {
                                        failed = true;
                                        break;
                                    }
                                }
                            }
                            // A lone leftover digit (state 1) or a single '=' without its partner
                            // (state 4) cannot form a byte, so the segment is rejected along with
                            // any character outside the allowed set.
                            if (failed || state == 1 || state == 4) {
                                throw new IllegalArgumentException("bad base-64");
                            }
                            int size = outPos;
                            // Unpadded input that ends mid-group is accepted: two leftover digits
                            // add one byte, three add two.
                            if (state == 2) {
                                size = outPos + 1;
                                output[outPos] = (byte) (value >> 4);
                            } else if (state == 3) {
                                output[outPos] = (byte) (value >> 10);
                                output[outPos + 1] = (byte) (value >> 2);
                                size = outPos + 2;
                            }
                            // Example: "xx==" has capacity 4*3/4 = 3. The fast loop stops on the
                            // padding, then two digits and two '=' write one byte and reach state
                            // 5, so size 1 is copied into a new array.
                            if (size != capacity) {
                                byte[] trimmed = new byte[size];
                                System.arraycopy(output, 0, trimmed, 0, size);
                                output = trimmed;
                            }
                            decoded = new Packet(output, "message");
                        } else {
                            decoded = PacketCodec.decode(str);
                        }
                        // A decode result that matches the shared error packet in both type and
                        // data is delivered as that error packet, and no further segments are
                        // read.
                        if (errorPacket.type.equals(decoded.type)
                                && ((String) errorPacket.data).equals(decoded.data)) {
                            callback.onPacket(errorPacket);
                            break;
                        }
                        if (!callback.onPacket(decoded)) {
                            break;
                        }
                    }
                } else {
                    callback.onPacket(errorPacket);
                }
                // Poll bookkeeping happens only if the transport has not closed (state 3) during
                // packet handling.
                if (pollingTransport.readyState != 3) {
                    // The polling flag is cleared before pollComplete is emitted, so listeners of
                    // that event see the request as finished.
                    pollingTransport.polling = false;
                    pollingTransport.emit("pollComplete");
                    // Only an OPEN transport (state 2) starts the next poll. In any other state
                    // the loop stops, and the state name is logged only when FINE logging is on.
                    if (pollingTransport.readyState == 2) {
                        pollingTransport.poll();
                    } else if (Transport.logger.isLoggable(Level.FINE)) {
                        String stateName;
                        int readyState = pollingTransport.readyState;
                        if (readyState == 1) {
                            stateName = "OPENING";
                        } else if (readyState == 2) {
                            stateName = "OPEN";
                        } else if (readyState == 3) {
                            stateName = "CLOSED";
                        } else if (readyState != 4) {
                            stateName = "null";
                        } else {
                            stateName = "PAUSED";
                        }
                        Logger logger = Transport.logger;
                        logger.fine("ignoring poll - transport state '" + stateName + "'");
                    }
                }
                return;
            }
            case 1: {
                FlowSource source = (FlowSource) this.first;
                // The response header map is wrapped as the single emit argument.
                Object[] headers = new Object[]{(TreeMap) this.second};
                WebSocketTransport transport = (WebSocketTransport) source.owner;
                // Headers are emitted before the state changes, so open listeners run with
                // readyState already 2 and writable set.
                transport.emit("responseHeaders", headers);
                transport.readyState = 2;
                transport.writable = true;
                transport.emit("open");
                return;
            }
            case 2: {
                FlowSource source = (FlowSource) this.first;
                Object[] packetArgs = new Object[1];
                // The binary frame's bytes become a message packet and are emitted like any
                // decoded packet.
                byte[] bytes = ((n_2) this.second).w();
                Logger logger = WebSocketTransport.logger;
                SocketEventEmitter webSocketTransport = (WebSocketTransport) source.owner;
                packetArgs[0] = new Packet(bytes, "message");
                webSocketTransport.emit("packet", packetArgs);
                return;
            }
            case 3: {
                GenericListDialog connection = (GenericListDialog) ((ReviewManagerFactory) this.first).delegate;
                // Frames that arrive after the connection is closed are dropped without resetting
                // its timeout.
                if (!connection.closed) {
                    connection.resetTimeout();
                    FrameReader reader = connection.frameBuffer;
                    String message = (String) this.second;
                    // While a frame buffer exists, a multi-frame message is in progress, and every
                    // text frame is appended to it.
                    if (reader != null) {
                        connection.appendFrame(message);
                    } else {
                        String remainder = null;
                        frameCount: {
                            // A short numeric message announces how many frames follow.
                            if (message.length() <= 6) {
                                try {
                                    int count = Integer.parseInt(message);
                                    if (count > 0) {
                                        connection.expectFrames(count);
                                    }
                                    break frameCount;
                                } catch (NumberFormatException notACount) {
                                    // Not a frame count; treat it as a single frame.
                                }
                            }
                            connection.expectFrames(1);
                            remainder = message;
                        }
                        if (remainder != null) {
                            connection.appendFrame(remainder);
                        }
                    }
                }
                return;
            }
            // The timer's pending reference is cleared before the action runs, so the slot is
            // already empty while the action executes.
            case 4:
                ((FrameTimer) this.first).pendingTask = null;
                ((DelayedAction) this.second).run();
                return;
            case 5:
                ((CallbackDispatcher) this.second).accept(this.first);
                return;
            case 6:
                // Events fire in list order on the calling thread. A "Raising" message is logged
                // first whenever the delegate's v() returns true.
                for (QueuedEvent event : (ArrayList<QueuedEvent>) this.second) {
                    ReviewManagerFactory reviewManagerFactory = (ReviewManagerFactory) this.first;
                    if (((com.google.firebase.messaging.g_2) reviewManagerFactory.delegate).v()) {
                        String message = "Raising " + event.toString();
                        Object[] formatArgs = new Object[0];
                        ((com.google.firebase.messaging.g_2) reviewManagerFactory.delegate).e(message, null, formatArgs);
                    }
                    event.fire();
                }
                return;
            case 7: {
                u1.b client = (u1.b) this.second;
                u1.e_2 result = (u1.e_2) this.first;
                // The result is forwarded only when the nested listener field is set; otherwise a
                // warning is logged and the result is dropped.
                if (client.f.c != null) {
                    ((u1.n_2) client.f.c).g(result, null);
                } else {
                    zzc.zzn("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            }
            case 8: {
                zzie reason = zzie.EXECUTE_ASYNC_TIMEOUT;
                u1.e_2 timeout = w_2.k;
                ((u1.b) this.second).C(7, reason, timeout);
                zzbt firstList = zzbt.zzk();
                zzbt secondList = zzbt.zzk();
                StatusBarHolder holder = new StatusBarHolder(firstList, secondList);
                ((l_2) this.first).i(timeout, holder);
                return;
            }
            default: {
                FeedbackFragment feedbackFragment = (FeedbackFragment) this.second;
                u1.e_2 result = (u1.e_2) this.first;
                // Any Throwable from the setup-finished callback is caught and logged, so it never
                // escapes this runnable.
                try {
                    ((u1.b) feedbackFragment.client).A.h(result);
                    return;
                } catch (Throwable error) {
                    zzc.zzo("BillingClient", "Exception calling onBillingSetupFinished.", error);
                    return;
                }
            }
        }
    }
}
