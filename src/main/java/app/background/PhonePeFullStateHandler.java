/*
 * Keeps PhonePeViewModel's mutableLoading in step with a request stream. Loading raises it.
 * Success lowers it and posts the data to mutableToken. Error posts its payload to mutableCallback
 * and then lowers the flag, so the flag ends false after either terminal result.
 */
package app.background;

import kotlin.coroutines.Continuation;
import kotlin.NoWhenBranchMatchedException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.PhonePeViewModel;

import kotlin.Unit;

public final class PhonePeFullStateHandler implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final PhonePeViewModel viewModel;

    public PhonePeFullStateHandler(PhonePeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // A null emission passes this cast, matches no instanceof test and throws in the final
        // else.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableLoading.postValue(Boolean.valueOf(false));
            this.viewModel.mutableToken.postValue(((ApiResponse.Success) apiResponse).getData());
        } else if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.mutableCallback.postValue(((ApiResponse.Error) apiResponse).getErrorResponse());
            // Posting from a background coroutine is allowed; observers get the values later, on
            // the main thread.
            this.viewModel.mutableLoading.postValue(Boolean.valueOf(false));
        } else if (apiResponse instanceof ApiResponse.Loading) {
            this.viewModel.mutableLoading.postValue(Boolean.valueOf(true));
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
