/*
 * Adapts events from an HTTP request into work for its PollingTransport, dispatching on kind. Kind
 * 1 re-emits request headers immediately. The other kinds post a task to EventQueue, so it runs on
 * the event loop: kind 3 posts DispatchTask kind 0 to handle response data, and any kind above 3
 * posts ErrorTask kind 0 to report a poll error.
 */
package engineio;

import deferred.DeferredTask;

import eventloop.EventQueue;

import listeners.EventListener;

import tasks.FutureCompleter;

public final class TransportCallback implements EventListener {
    public final int kind;
    public final PollingTransport transport;

    public TransportCallback(PollingTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }

    @Override
    public final void call(Object... args) {
        switch (this.kind) {
            case 0:
                EventQueue.post(new FutureCompleter(29, this, args, false));
                return;
            case 1:
                // Needs at least one argument, and forwards only the first.
                this.transport.emit("requestHeaders", args[0]);
                return;
            case 2:
                EventQueue.post(new DeferredTask(29, this, args, false));
                return;
            case 3:
                EventQueue.post(new DispatchTask(0, this, args));
                return;
            default:
                // The ErrorTask constructor used here takes (second, first, kind), so the
                // arguments become first and this callback becomes second.
                EventQueue.post(new ErrorTask(this, args, 0));
                return;
        }
    }
}
