package app.background;

import app.coroutine.Continuation2;
import app.exception.NoWhenBranchException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.PhonePeViewModel;

import kotlin.Unit;

public final class PhonePeErrorAwareDataHandler implements X8.c_2 {
    public final PhonePeViewModel viewModel;

    public PhonePeErrorAwareDataHandler(PhonePeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object b(Object obj, Continuation2 continuation) {
        // Success data goes to mutableOrder and Error's response to mutableCallback, while Loading
        // changes nothing. Null or unknown subtypes throw NoWhenBranchException, and other types
        // fail the cast.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableOrder.k(((ApiResponse.Success) apiResponse).getData());
        } else if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.mutableCallback.k(((ApiResponse.Error) apiResponse).getErrorResponse());
        } else if (!(apiResponse instanceof ApiResponse.Loading)) {
            throw new NoWhenBranchException(0);
        }
        return Unit.INSTANCE;
    }
}
