/*
 * Two unrelated callbacks share five untyped fields, and what each field means depends on which
 * callback runs. b passes received bytes to the image view, or when there are none, starts a
 * network image request that reports to a new listener. then checks both installation tasks and,
 * if they succeeded, runs the fetch and, for status 0, stores the configs before completing.
 */
package app.image;

import app.configerrors.RemoteConfigClientException;
import app.configerrors.RemoteConfigException;
import app.connectivity.NetworkChecks;
import app.imaging.ImageCallback;
import app.installations.InstallationToken;
import app.remoteconfig.FetchHandler;
import app.remoteconfig.FetchResult;
import app.request.ImageRequest;
import app.storage.DatabaseHolder;

import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.network.f_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.o_2;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Handles a fetched image response, falling back to a network request when no bytes arrived,
 * and continues a remote config fetch once the installation ID and auth token tasks complete.
 */
public final class ImageFetchContinuation implements com.cashfree.pg.base.d_2, Continuation {
    /**
     * In b this is the ImageCallback; in then it is the FetchHandler.
     */
    public final Object owner;
    /**
     * In b this is the CFNetworkImageView; in then it is the installation ID task.
     */
    public final Object primary;
    /**
     * In b this is the DatabaseHolder whose executor runs the request; in then it is the auth
     * token task.
     */
    public final Object secondary;
    /**
     * In b this is the image URL; in then it is the fetch Date.
     */
    public final Object argument;
    /**
     * In b this is the NetworkChecks for the request; in then it is the custom header map.
     */
    public final Object options;

    public ImageFetchContinuation(Object owner, Object primary, Object secondary, Object argument, Object options) {
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
        this.argument = argument;
        this.options = options;
    }

    @Override
    public void b(Serializable serializable) {
        byte[] bytes = (byte[]) serializable;
        CFNetworkImageView imageView = (CFNetworkImageView) primary;
        ImageCallback callback = (ImageCallback) owner;
        // Any non-null array, even an empty one, is treated as success; only null falls back to
        // the network.
        if (bytes != null) {
            imageView.onImageFetchSuccess(bytes);
            return;
        }
        DatabaseHolder holder = (DatabaseHolder) secondary;
        String url = (String) argument;
        o_2 listener = new o_2(callback, holder, url, imageView);
        ExecutorService executor = (ExecutorService) holder.executor;
        com.cashfree.pg.network.a_2 contentType = com.cashfree.pg.network.a_2.APPLICATION_JSON;
        com.cashfree.pg.network.c_2 requestConfig = new com.cashfree.pg.network.c_2(1, false);
        // The request runs on the holder's executor, and its response goes to the listener built
        // above.
        f_2 request = new ImageRequest(url, contentType, requestConfig, executor, 1);
        request.setResponseListener(listener);
        request.setNetworkChecks((NetworkChecks) options);
        request.execute(url, null);
    }

    @Override
    public Object then(Task task) {
        Date fetchTime = (Date) argument;
        HashMap customHeaders = (HashMap) options;
        FetchHandler fetchHandler = (FetchHandler) owner;
        Task installationIdTask = (Task) primary;
        // The ID task is checked first, so when both tasks failed only the ID error is reported.
        if (!installationIdTask.isSuccessful()) {
            return Tasks.forException(new RemoteConfigClientException("Firebase Installations failed to get installation ID for fetch.",
                    installationIdTask.getException()));
        }
        Task tokenTask = (Task) secondary;
        if (!tokenTask.isSuccessful()) {
            return Tasks.forException(new RemoteConfigClientException("Firebase Installations failed to get installation auth token for fetch.",
                    tokenTask.getException()));
        }
        String installationId = (String) installationIdTask.getResult();
        String token = ((InstallationToken) tokenTask.getResult()).token;
        try {
            FetchResult fetchResult = fetchHandler.fetch(installationId, token, fetchTime, customHeaders);
            // A nonzero status returns the result as is, without writing configs. Only status 0
            // stores the configs and then continues on the handler's executor.
            if (fetchResult.status != 0) {
                return Tasks.forResult(fetchResult);
            }
            return fetchHandler.configStorage.put(fetchResult.configs)
                    .onSuccessTask(fetchHandler.executor, new androidx.camera.lifecycle.c_2(fetchResult, 10));
        } catch (RemoteConfigException e) {
            return Tasks.forException(e);
        }
    }
}
