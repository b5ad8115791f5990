/*
 * A preview host that draws through a TextureView placed in the host layout. initialize builds the
 * view at the requested resolution, releases any earlier request, listens on the request's output
 * observable and calls configureSurface. configureSurface does work only once a SurfaceTexture and
 * a request both exist. It then sizes the buffer, wraps the texture in a Surface, and registers a
 * SurfaceReadyTask on the main executor for when the surface future completes. A pending flag and
 * texture allow a texture to be reattached later through applyPendingSurface.
 */
package app.ui.preview;

import app.billing.PreviewRequest;
import app.billing.SurfaceReadyTask;

import app.dispatch.TaskDispatcher;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import app.callbacks.TaskCallbackHandler;
import app.compat.PermissionChecker;
import app.concurrent.FutureHandle;
import app.futures.EmojiLoadCallback;
import app.listeners.AppCheckSuccessListener;
import app.dispatch2.TaskRunnable;
import app.util.ResolvableFuture;
import app.util.ResultObservable;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewPreview extends PreviewHost {

    /**
     * A new view is created in each initialize call. Before the first call it is null, which
     * getBitmap checks.
     */
    public TextureView textureView;

    public SurfaceTexture surfaceTexture;
    public ResolvableFuture surfaceFuture;

    public PreviewRequest request;

    public AtomicReference callbackRef;

    /**
     * Set by requestSurfaceSwitch. applyPendingSurface acts only while this is true and a pending
     * texture exists, and then clears both.
     */
    public boolean switchPending;

    public SurfaceTexture pendingSurfaceTexture;

    public TaskDispatcher listener;

    public TextureViewPreview(FrameLayout layout,
                              StateCallback callback) {
        super(layout, callback);
    }

    @Override
    public final View getView() {
        return textureView;
    }

    @Override
    public final Bitmap getBitmap() {
        if (textureView == null || !textureView.isAvailable()) {
            return null;
        }
        return textureView.getBitmap();
    }

    @Override
    public final void applyPendingSurface() {
        if (!switchPending || pendingSurfaceTexture == null) {
            return;
        }
        // If the view already uses the pending texture, nothing is reattached, and the pending
        // state stays as it is.
        if (textureView.getSurfaceTexture() == pendingSurfaceTexture) {
            return;
        }

        textureView.setSurfaceTexture(pendingSurfaceTexture);
        this.pendingSurfaceTexture = null;
        this.switchPending = false;
    }

    @Override
    public final void requestSurfaceSwitch() {
        this.switchPending = true;
    }

    @Override
    public final void initialize(PreviewRequest request,
                           TaskDispatcher listener) {

        this.previewSize = request.resolution;
        this.listener = listener;
        // A request without a resolution fails here, before any view is built.
        Objects.requireNonNull(previewSize);

        textureView = new TextureView(layout.getContext());
        textureView.setLayoutParams(new FrameLayout.LayoutParams(
                previewSize.getWidth(),
                previewSize.getHeight()
        ));

        textureView.setSurfaceTextureListener(
                new TextureSurfaceListener(this)
        );

        // Clearing the old children first keeps exactly one TextureView in the layout across
        // repeated initialize calls.
        layout.removeAllViews();
        layout.addView(textureView);

        // The previous request is released with willNotProvideSurface before the field is
        // replaced.
        if (this.request != null) {
            this.request.willNotProvideSurface();
        }
        this.request = request;

        Executor mainExecutor =
                PermissionChecker.getMainExecutor(textureView.getContext());

        TaskRunnable task = new TaskRunnable(6, this, request);
        ResultObservable observable = request.outputConfig.observable;
        if (observable != null) {
            // A request whose output config has no observable registers nothing.
            observable.addListener(task, mainExecutor);
        }
        configureSurface();
    }

    @Override
    public final FutureHandle waitForSurface() {
        return EmojiLoadCallback.getFuture(new AppCheckSuccessListener(this, 9));
    }

    public final void configureSurface() {
        // While surfaceTexture is still null, this call does nothing, so it has to run again once
        // the texture exists.
        if (previewSize == null || surfaceTexture == null || request == null) {
            return;
        }

        // The buffer matches the layout size. For example, a 1280x720 resolution gives a 1280x720
        // buffer.
        surfaceTexture.setDefaultBufferSize(
                previewSize.getWidth(),
                previewSize.getHeight()
        );

        final Surface surface = new Surface(surfaceTexture);

        PreviewRequest currentRequest = request;

        ResolvableFuture surfaceFuture =
                EmojiLoadCallback.getFuture(new TaskCallbackHandler(10, this, surface));
        this.surfaceFuture = surfaceFuture;

        // The request is captured in a local before scheduling, so the task keeps this request
        // even if a later initialize replaces the field.
        SurfaceReadyTask task = new SurfaceReadyTask(1, this, surface, surfaceFuture, currentRequest);

        Executor mainExecutor =
                PermissionChecker.getMainExecutor(textureView.getContext());

        surfaceFuture.listenable.addListener(task, mainExecutor);

        // The surface is marked ready only after the listener is attached, so onSurfaceProvided
        // never runs before that registration.
        surfaceReady = true;
        onSurfaceProvided();
    }
}
