/*
 * Counts down a shared one-element int array each time it is called, running the completion task
 * when the count reaches zero. Several callbacks can share the same array, so whichever one
 * finishes last triggers completion; the two modes differ only in their log message.
 */
package engineio;

import java.util.logging.Logger;

import listeners.EventListener;

import tasks.FutureCompleter;

public final class PauseCallback implements EventListener {
    public final int mode;
    /**
     * A one-element array, so every callback holding it decrements the same count.
     */
    public final int[] counter;
    public final FutureCompleter onComplete;

    public PauseCallback(int[] counter, FutureCompleter done, int mode) {
        this.mode = mode;
        this.counter = counter;
        this.onComplete = done;
    }

    @Override
    public final void call(Object... args) {
        Logger logger;
        switch (this.mode) {
            case 0:
                logger = Transport.logger;
                logger.fine("pre-pause polling complete");
                int[] remainingPolls = this.counter;
                // Example: starting at 2, the first call leaves 1 and the second leaves 0, which
                // runs onComplete. Only the call that lands exactly on zero fires it.
                remainingPolls[0] = remainingPolls[0] - 1;
                if (remainingPolls[0] == 0) {
                    this.onComplete.run();
                }
                return;
            default:
                logger = Transport.logger;
                logger.fine("pre-pause writing complete");
                int[] remainingWrites = this.counter;
                remainingWrites[0] = remainingWrites[0] - 1;
                if (remainingWrites[0] == 0) {
                    this.onComplete.run();
                }
                return;
        }
    }
}
