/*
 * Holds the suspend state for a call on MappingCollector: it keeps the resumed result and a label,
 * then passes itself back to the collector.
 */
package app.background;

import app.coroutine.Continuation2;

public final class ResponseHandlerContinuation extends D8.c_2 {
    public Object result;
    public int label;
    public final MappingCollector handler;

    public ResponseHandlerContinuation(MappingCollector mappingCollector, Continuation2 continuation) {
        super(continuation);
        this.handler = mappingCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit follows the Kotlin coroutine convention of flagging a resumption,
        // while the lower bits keep the state number.
        this.label |= Integer.MIN_VALUE;
        return this.handler.b(null, this);
    }
}
