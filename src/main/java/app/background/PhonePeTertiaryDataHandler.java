/*
 * Posts only successful data from PhonePeViewModel's ApiResponse stream, into mutableTxn. Error
 * and Loading emissions are accepted without effect, so failures and progress change no LiveData
 * here.
 */
package app.background;

import kotlin.coroutines.Continuation;
import kotlin.NoWhenBranchMatchedException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.PhonePeViewModel;

import kotlin.Unit;

public final class PhonePeTertiaryDataHandler implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final PhonePeViewModel viewModel;

    public PhonePeTertiaryDataHandler(PhonePeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // The cast expects ApiResponse values only; a null gets through and reaches the throw.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableTxn.postValue(((ApiResponse.Success) apiResponse).getData());
        } else if (!(apiResponse instanceof ApiResponse.Error)) {
            if (!(apiResponse instanceof ApiResponse.Loading)) {
                throw new NoWhenBranchMatchedException();
            }
        }
        return Unit.INSTANCE;
    }
}
