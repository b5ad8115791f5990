/*
 * Suspension frame for ChainHost.chain. It keeps the resume result, the label, two cursors and a
 * stage across a suspension, and on resume it passes itself back into chain.
 */
package app.continuation;

import app.coroutines.ContinuationBase;
import app.core.Cursor;
import app.core.Stage;

public final class ChainContinuation extends ContinuationBase {
    public final ChainHost owner;
    public Object result;
    public int label;
    public Cursor firstCursor;
    public Cursor secondCursor;
    public Stage stage;
    public ChainContinuation(ChainHost owner, ContinuationBase completion){ super(completion); this.owner=owner; }
    @Override final public Object invokeSuspend(Object result){
        this.result=result;
        // the sign bit marks this call as resuming a suspended invocation
        this.label|=Integer.MIN_VALUE;
        // Re-enters chain with null as the first argument and this frame as the second, and
        // returns whatever chain returns unchanged.
        return this.owner.chain(null,this);
    }
}
