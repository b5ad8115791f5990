package app.background;

import app.coroutine.Continuation2;
import app.exception.NoWhenBranchException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.PhonePeViewModel;

import kotlin.Unit;

public final class PhonePeSuccessDataHandler implements X8.c_2 {
    public final PhonePeViewModel viewModel;

    public PhonePeSuccessDataHandler(PhonePeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object b(Object obj, Continuation2 continuation) {
        // Only Success reaches the view model, via mutableResult. Error and Loading do nothing.
        // Null or unknown subtypes throw NoWhenBranchException, and other types fail the cast.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableResult.k(((ApiResponse.Success) apiResponse).getData());
        } else if (!(apiResponse instanceof ApiResponse.Error)) {
            if (!(apiResponse instanceof ApiResponse.Loading)) {
                throw new NoWhenBranchException(0);
            }
        }
        return Unit.INSTANCE;
    }
}
