package app.background;

import app.coroutine.Continuation2;
import app.exception.NoWhenBranchException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.ManageSubViewModel;

import kotlin.Unit;

public final class ManageSubDataHandler implements X8.c_2 {
    public final ManageSubViewModel viewModel;

    public ManageSubDataHandler(ManageSubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object b(Object obj, Continuation2 continuation) {
        ApiResponse apiResponse = (ApiResponse) obj;
        // Loading alone passes true to mutableLoading. Error and Success pass false, Success only
        // after its data reaches mutablePlan. Null or unknown subtypes throw
        // NoWhenBranchException.
        if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.mutableLoading.k(Boolean.valueOf(false));
            this.viewModel.mutableRenew.k(((ApiResponse.Error) apiResponse).getErrorResponse());
        } else if (apiResponse instanceof ApiResponse.Loading) {
            this.viewModel.mutableLoading.k(Boolean.valueOf(true));
        } else if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutablePlan.k(((ApiResponse.Success) apiResponse).getData());
            this.viewModel.mutableLoading.k(Boolean.valueOf(false));
        } else {
            throw new NoWhenBranchException(0);
        }
        return Unit.INSTANCE;
    }
}
