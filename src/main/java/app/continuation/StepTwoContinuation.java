/*
 * Suspension frame for StepHost.stepTwo. It carries a ChannelGroupCallback, a state object, a
 * source host and a value across a suspension, next to the result and label fields that the
 * sibling frames also have.
 */
package app.continuation;

import app.coroutines.ContinuationBase;
import app.core.ChannelGroupCallback;

public final class StepTwoContinuation extends ContinuationBase {
    public final StepHost owner;
    public Object result;
    public int label;
    public ChannelGroupCallback data;
    public Object state;
    public StepHost source;
    public Object value;
    public StepTwoContinuation(StepHost owner, ContinuationBase completion){ super(completion); this.owner=owner; }
    @Override final public Object invokeSuspend(Object result){
        this.result=result;
        // the sign bit marks this call as resuming a suspended invocation
        this.label|=Integer.MIN_VALUE;
        // The first argument is null and the frame itself comes second; the result of stepTwo goes
        // back to the caller as is.
        return this.owner.stepTwo(null,this);
    }
}
