/*
 * Groups unrelated service implementations behind one class whose constructor `mode` picks the
 * behaviour of `createContainer` and `processImage`; most other overrides ignore it.
 * `processImage` turns a captured image into an `ImageBundle`. With an `ImageTask` it copies the
 * bytes or re-encodes them through the companion `encodeYuvToJpeg`. With an `ImageEncodeRequest`
 * it reads EXIF and, when no `FeatureFlag` is registered, re-maps size, crop and transform for
 * rotation. The rest parses settings JSON, serialises socket packets, filters HTTP headers, picks
 * a resource version and wraps bitmap calls. Shared state lives in statics outside the instance:
 * the companion `instance`, `SettingsStore.instance` and `TokenStore.replacements`.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import android.webkit.WebSettings

import app.analytics.AnalyticsHolder
import app.billing.ImageEncodingException
import app.billing.ImageProxy
import app.broadcast.LocalBroadcast
import app.cache.CacheSupplier
import app.capture.ImageEncodeRequest
import app.capture.ImageTask
import app.chat.AppUtils
import app.checks.Assertions
import app.connection.ConnectionRequest
import app.connection.ResultHandler
import app.dispatch.ExifTags
import app.dispatch2.ImageBundle
import app.encoding.EncodeException
import app.events.ClickListener
import app.exif.ExifData
import app.exif.RotationUtil
import app.features.FeatureFlags
import app.handlers.Handler2
import app.holders.MetadataHolder
import app.http.Response
import app.imaging.ImageUtils
import app.intercept.Interceptor
import app.io.StreamWrapper
import app.listeners.Listener
import app.loader.ImageLoader
import app.loader.ResourceLoader
import app.loading.LoadResult
import app.metadata.DefaultMetadata
import app.registry.FeatureFlag
import app.registry.ServiceRegistry
import app.requests.RequestState
import app.session.Session
import app.settings.AppSettings
import app.settings.SessionEventLimit
import app.settings.SettingsProvider
import app.social.LogCategory
import app.social.SdkCore
import app.social.SettingsSource
import app.social.SettingsStore
import app.socket.PacketParser
import app.socket.SocketPacket
import app.tokens.TokenStore
import app.values.ValueBox
import app.values.ValueSupplier

import com.bumptech.glide.manager.l_2
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Objects
import java.util.logging.Level

import org.json.JSONObject

/**
 * Only `createContainer` and `processImage` branch on `mode`; for them it must be set correctly at
 * construction, since it cannot change afterwards.
 */
