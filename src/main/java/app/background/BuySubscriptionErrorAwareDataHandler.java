/*
 * Routes each ApiResponse from a coroutine flow into BuySubscriptionViewModel. Success data is
 * posted to mutableSubscriptions and an Error payload to mutableCoupon. Loading is accepted with
 * no change, so this stream drives no loading flag.
 */
package app.background;

import kotlin.coroutines.Continuation;
import kotlin.NoWhenBranchMatchedException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.BuySubscriptionViewModel;

import kotlin.Unit;

public final class BuySubscriptionErrorAwareDataHandler implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final BuySubscriptionViewModel viewModel;

    public BuySubscriptionErrorAwareDataHandler(BuySubscriptionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // The unchecked cast expects the flow to carry only ApiResponse values; any other object
        // fails here with ClassCastException before a branch runs.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableSubscriptions.postValue(((ApiResponse.Success) apiResponse).getData());
        } else if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.mutableCoupon.postValue(((ApiResponse.Error) apiResponse).getErrorResponse());
        } else if (!(apiResponse instanceof ApiResponse.Loading)) {
            // Reached by a null emission, which passes the cast but matches no instanceof test, or
            // by an ApiResponse subtype other than the three handled.
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
