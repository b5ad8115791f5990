/*
 * Holds static image helpers: copying JPEG bytes out of an image, encoding YUV_420_888 to JPEG
 * through an NV21 array with a generated EXIF header, and converting images to bitmaps by format.
 * It also holds unrelated helpers for a measurement receiver, component builders, declared-field
 * lookup and runtime detection. toBitmap's JPEG branch reuses toJpegBytes. Subclasses supply the
 * abstract typeface factories plus isAvailable and reset. The open methods load a typeface from a
 * temporary font file and pick the closest font by weight and italic.
 */
package app.imaging

import android.content.Context
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.os.Build
import android.support.v4.media.session.a_2
import androidx.camera.core.ImageProcessingUtil
import androidx.fragment.app.Fragment
import appcheck.AppCheckSuccessListener
import broadcast.LocalBroadcast
import app.billing.ImageProxy
import camera.VersionExtractor
import capture.JpegEncodeException
import components.Component
import components.Dependency
import app.crash.CrashGuard
import exif.ExifBuilder
import exif.ExifData
import exif.ExifEnumeration
import exif.ExifTag
import exif.ExifWriter
import fields.FieldAccessor
import fonts.FontInfo
import app.callbacks.TaskCallbackHandler
import interop.AuthUser
import measurement.MeasurementReceiver
import models.VersionInfo
import resources.HttpRequest
import selectors.StyleSelector
import types.ModelClass
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

abstract class ImageUtils {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(mode: Int)