open class AppServices(@JvmField val mode: Int) : CacheSupplier, Listener, SuccessContinuation<Void?, Boolean>, Handler2, l_2,
    SettingsSource, SettingsProvider, ResultHandler, ValueSupplier, Interceptor, ImageLoader {

    override fun createContainer(): Any {
        // Mode 24 yields a fresh empty `ArrayList`; every other mode yields a new `ValueBox` built
        // with `true`, so callers get a new object on each call.
        return when (mode) {
            24 -> {
                return ArrayList<Any>()
            }

            else -> {
                val nc = ValueBox<Void>(true)
                nc
            }
        }
    }


    override fun onResponseChecked(m: ConnectionRequest, z: Boolean) {
        return
    }

    /**
     * Always false, so no request handled here is ever retried.
     */
    override fun shouldRetry(m: ConnectionRequest): Boolean {
        return false
    }

    override fun currentTime(): Long {
        return System.currentTimeMillis()
    }

    override fun getAccessTokenEndpoint(): String {
        return "oauth/access_token"
    }

    override fun getExtendSsoTokenKey(): String {
        return "fb_extend_sso_token"
    }

    /**
     * Ignores the incoming `Void` result and returns an already completed `Task` holding `true`.
     */
    override fun then(result: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    /**
     * The argument type depends on `mode`: mode 2 requires an `ImageTask`, any other mode an
     * `ImageEncodeRequest`; a mismatch fails with `ClassCastException` at the cast.
     */
    @Throws(Exception::class)
    fun processImage(o1: Any?): Any {
        when (mode) {
            2 -> {
                val imageTask = o1 as ImageTask
                val bundle = imageTask.bundle
                val imageProxy = bundle.data as ImageProxy
                // The source image is closed whether the conversion succeeds or fails
                try {
                    val format = bundle.format

                    // Format 256 copies the proxy's bytes and keeps the bundle's own size, crop,
                    // rotation, transform and metadata; format 35 is re-encoded by
                    // `encodeYuvToJpeg`; anything else throws `IllegalArgumentException`, and the
                    // `finally` still closes the proxy.
                    when (format) {
                        256 -> {

                            val bytes = ImageUtils.toJpegBytes(imageProxy)
                            // `requireNonNull` throws `NullPointerException` here if the bundle
                            // has no EXIF.
                            return  ImageBundle(
                                bytes,
                                Objects.requireNonNull<ExifData>(bundle.exif),
                                256,
                                bundle.size,
                                bundle.cropRect,
                                bundle.rotationDegrees,
                                bundle.transform,
                                bundle.metadata
                            );
                        }

                        35 -> {
                            return  encodeYuvToJpeg(imageTask);
                        }

                        else -> {
                            throw java.lang.IllegalArgumentException("Unexpected format: $format");
                        }
                    }

                } finally {
                    // Both successful branches return byte arrays rather than the proxy, so the
                    // returned bundle stays usable after this close.
                    imageProxy.close();
                }
            }

            else -> {
                // Unlike mode 2, this path never closes the image, because the proxy itself is
                // placed in the returned bundle.
                val imageEncodeRequest = o1 as ImageEncodeRequest
                val proxy2 = imageEncodeRequest.image
                val exif: ExifData?

                if (proxy2.getFormat() == ImageFormat.JPEG) {
                    try {
                        val constants = ExifData.constants
                        val byteBuffer = proxy2.getPlanes()[0].getBuffer()
                        // Rewinding first makes the copy start at position 0 even if the buffer
                        // was already read; the copy takes the buffer's full capacity.
                        byteBuffer.rewind()

                        val bytes = ByteArray(byteBuffer.capacity())
                        byteBuffer.get(bytes)
                        val inputStream: ByteArrayInputStream = ByteArrayInputStream(bytes)
                        exif = ExifData(StreamWrapper(inputStream))
                        // A second rewind leaves the plane buffer at position 0 for whoever reads
                        // the proxy from the bundle later.
                        proxy2.getPlanes()[0].getBuffer().rewind()
                    } catch (e: IOException) {
                        throw ImageEncodingException("Failed to extract EXIF data.", e)
                    }
                } else {
                    exif = null
                }

                // Rotation from the EXIF data is applied only when the feature flag is absent
                val applyExifRotation: Boolean
                if ((ServiceRegistry.instance.get(FeatureFlag::class.java) as FeatureFlag?) != null) {
                    val tag = ExifTags.defaultTag
                    applyExifRotation = false
                } else {
                    applyExifRotation = true
                }

                val jpegCaptureOptions = imageEncodeRequest.request
                // The rotation path runs only for JPEG input with no `FeatureFlag` registered;
                // every other combination falls through to the pass-through branch below.
                return  if (applyExifRotation && proxy2.getFormat() == ImageFormat.JPEG) {
                    Assertions.checkNotNull(exif, "JPEG image must have exif.");
                    val imageSize2: Size =
                        Size(
                            proxy2.getWidth(),
                            proxy2.getHeight()
                        );
                    // Example: a requested rotation of 90 with EXIF rotation 0 gives 90, and if
                    // `isSideways` reports the normalised value as sideways, a 640x480 image
                    // yields a 480x640 output size. With EXIF rotation also 90 the difference is 0
                    // and the size is kept.
                    val rotation: Int = jpegCaptureOptions.rotationDegrees - exif!!.getRotationDegrees();
                    val imageSize1: Size
                    if (RotationUtil.isSideways(RotationUtil.normalizeDegrees(rotation))) {
                        imageSize1 = Size(imageSize2.getHeight(), imageSize2.getWidth());

                    } else
                        imageSize1 = imageSize2

                    // The matrix maps the original image bounds onto the possibly swapped output
                    // bounds by `rotation`, so that crop and transform can be carried into the new
                    // frame.
                    val matrix = RotationUtil.rectToRect(
                        RectF(
                            0.0F,
                            0.0F,
                            imageSize2.getWidth().toFloat(),
                            imageSize2.getHeight().toFloat()
                        ),
                        RectF(
                            0.0F,
                            0.0F,
                            imageSize1.getWidth().toFloat(),
                            imageSize1.getHeight().toFloat()
                        ),
                        rotation,
                        false
                    );

                    // The requested crop is mapped through the same matrix. `sort` swaps edges
                    // that rotation may have inverted, so left <= right and top <= bottom, before
                    // rounding to an integer `Rect`.
                    val rectF = RectF(jpegCaptureOptions.cropRect);
                    matrix.mapRect(rectF);
                    rectF.sort();
                    val rect = Rect();
                    rectF.round(rect);
                    proxy2.getFormat()
                    // This bundle reports the EXIF rotation rather than the requested one. Its
                    // transform is a copy of the request transform followed by the rotation
                    // matrix, so the request's own matrix is not modified.
                    val imageBundler = ImageBundle(
                        proxy2,
                        exif,
                        proxy2.getFormat(),
                        imageSize1,
                        rect,
                        exif.getRotationDegrees(),
                        Matrix(jpegCaptureOptions.transform).apply {
                            this.postConcat(matrix)
                        },
                        if (proxy2.getImageInfo() is MetadataHolder) (proxy2.getImageInfo() as MetadataHolder).metadata else DefaultMetadata(
                            3
                        )
                    );
                    imageBundler
                } else {
                    // In the pass-through case, size is the raw width and height, and crop,
                    // rotation and transform come unchanged from the request; JPEG input must
                    // still carry EXIF.
                    if (proxy2.getFormat() == ImageFormat.JPEG) {
                        Assertions.checkNotNull(exif, "JPEG image must have Exif.");
                    }
                    ImageBundle(
                        proxy2,
                        exif,
                        proxy2.getFormat(),
                        Size(proxy2.getWidth(), proxy2.getHeight()),
                        jpegCaptureOptions.cropRect,
                        jpegCaptureOptions.rotationDegrees,
                        jpegCaptureOptions.transform,
                        if (proxy2.getImageInfo() is MetadataHolder) (proxy2.getImageInfo() as MetadataHolder).metadata else DefaultMetadata(
                            3
                        )
                    );
                }
            }
        }
    }

    override fun onProgress(progress: Int) {
        return
    }

    override fun onCancel() {
        return
    }

    /**
     * Listener callbacks here only read `mode`; progress, cancel, failure and success have no
     * effect.
     */
    override fun onFailure(e: Exception) {
        val mode = this.mode
    }

    override fun onSuccess() {
        val mode = this.mode
    }

    override fun parseSettings(clickListener: ClickListener, json: JSONObject): AppSettings {
        // Missing keys fall back to the defaults given to each `opt*` call, so an empty object
        // still yields settings, apart from "features" below.
        val settingsVersion = json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        val sessionEventLimit = if (json.has("session")) {
            val sessionJson = json.getJSONObject("session")
            SessionEventLimit(sessionJson.optInt("max_custom_exception_events", 8))
        } else {
            // Without a "session" object, the limit comes from an empty `JSONObject`, so it is the
            // default of 8.
            SessionEventLimit(JSONObject().optInt("max_custom_exception_events", 8))
        }
        // `getJSONObject` throws `JSONException` when "features" is absent, so that key is
        // mandatory unlike the rest.
        val feats = json.getJSONObject("features")
        val collectReports = feats.optBoolean("collect_reports", true)
        val collectAnrs = feats.optBoolean("collect_anrs", false)
        // The third flag is read from the "collect_build_ids" key and defaults to false.
        val collectAppExits = feats.optBoolean("collect_build_ids", false)
        val featureSet = FeatureFlags(collectReports, collectAnrs, collectAppExits)
        
        // An explicit "expires_at" is used as given. Otherwise, with cache_duration 3600, expiry
        // is now + 3,600,000 ms; the `1000L` makes the multiplication use `Long`, so large
        // durations do not overflow `Int`.
        val expiresAt = if (json.has("expires_at")) {
            json.optLong("expires_at")
        } else {
            (cacheDuration * 1000L) + System.currentTimeMillis()
        }
        return AppSettings(expiresAt, sessionEventLimit, featureSet, onDemandUploadRatePerMinute, onDemandBackoffBase, onDemandBackoffStepDurationSeconds)
    }

    companion object {
        /**
         * Process-wide mutable slot; nothing in this class assigns it.
         */
        @JvmField
        var instance: AppServices? = null

        // Re-encodes a YUV image as JPEG; the result is cropped, so the transform is shifted by the crop origin
        @JvmStatic
        @Throws(ImageEncodingException::class)
        fun encodeYuvToJpeg(task: ImageTask): ImageBundle {
            val bundle = task.bundle
            val image = bundle.data as ImageProxy
            val rect = bundle.cropRect
            val bytes = try {
                // The encoder receives the crop, quality and rotation together; its
                // `EncodeException` is rethrown as `ImageEncodingException`, so callers handle one
                // exception type.
                ImageUtils.encodeYuvToJpeg(image, rect, task.quality, bundle.rotationDegrees)
            } catch (e: EncodeException) {
                throw ImageEncodingException("Failed to encode the image to JPEG.", e)
            }

            // EXIF is parsed back out of the freshly encoded bytes rather than copied from the
            // source image.
            val exif = try {
                val stream = ByteArrayInputStream(bytes)
                ExifData(StreamWrapper(stream))
            } catch (e: IOException) {
                throw ImageEncodingException("Failed to extract Exif from YUV-generated JPEG", e)
            }

            // The output is already cropped, so size becomes the crop size and the crop becomes
            // full-frame. Example: a crop of (100,50,740,530) gives size 640x480, cropRect
            // (0,0,640,480), and a transform shifted by (-100,-50).
            val size = Size(rect.width(), rect.height())
            val cropRect = Rect(0, 0, rect.width(), rect.height())
            var transform: Matrix? = bundle.transform
            val dval = RotationUtil.defaultRect
            // Copying before `postTranslate` leaves the source bundle's matrix untouched.
            transform = Matrix(transform)
            transform.postTranslate(-rect.left.toFloat(), -rect.top.toFloat())

            return ImageBundle(
                bytes,
                exif,
                256,
                size,
                cropRect,
                bundle.rotationDegrees,
                transform,
                bundle.metadata
            )
        }

        @JvmStatic
        fun logFormatted(
            behavior: LogCategory,
            tag: String,
            format: String,
            vararg args: Any?
        ) {
            SdkCore.isLoggingEnabled(behavior)
        }

        @JvmStatic
        fun logMessage(behavior: LogCategory, tag: String, message: String) {
            logRaw(behavior, tag, message)
        }

        @JvmStatic
        fun logRaw(behavior: LogCategory, tag: String, message: String) {
            if (SdkCore.isLoggingEnabled(behavior)) {
            }
        }


        @JvmStatic
        fun withoutBody(response: Response?): Response? {
            var response = response
            if (response?.body != null) {
                val builder = response.newBuilder()
                builder.body = null
                response = builder.build()
            }
            return response
        }

        @JvmStatic
        fun encodePacket(packet: SocketPacket): String {
            // Layout is type, optional attachment count and "-", optional namespace and ",",
            // optional id, optional data. Example: type 2, namespace "/chat", id 7, data "[1]"
            // gives "2/chat,7[1]". Type 5 with 1 attachment, namespace "/", id -1, data "x" gives
            // "51-x".
            val builder = StringBuilder("" + packet.type)
            val type = packet.type
            // Types 5 and 6 carry an attachment count
            if (5 == type || 6 == type) {
                builder.append(packet.attachments)
                builder.append("-")
            }
            val namespace = packet.namespace
            // The default namespace "/", an empty namespace and null are all omitted.
            if (namespace != null && namespace.length != 0 && "/" != packet.namespace) {
                builder.append(packet.namespace)
                builder.append(",")
            }
            val id = packet.id
            if (id >= 0) {
                builder.append(id)
            }
            val data = packet.data
            if (data != null) {
                builder.append(data)
            }
            val logger = PacketParser.logger
            // The level check skips building the log string when FINE is disabled.
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("encoded $packet as $builder")
            }
            return builder.toString()
        }

        @JvmStatic
        fun isEndToEndHeader(header: String): Boolean {
            // Returns false for the eight listed connection-scoped header names, compared without
            // case. Example: "keep-alive" gives false and "Content-Type" gives true.
            return !"Connection".equals(header, ignoreCase = true) &&
                    !"Keep-Alive".equals(header, ignoreCase = true) &&
                    !"Proxy-Authenticate".equals(header, ignoreCase = true) &&
                    !"Proxy-Authorization".equals(header, ignoreCase = true) &&
                    !"TE".equals(header, ignoreCase = true) &&
                    !"Trailers".equals(header, ignoreCase = true) &&
                    !"Transfer-Encoding".equals(header, ignoreCase = true) &&
                    !"Upgrade".equals(header, ignoreCase = true)
        }

    }

    // Registers the token so that it gets replaced in logged output
    fun redactAccessToken(accessToken: String) {
        synchronized(this) {
            SdkCore.isLoggingEnabled(LogCategory.INCLUDE_ACCESS_TOKENS)
            synchronized(this) {
                // Entries go into a shared static map with a fixed placeholder; registering the
                // same token again just overwrites its entry. The nested lock is on the same
                // monitor and is reentrant.
                TokenStore.replacements.put(accessToken, "ACCESS_TOKEN_REMOVED")
            }
        }
    }

    /**
     * Always returns null, whatever the session, state or flag.
     */
    override fun resolveState(session: Session, state: RequestState?, z: Boolean): RequestState? {
        return null
    }

    @Synchronized
    fun getSettingsManager(): SettingsStore {
        // The first call builds a single `SettingsStore` from the application context's
        // `LocalBroadcast` instance; later calls return that same static object.
        if (SettingsStore.instance == null) {
            val instance = LocalBroadcast.getInstance(SdkCore.getApplicationContext())
            SettingsStore.instance = SettingsStore(instance,
                AnalyticsHolder(14)
            )
        }
        return SettingsStore.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
    }

    private fun logException(e: Exception) {
    }

    private fun reset() {

    }

    private fun clearState() {

    }

    private fun reportFailure(e: Exception) {}

    @Throws(
        PackageManager.NameNotFoundException::class
    )
    fun getSigningSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // `getPackageInfo` throws `NameNotFoundException` for a package that is not installed; the
        // returned array is whatever the package info reports.
        val info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        return info.signatures
    }

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun loadResource(
        context: Context,
        s: String,
        loader: ResourceLoader
    ): LoadResult {
        val loadResult = LoadResult();
        // Example: a primary version of 3 sets selection 1 and the fallback is never queried. A
        // primary of 0 with a fallback of 2 sets selection -1. If both are 0, selection keeps the
        // value `LoadResult` was created with.
        loadResult.primaryVersion = loader.getPrimaryVersion(context, s, true);
        if (loadResult.primaryVersion != 0) {
            loadResult.selection = 1;
        } else {
            loadResult.fallbackVersion = loader.getFallbackVersion(context, s);
            if (loadResult.fallbackVersion != 0) {
                loadResult.selection = -1;
            }
            return loadResult;
        }
        return loadResult
    }

    override fun recycleBitmap(bitmap: Bitmap) {
        // Recycling frees the pixel memory, so the bitmap must not be drawn or read afterwards.
        return bitmap.recycle()
    }

    override fun createEmptyBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        // Identical to `createBitmap`: allocates a new bitmap of the given size and config on each
        // call.
        return Bitmap.createBitmap(width, height, config)
    }

}
