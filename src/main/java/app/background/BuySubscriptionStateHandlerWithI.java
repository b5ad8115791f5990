package app.background;

import app.coroutine.Continuation2;
import app.exception.NoWhenBranchException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.BuySubscriptionViewModel;

import kotlin.Unit;

public final class BuySubscriptionStateHandlerWithI implements X8.c_2 {
    public final BuySubscriptionViewModel viewModel;

    public BuySubscriptionStateHandlerWithI(BuySubscriptionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object b(Object obj, Continuation2 continuation) {
        // Loading alone passes true to mutableLoading. Success and Error both pass false so the
        // flag cannot stay set after a finished call. Null or unknown subtypes throw
        // NoWhenBranchException.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableLoading.k(Boolean.valueOf(false));
            this.viewModel.mutableSelected.k(((ApiResponse.Success) apiResponse).getData());
        } else if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.mutableCoupon.k(((ApiResponse.Error) apiResponse).getErrorResponse());
            this.viewModel.mutableLoading.k(Boolean.valueOf(false));
        } else if (apiResponse instanceof ApiResponse.Loading) {
            this.viewModel.mutableLoading.k(Boolean.valueOf(true));
        } else {
            throw new NoWhenBranchException(0);
        }
        return Unit.INSTANCE;
    }
}
