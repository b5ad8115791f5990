/*
 * Suspension frame for ResultHost. It holds the resume result, the label, a saved Source and a
 * value across a suspension, and on resume it passes its owner and itself to the static
 * ResultHost.resume.
 */
package app.continuation;

import app.coroutines.ContinuationBase;
import app.core.Source;

public final class ResultContinuation extends ContinuationBase {
    public final ResultHost owner;
    public Object result;
    public int label;
    public Source binding;
    public Object value;
    public ResultContinuation(ResultHost owner, ContinuationBase completion){ super(completion); this.owner=owner; }
    @Override final public Object invokeSuspend(Object result){
        this.result=result;
        // the sign bit marks this call as resuming a suspended invocation
        this.label|=Integer.MIN_VALUE;
        return ResultHost.resume(this.owner,this);
    }
}
