package app.background;

import app.coroutine.Continuation2;
import app.exception.NoWhenBranchException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.PhonePeViewModel;

import kotlin.Unit;

public final class PhonePeSecondaryDataHandler implements X8.c_2 {
    public final PhonePeViewModel viewModel;

    public PhonePeSecondaryDataHandler(PhonePeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object b(Object obj, Continuation2 continuation) {
        // Only Success reaches the view model, via mutableError. Error and Loading do nothing.
        // Null or unknown subtypes throw NoWhenBranchException, and other types fail the cast.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableError.k(((ApiResponse.Success) apiResponse).getData());
        } else if (!(apiResponse instanceof ApiResponse.Error)) {
            if (!(apiResponse instanceof ApiResponse.Loading)) {
                throw new NoWhenBranchException(0);
            }
        }
        return Unit.INSTANCE;
    }
}