    companion object {

        // Copies the whole first plane into a new array. The array is sized by the buffer's
        // capacity, and rewind makes the copy start at index 0 whatever the buffer's position was.
        // The format must be JPEG.
        @JvmStatic
        fun toJpegBytes(image: ImageProxy): ByteArray {
            require(image.getFormat() == ImageFormat.JPEG) {
                "Incorrect image format of the input image proxy: " + image.getFormat()
            }
            val buffer = image.getPlanes()[0].getPlaneBuffer()
            val data = ByteArray(buffer.capacity())
            buffer.rewind()
            buffer[data]
            return data
        }

        // Builds an NV21 array from the three planes, then compresses the crop, or the whole frame
        // when cropRect is null, through an ExifWriter so the output carries an EXIF block. Throws
        // JpegEncodeException when compression reports failure.
        @JvmStatic
        @Throws(JpegEncodeException::class)
        fun encodeYuvToJpeg(
            image: ImageProxy,
            cropRect: Rect?,
            jpegQuality: Int,
            rotationDegrees: Int
        ): ByteArray {
            require(image.getFormat() == ImageFormat.YUV_420_888) {
                "Incorrect image format of the input image proxy: " + image.getFormat()
            }
            // Plane 0 is luma. In each NV21 pair, plane 2 supplies the first byte and plane 1 the
            // second.
            val yPlane = image.getPlanes()[0]
            val rotatedPlane = image.getPlanes()[1]
            val vuPlane = image.getPlanes()[2]
            val yBuffer = yPlane.getPlaneBuffer()
            val rotatedVuBuffer = rotatedPlane.getPlaneBuffer()
            val vuBuffer = vuPlane.getPlaneBuffer()
            yBuffer.rewind()
            rotatedVuBuffer.rewind()
            vuBuffer.rewind()

            // For example, a 640x480 image whose Y plane has no padding gives yRemaining 307200,
            // so numBytes is 307200 + 153600 = 460800.
            val yRemaining = yBuffer.remaining()
            // Total bytes for NV21 format
            val numBytes = yRemaining +
                image.getWidth() * image.getHeight() / 2
            val nv21: ByteArray = ByteArray(numBytes)

            // Put all Y pixels into the NV21 container first.
            var nv21Offset = 0
            // Each row copies width bytes. For example, with width 640 and row stride 704, each
            // step reads 640 bytes, then moves forward 64 more to the next row's start.
            for (row in 0 until image.getHeight()) {
                yBuffer[nv21, nv21Offset, image.getWidth()]
                nv21Offset += image.getWidth()

                // Moves the buffer to the beginning of the next row, skipping the row padding;
                // the position is clamped to the size of the Y data.
                val newPosition = yBuffer.position() - image.getWidth() + yPlane.getRowStride2()
                yBuffer.position(Math.min(yRemaining, newPosition))
            }

            // Put all VU pixels into the NV21 container.
            val numRows = image.getHeight() / 2
            val numColumns = image.getWidth() / 2
            val vuRowStride = vuPlane.getRowStride2()
            val rotatedRowStride = rotatedPlane.getRowStride2()
            val vuPixelStride = vuPlane.getPixelStride2()
            val rotatedPixelStride = rotatedPlane.getPixelStride2()
            // Row arrays are sized by row stride, and each read takes at most the bytes left. The
            // last row may be shorter than the stride and still fits.
            val vRowArray = ByteArray(vuRowStride)
            val uRowArray = ByteArray(rotatedRowStride)
            for (row in 0 until numRows) {
                vuBuffer.get(vRowArray, 0, Math.min(vuRowStride, vuBuffer.remaining()))
                rotatedVuBuffer.get(uRowArray, 0, Math.min(rotatedRowStride, rotatedVuBuffer.remaining()))
                var vuPos = 0
                var uPos = 0
                // With pixel stride 2, the samples come from offsets 0, 2, 4 and so on in each
                // row; with stride 1 they are adjacent.
                for (col in 0 until numColumns) {
                    // NV21 interleaves one V sample followed by one U sample.
                    nv21[nv21Offset++] = vRowArray[vuPos]
                    nv21[nv21Offset++] = uRowArray[uPos]
                    vuPos += vuPixelStride
                    uPos += rotatedPixelStride
                }
            }
            val yuv420888nv21WithByteArrayAccess = nv21

            // Compress to JPEG.
            val yuvImage = YuvImage(
                yuv420888nv21WithByteArrayAccess,
                ImageFormat.NV21,
                image.getWidth(),
                image.getHeight(),
                null
            )
            val out = ByteArrayOutputStream()
            // Loads the exif classes before the builder is used.
            val writerMarker = ExifWriter.MARKER
            val exifTags: Array<ExifTag> = ExifData.TAGS
            val builderDefault = ExifBuilder.DEFAULT
            val byteOrder = ByteOrder.BIG_ENDIAN
            val exif = ExifBuilder()
            // Orientation starts at 1; setOrientationDegrees below then applies rotationDegrees.
            val orientation = 1.toString()
            val attributes = exif.attributes
            exif.setAttribute("Orientation", orientation, attributes)
            exif.setAttribute("XResolution", "72/1", attributes)
            exif.setAttribute("YResolution", "72/1", attributes)
            exif.setAttribute("ResolutionUnit", 2.toString(), attributes)
            exif.setAttribute("YCbCrPositioning", 1.toString(), attributes)
            exif.setAttribute("Make", Build.MANUFACTURER, attributes)
            exif.setAttribute("Model", Build.MODEL, attributes)
            // Image info metadata is written before rotation and size, so those later calls are
            // the last writes to their tags.
            if (image.getImageInfo() != null) {
                image.getImageInfo().populateExifData(exif)
            }
            exif.setOrientationDegrees(rotationDegrees)
            exif.setAttribute("ImageWidth", image.getWidth().toString(), attributes)
            exif.setAttribute("ImageLength", image.getHeight().toString(), attributes)
            // The directories come back as a list of maps. Defaults are added for the entries at
            // index 1 and index 2 only when those maps are not empty.
            val directories = Collections.list(ExifEnumeration(exif))
            if (!(directories[1] as Map<*, *>).isEmpty()) {
                exif.setDefaultAttribute("ExposureProgram", 0.toString(), directories)
                exif.setDefaultAttribute("ExifVersion", "0230", directories)
                exif.setDefaultAttribute("ComponentsConfiguration", "1,2,3,0", directories)
                exif.setDefaultAttribute("MeteringMode", 0.toString(), directories)
                exif.setDefaultAttribute("LightSource", 0.toString(), directories)
                exif.setDefaultAttribute("FlashpixVersion", "0100", directories)
                exif.setDefaultAttribute("FocalPlaneResolutionUnit", 2.toString(), directories)
                exif.setDefaultAttribute("FileSource", 3.toString(), directories)
                exif.setDefaultAttribute("SceneType", 1.toString(), directories)
                exif.setDefaultAttribute("CustomRendered", 0.toString(), directories)
                exif.setDefaultAttribute("SceneCaptureType", 0.toString(), directories)
                exif.setDefaultAttribute("Contrast", 0.toString(), directories)
                exif.setDefaultAttribute("Saturation", 0.toString(), directories)
                exif.setDefaultAttribute("Sharpness", 0.toString(), directories)
            }
            if (!(directories[2] as Map<*, *>).isEmpty()) {
                exif.setDefaultAttribute("GPSVersionID", "2300", directories)
                exif.setDefaultAttribute("GPSSpeedRef", "K", directories)
                exif.setDefaultAttribute("GPSTrackRef", "T", directories)
                exif.setDefaultAttribute("GPSImgDirectionRef", "T", directories)
                exif.setDefaultAttribute("GPSDestBearingRef", "T", directories)
                exif.setDefaultAttribute("GPSDestDistanceRef", "K", directories)
            }
            val exifByteOrder = exif.byteOrder
            val exifData = ExifData(exifByteOrder, directories)
            val exifOut = ExifWriter(out, exifData)
            // A null cropRect means the full frame.
            val rect: Rect = cropRect ?: Rect(0, 0, image.getWidth(), image.getHeight())
            // compressToJpeg writes through exifOut into out, so out holds the finished bytes
            // returned below.
            if (!yuvImage.compressToJpeg(rect, jpegQuality, exifOut)) {
                throw JpegEncodeException("YuvImage failed to encode jpeg.")
            }
            return out.toByteArray()
        }

        // RGBA_8888 copies the first plane into a new ARGB_8888 bitmap using the plane's row
        // stride. YUV_420_888 is passed to ImageProcessingUtil.b. JPEG decodes the plane bytes and
        // throws if decoding returns null. Any other format throws IllegalArgumentException.
        @JvmStatic
        fun toBitmap(image: ImageProxy): Bitmap {
            return when (image.getFormat()) {
                PixelFormat.RGBA_8888 -> {
                    val bitmap = Bitmap.createBitmap(
                        image.getWidth(),
                        image.getHeight(), Bitmap.Config.ARGB_8888
                    )
                    // Rewinding makes the copy start from the plane's first byte.
                    image.getPlanes()[0].getPlaneBuffer().rewind()
                    ImageProcessingUtil.e(
                        bitmap, image.getPlanes()[0]
                            .getPlaneBuffer(), image.getPlanes()[0].getRowStride2()
                    )
                    bitmap
                }

                ImageFormat.YUV_420_888 -> ImageProcessingUtil.b(image)

                ImageFormat.JPEG -> {
                    val data = toJpegBytes(image)
                    BitmapFactory.decodeByteArray(data, 0, data.size, null)
                        ?: throw UnsupportedOperationException("Decode jpeg byte array failed")
                }

                else -> throw IllegalArgumentException(
                    "Incorrect image format of the input image proxy: "
                        + image.getFormat() + ", only ImageFormat.YUV_420_888 and " +
                        "PixelFormat.RGBA_8888 are supported"
                )
            }
        }

        // If an instance already exists, nothing changes. Otherwise this registers a new receiver
        // for the measurement event action and stores it as the shared instance. Each step is
        // guarded by CrashGuard, so a throwable is passed to it instead of propagating. If the
        // class or receiver is already marked as crashing, registration is skipped.
        @JvmStatic
        fun initMeasurementListener(context: Context) {
            if (MeasurementReceiver.current() != null) {
                MeasurementReceiver.current()
                return
            }
            val receiver = MeasurementReceiver(context)
            if (!CrashGuard.isCrashing(MeasurementReceiver::class.java)) {
                try {
                    if (!CrashGuard.isCrashing(receiver)) {
                        try {
                            val broadcast = LocalBroadcast.getInstance(receiver.applicationContext as Context?)
                            broadcast.registerReceiver(receiver, IntentFilter("com.parse.bolts.measurement_event"))
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(e, receiver)
                        }
                    }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, MeasurementReceiver::class.java)
                }
            }
            // The class's crash state is checked again after registration, and the assignment only
            // happens if it is still not crashing.
            if (!CrashGuard.isCrashing(MeasurementReceiver::class.java)) {
                try {
                    MeasurementReceiver.instance = receiver
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, MeasurementReceiver::class.java)
                }
            }
            MeasurementReceiver.current()
        }

        // Bounds value to the range min to max. For example, clamp(1.5f, 0f, 1f) returns 1f and
        // clamp(0.3f, 0f, 1f) returns 0.3f.
        @JvmStatic
        fun clamp(value: Float, min: Float, max: Float): Float {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        // The integer form of the same bound; for example, clamp(-3, 0, 10) returns 0.
        @JvmStatic
        fun clamp(value: Int, min: Int, max: Int): Int {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        // Builds a type-1 component for VersionInfo whose factory holds an AppCheckSuccessListener
        // created from the given name and version.
        @JvmStatic
        fun createVersionComponent(name: String?, version: String?): Component {
            val versionInfo = VersionInfo(name, version)
            val builder = Component.builder(VersionInfo::class.java)
            builder.type = 1
            builder.factory = AppCheckSuccessListener(versionInfo, 21)
            return builder.build()
        }

        // Returns an AuthUser built from the class and three producers. They are passed in the
        // order store, factory, extras, which differs from the parameter order.
        @JvmStatic
        fun Fragment.createViewModelLazy(
            viewModelClass: ModelClass,
            storeProducer: () -> Any?,
            extrasProducer: () -> Any?,
            factoryProducer: (() -> Any?)?
        ): AuthUser {
            return AuthUser(viewModelClass, storeProducer, factoryProducer, extrasProducer)
        }

        // Like createVersionComponent, except the factory is built from name and extractor and the
        // component declares a required Context dependency.
        @JvmStatic
        fun createContextVersionComponent(name: String?, extractor: VersionExtractor?): Component {
            val builder = Component.builder(VersionInfo::class.java)
            builder.type = 1
            builder.add(Dependency.required(Context::class.java))
            builder.factory = TaskCallbackHandler(20, name, extractor)
            return builder.build()
        }

        // Finds only fields declared on cls itself, as getDeclaredField does. A missing field is
        // rethrown as AssertionError.
        @JvmStatic
        fun getFieldAccessor(cls: Class<*>, name: String?): FieldAccessor {
            try {
                val declaredField = cls.getDeclaredField(name)
                return FieldAccessor(declaredField)
            } catch (e: NoSuchFieldException) {
                throw AssertionError(e)
            }
        }

        // Looks up android.app.Application without initializing it, using the bootstrap loader
        // because the loader argument is null. Any exception leaves the result false.
        @JvmStatic
        fun isAndroidRuntime(): Boolean {
            var available = false
            try {
                Class.forName("android.app.Application", false, null)
                available = true
            } catch (e: Exception) {
            }
            return available
        }
    }

    abstract fun createFromResourceEntry(
        context: Context,
        entry: HttpRequest,
        resources: Resources,
        style: Int
    ): Typeface?

    abstract fun createFromFontInfo(context: Context, fonts: Array<FontInfo>, style: Int): Typeface?

    open fun createFromResourcesFontFile(
        context: Context,
        resources: Resources,
        id: Int,
        path: String?,
        style: Int
    ): Typeface? {
        // A null file from a_2.m returns null at once. Otherwise the file is deleted on every
        // exit: a RuntimeException returns null, any other throwable is rethrown, and success
        // returns the typeface. The typeface stays null when a_2.c returns false.
        val file = a_2.m(context) ?: return null
        var typeface: Typeface? = null
        try {
            if (a_2.c(file, resources, id)) {
                typeface = Typeface.createFromFile(file.path)
            }
        } catch (e: RuntimeException) {
            file.delete()
            return null
        } catch (e: Throwable) {
            file.delete()
            throw e
        }
        file.delete()
        return typeface
    }

    /**
     * Style bit 0 selects weight 700 instead of 400, and bit 1 selects italic. For example, style
     * 3 scores (700, upright) as 0*2+1 = 1 and (400, italic) as 300*2+0 = 600, so the upright one
     * wins. Only a strictly lower score replaces the current choice, so ties keep the earlier
     * font. An empty array returns null.
     */
    open fun findBestInfo(style: Int, fonts: Array<FontInfo>): FontInfo? {
        StyleSelector(21)
        val weight = if ((style and 1) == 0) 400 else 700
        val italic = (style and 2) != 0
        var best: FontInfo? = null
        var bestScore = Int.MAX_VALUE
        // Lowest score wins: weight distance counts double, an italic mismatch adds one.
        for (font in fonts) {
            val score = Math.abs(font.weight - weight) * 2 + (if (font.italic == italic) 0 else 1)
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }

    abstract fun isAvailable(): Boolean

    abstract fun reset()
}
