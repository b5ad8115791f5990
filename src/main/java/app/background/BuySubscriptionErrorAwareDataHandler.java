package app.background;

import app.coroutine.Continuation2;
import app.exception.NoWhenBranchException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.BuySubscriptionViewModel;

import kotlin.Unit;

public final class BuySubscriptionErrorAwareDataHandler implements X8.c_2 {
    public final BuySubscriptionViewModel viewModel;

    public BuySubscriptionErrorAwareDataHandler(BuySubscriptionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object b(Object obj, Continuation2 continuation) {
        // Success data goes to mutableSubscriptions and Error's response to mutableCoupon, while
        // Loading changes nothing. Null or unknown subtypes throw NoWhenBranchException, and other
        // types fail the cast.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableSubscriptions.k(((ApiResponse.Success) apiResponse).getData());
        } else if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.mutableCoupon.k(((ApiResponse.Error) apiResponse).getErrorResponse());
        } else if (!(apiResponse instanceof ApiResponse.Loading)) {
            throw new NoWhenBranchException(0);
        }
        return Unit.INSTANCE;
    }
}
