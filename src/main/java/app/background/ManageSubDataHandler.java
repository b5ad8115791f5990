/*
 * Maps ManageSubViewModel's ApiResponse stream onto its LiveData. Loading sets mutableLoading
 * true. Error clears the flag and posts the error payload to mutableRenew. Success posts the data
 * to mutablePlan and then clears the flag, so the flag is false after any terminal result.
 */
package app.background;

import kotlin.coroutines.Continuation;
import kotlin.NoWhenBranchMatchedException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.ManageSubViewModel;

import kotlin.Unit;

public final class ManageSubDataHandler implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final ManageSubViewModel viewModel;

    public ManageSubDataHandler(ManageSubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // A null emission passes this cast and reaches the throw, because instanceof is false for
        // null.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.mutableLoading.postValue(Boolean.valueOf(false));
            // postValue is usable from a background coroutine; observers see the value on the main
            // thread, and only the latest value if several posts come before dispatch.
            this.viewModel.mutableRenew.postValue(((ApiResponse.Error) apiResponse).getErrorResponse());
        } else if (apiResponse instanceof ApiResponse.Loading) {
            this.viewModel.mutableLoading.postValue(Boolean.valueOf(true));
        } else if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutablePlan.postValue(((ApiResponse.Success) apiResponse).getData());
            this.viewModel.mutableLoading.postValue(Boolean.valueOf(false));
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
