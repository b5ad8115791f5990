/*
 * Routes PhonePeViewModel's ApiResponse stream into two LiveData fields. Success data is posted to
 * mutableOrder and an Error payload to mutableCallback. Loading is accepted with no change, so
 * this stream drives no loading flag.
 */
package app.background;

import kotlin.coroutines.Continuation;
import kotlin.NoWhenBranchMatchedException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.PhonePeViewModel;

import kotlin.Unit;

public final class PhonePeErrorAwareDataHandler implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final PhonePeViewModel viewModel;

    public PhonePeErrorAwareDataHandler(PhonePeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // Any non-ApiResponse emission fails this cast; a null gets through and ends in the throw.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableOrder.postValue(((ApiResponse.Success) apiResponse).getData());
        } else if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.mutableCallback.postValue(((ApiResponse.Error) apiResponse).getErrorResponse());
        } else if (!(apiResponse instanceof ApiResponse.Loading)) {
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
