/*
 * Suspension frame for StepHost.step. It holds the resume result, the label, a saved source host,
 * a ResultHost state and a done flag, and resuming re-enters step with null and this frame.
 */
package app.continuation;

import app.coroutines.ContinuationBase;

public final class StepContinuation extends ContinuationBase {
    public final StepHost owner;
    public Object result;
    public int label;
    public StepHost source;
    public ResultHost state;
    public boolean done;
    public StepContinuation(StepHost owner, ContinuationBase completion){ super(completion); this.owner=owner; }
    @Override final public Object invokeSuspend(Object result){
        this.result=result;
        // the sign bit marks this call as resuming a suspended invocation
        this.label|=Integer.MIN_VALUE;
        return this.owner.step(null,this);
    }
}
