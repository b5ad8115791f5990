/*
 * Callback pair for image loads: success receives the raw bytes, failure receives nothing.
 */
package app.image;

public interface ImageFetchListener {
    void onImageFetchSuccess(byte[] imageBitmap);
    void onImageFetchFailure();
}
