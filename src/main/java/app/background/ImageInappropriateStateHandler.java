/*
 * Tracks an image check in ImageInappropriateViewModel from its ApiResponse stream. Loading sets
 * mutableChecking true. Success clears it and posts the data to mutableResult. Error posts its
 * payload to mutableError and then clears the flag, so the flag is false after any terminal
 * result.
 */
package app.background;

import kotlin.coroutines.Continuation;
import kotlin.NoWhenBranchMatchedException;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.ImageInappropriateViewModel;

import kotlin.Unit;

public final class ImageInappropriateStateHandler implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final ImageInappropriateViewModel viewModel;

    public ImageInappropriateStateHandler(ImageInappropriateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        // A null emission survives this cast but falls through every instanceof test to the throw.
        ApiResponse apiResponse = (ApiResponse) obj;
        if (apiResponse instanceof ApiResponse.Success) {
            this.viewModel.mutableChecking.postValue(Boolean.valueOf(false));
            this.viewModel.mutableResult.postValue(((ApiResponse.Success) apiResponse).getData());
        } else if (apiResponse instanceof ApiResponse.Error) {
            // The error is published before the flag drops; each is its own LiveData, so both
            // observers are notified.
            this.viewModel.mutableError.postValue(((ApiResponse.Error) apiResponse).getErrorResponse());
            this.viewModel.mutableChecking.postValue(Boolean.valueOf(false));
        } else if (apiResponse instanceof ApiResponse.Loading) {
            this.viewModel.mutableChecking.postValue(Boolean.valueOf(true));
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
