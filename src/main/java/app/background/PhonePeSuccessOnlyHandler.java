/*
 * Posts only successful data from PhonePeViewModel's ApiResponse stream, into mutableAmount. Error
 * and Loading emissions are accepted and dropped, so no error or progress state changes from this
 * stream.
 */
package app.background;

import kotlin.coroutines.Continuation;
import kotlin.NoWhenBranchMatchedException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.PhonePeViewModel;

import kotlin.Unit;

public final class PhonePeSuccessOnlyHandler implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final PhonePeViewModel viewModel;

    public PhonePeSuccessOnlyHandler(PhonePeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // A null emission passes the cast but matches no instanceof test, so it throws.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            // postValue delivers on the main thread; the latest value wins if several posts land
            // before dispatch.
            this.viewModel.mutableAmount.postValue(((ApiResponse.Success) apiResponse).getData());
        } else if (!(apiResponse instanceof ApiResponse.Error)) {
            if (!(apiResponse instanceof ApiResponse.Loading)) {
                throw new NoWhenBranchMatchedException();
            }
        }
        return Unit.INSTANCE;
    }
}
