/*
 * Applies an image upload's ApiResponse stream to ImagesViewModel, using the replace flag, target
 * position and file given at construction. Loading and Error drive isUploading, and Error also
 * sets uploadError. On Success in replace mode, the item at position in the current mutableUrls
 * list is swapped for the first returned item. Otherwise the returned list becomes the whole new
 * value. The returned list, file, position and flag are then passed on to uploadImages.
 */
package app.background;

import android.util.Log;

import kotlin.coroutines.Continuation;
import kotlin.NoWhenBranchMatchedException;

import androidx.lifecycle.MutableLiveData;
import com.brirafen.app.data.model.ApiResponse;
import com.brirafen.app.viewmodels.ImagesViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

public final class ImagesReplaceItemHandler implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final File file;
    public final boolean isReplacing;
    public final int position;
    public final ImagesViewModel viewModel;

    /**
     * One handler instance serves one upload call; its four fields stay fixed for every emission
     * it receives.
     */
    public ImagesReplaceItemHandler(ImagesViewModel viewModel, boolean isReplacing, int position, File file) {
        this.viewModel = viewModel;
        this.isReplacing = isReplacing;
        this.position = position;
        this.file = file;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        ApiResponse apiResponse = (ApiResponse) obj;
        ArrayList copyList;
        if (apiResponse instanceof ApiResponse.Error) {
            this.viewModel.isUploading.postValue(Boolean.valueOf(false));
            this.viewModel.uploadError.postValue(((ApiResponse.Error) apiResponse).getErrorResponse());
        } else if (apiResponse instanceof ApiResponse.Loading) {
            this.viewModel.isUploading.postValue(Boolean.valueOf(true));
        } else if (apiResponse instanceof ApiResponse.Success) {
            if (this.isReplacing) {
                List list = (List) ((ApiResponse.Success) apiResponse).getData();
                MutableLiveData mutableLiveData = this.viewModel.mutableUrls;
                // getValue returns the current value, which is null if nothing was ever set; in
                // that case this Success is dropped, with no post and no uploadImages call.
                List list2 = (List) mutableLiveData.getValue();
                if (list2 != null) {
                    // Works on a fresh copy, so the list held by the LiveData is not changed in
                    // place and observers receive a new list instance.
                    copyList = new ArrayList((Collection) list2);
                    int i = this.position;
                    // Checks both the index and the response. For example, position 2 with a
                    // 3-item list and a non-empty response replaces item 2. Position 3, a negative
                    // position or an empty response takes the logging branch.
                    if (i >= 0 && i < copyList.size() && !list.isEmpty()) {
                        copyList.set(this.position, list.get(0));
                        mutableLiveData.postValue(copyList);
                        this.viewModel.uploadImages(list, this.file, this.position, true);
                    } else {
                        // Only logs; mutableUrls and uploadImages are left untouched on this path.
                        Log.e("ReplaceItem", "Invalid position or empty response. Position: " + this.position + ", Response size: " + list.size());
                    }
                }
            } else {
                // Posts the response list as the complete new value of mutableUrls, so earlier
                // entries are replaced, not appended to.
                this.viewModel.mutableUrls.postValue(((ApiResponse.Success) apiResponse).getData());
                this.viewModel.uploadImages((List) ((ApiResponse.Success) apiResponse).getData(), this.file, this.position, false);
            }
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
