package app.transport.event;

/**
 * Listener that is told about a failure.
 */
public interface FailureListener {

    /**
     * Called with the exception causing the failure.
     * @param exception - the exception causing the failure.
     */
    void onFailure2(Exception exception);
}
