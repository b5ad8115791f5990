/*
 * Rescales and recompresses image files into the app's filesDir. prepareImageResized caps height,
 * or else width, at 4000 px through scaleBitmapFile, then re-encodes anything over 5,000,000 bytes
 * with shrinkIfOversized. prepareImageCompressed keeps the dimensions and lowers JPEG quality
 * through compressToLimit until a megabyte limit is met. New files are named by the current time
 * in milliseconds, located through findOrCreateFile and written by writeBitmapToFile. Both prepare
 * functions return a map whose "file" entry keeps the original path unless every step succeeds.
 */
package app.chat

import app.ui.errors.CommonUtils
import kotlinx.coroutines.withTimeout
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

object ImageUtils {

    /**
     * Returns the input untouched at or below 5,000,000 bytes; above that it decodes the file and
     * writes a JPEG copy to a new timestamp-named file.
     */
    @Throws(IOException::class)
    fun shrinkIfOversized(context: Context,inputImage: File): File {
        val fiveMB = 5000000 // 5MB in bytes

        if (inputImage.length() > fiveMB) {
            val scaledImage = findOrCreateFile(context,"${Date().time}.jpg")
            val bitmap = BitmapFactory.decodeFile(inputImage.path)
            // Quality falls as size grows and, since length exceeds 5,000,000, it stays below 100:
            // a 10,000,000-byte file gives 50, and a 6,000,000-byte file gives 83 after integer
            // division.
            val targetQuality = 500 * 1000 * 1000 / inputImage.length()
            writeBitmapToFile(
                context,
                Uri.fromFile(scaledImage),
                bitmap,
                Bitmap.CompressFormat.JPEG,
                targetQuality.toInt()
            )
            return scaledImage
        }
        return inputImage
    }

    /**
     * The limit is in binary megabytes, so 2 gives 2,097,152 bytes. An over-limit image is
     * re-encoded as JPEG into compressed_<name> beside the original, replacing any earlier file of
     * that name.
     */
    fun compressToLimit(imageFile: File, maxSizeInMB: Int): File {
        val maxSizeInBytes = maxSizeInMB * 1024 * 1024 // Convert MB to bytes

        Log.d("ImageUtils", "ActualImageSize: " + imageFile.length()) // Log the actual size

        // Check if the image size is already within the limit
        if (imageFile.length() > maxSizeInBytes) {
            // Read the bitmap from the file
            val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)

            var compressFormat = Bitmap.CompressFormat.JPEG
            var quality = 95
            var byteArray: ByteArray

            // Keep compressing until the image is within the size limit
            do {
                val stream = ByteArrayOutputStream()
                bitmap.compress(compressFormat, quality, stream)
                byteArray = stream.toByteArray()
                quality -= 5 // reduce quality progressively
            } while (byteArray.size > maxSizeInBytes && quality > 5)

            // Save the compressed image to a new file
            val newFile = File(imageFile.parent, "compressed_" + imageFile.name)
            FileOutputStream(newFile).use { fos ->
                fos.write(byteArray)
            }

            Log.d("ImageUtils", "CompressedImageSize: " + newFile.length()) // Log the compressed image size
            return newFile
        } else {
            Log.d("ImageUtils", "Image size is within the limit: " + imageFile.length()) // Log when no compression was needed
            return imageFile
        }
    }

    /**
     * Returns the entry in filesDir with exactly this name. Otherwise it returns a File for that
     * path that is not yet created on disk. Callers that write to it replace any earlier content.
     */
    // ViewProfileFragment's name for findOrCreateFile.
    fun createCacheFile(context: Context, fileFullName: String): File = findOrCreateFile(context, fileFullName)

    /**
     * listFiles gives null when filesDir cannot be listed; the ?. then falls through to the new
     * File, which names the same path a match would.
     */
    fun findOrCreateFile(context: Context, fileFullName: String): File {
        val filesDir = context.filesDir
        val existingFiles = filesDir.listFiles()
        val existingFile = existingFiles?.firstOrNull { it.name == fileFullName }
        return existingFile ?: File(context.filesDir, fileFullName)
    }

    /**
     * content URIs give the DISPLAY_NAME of the first query row and file URIs their last path
     * segment; other schemes, an empty cursor or a missing column give null.
     */
    fun getFileName(context: Context,uri: Uri): String? {
        var result: String? = null

        if (uri.scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index != -1) {
                        result = it.getString(index)
                    }
                }
            }
        } else if (uri.scheme == "file") {
            result = uri.lastPathSegment
        }
        return result
    }

    suspend fun prepareImageCompressed(context: Context,uri: Uri, storeAgain: Boolean,imageSize:Int): HashMap<String, String> {
        val returnMap = HashMap<String, String>()
        // A uri without a path throws here, before the try, so the caller receives that exception.
        val imageFile = File(uri.path!!)
        // Stored first so that any failure caught below still returns the original path.
        returnMap["file"] = Uri.fromFile(imageFile).path ?: ""
        try {
            // decodeFile gives null for an unreadable image; the width access below then throws,
            // and the catch leaves the original path in place.
            val bitmap = BitmapFactory.decodeFile(imageFile.path)

            // Passing the bitmap's own size makes scaleBitmapFile return imageFile unchanged, so
            // only compressToLimit alters the image.
            val scaledImage = scaleBitmapFile(context,imageFile, bitmap.width, bitmap.height)

            val finalImage = compressToLimit(scaledImage, imageSize)

            returnMap["file"] = Uri.fromFile(finalImage).path ?: ""
            if (storeAgain) {
                withTimeout(5000) {
                    returnMap["file"] = Uri.fromFile(finalImage).path ?: ""
                }
            }
        } catch (e: Exception) {
            AppUtils.recordException(e)
            CommonUtils.logError("prepareImage: ", e.message, "prepare image")
        }
        return returnMap
    }

    suspend fun prepareImageResized(context: Context,uri: Uri, storeAgain: Boolean): HashMap<String, String> {
        val returnMap = HashMap<String, String>()
        val imageFile = File(uri.path!!)
        returnMap["file"] = Uri.fromFile(imageFile).path ?: ""
        try {
            val bitmap = BitmapFactory.decodeFile(imageFile.path)
            val uHeight = bitmap.height
            val uWidth = bitmap.width
            val aspectRatio = uHeight.toFloat() / uWidth
            var imageWidth = uWidth
            var imageHeight = uHeight

            // Height is checked first and the other side follows the ratio: 3000×6000 (w×h)
            // becomes 2000×4000, and 8000×2000 becomes 4000×1000.
            if (bitmap.height > 4000) {
                imageHeight = 4000
                imageWidth = (imageHeight / aspectRatio).toInt()
                // if the height is within limit, but width isn't
            } else if (bitmap.width > 4000) {
                imageWidth = 4000
                imageHeight = (aspectRatio * imageWidth).toInt()
            }
            val scaledImage = scaleBitmapFile(context,imageFile, imageWidth, imageHeight)

            val finalImage = shrinkIfOversized(context,scaledImage)

            returnMap["file"] = Uri.fromFile(finalImage).path ?: ""
            if (storeAgain) {
                withTimeout(5000) {
                    returnMap["file"] = Uri.fromFile(finalImage).path ?: ""
                }
            }
        } catch (e: Exception) {
            AppUtils.recordException(e)
            CommonUtils.logError("prepareImage: ", e.message, "prepare image")
        }
        return returnMap
    }

    /**
     * Decodes the file again and returns it as is when it is already width×height; otherwise it
     * writes a scaled copy to a new timestamp-named file.
     */
    @Throws(IOException::class)
    fun scaleBitmapFile(context: Context,imageFile: File, width: Int, height: Int): File {
        val bitmap = BitmapFactory.decodeFile(imageFile.path)

        if (bitmap.width == width && bitmap.height == height) {
            return imageFile
        }

        val newImageFile = findOrCreateFile(context,"${Date().time}.jpg")
        // With filter false, scaling is done without bilinear filtering; PNG is lossless, so the
        // quality of 100 has no effect.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
        writeBitmapToFile(
            context,
            Uri.fromFile(newImageFile),
            scaledBitmap,
            Bitmap.CompressFormat.PNG,
            100
        )
        return newImageFile
    }

    @Throws(IOException::class)
    fun writeBitmapToFile(
        context: Context,
        uri: Uri,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int
    ) {
        try {
            // The file Uri is opened through the content resolver; a null stream fails at !!, and
            // use closes the stream even when compress throws.
            context.contentResolver.openOutputStream(uri).use { outputStream ->
                val writtenSuccessfully = bitmap.compress(
                    format,
                    quality,
                    outputStream!!
                )
                if (!writtenSuccessfully) {
                    throw IOException("'could not save Bitmap")
                }
            }
        } catch (e: Exception) {
            AppUtils.recordException(e)
            CommonUtils.logError("writeBitmapToFile: ", e.message, "TAG")
            // Every failure is recorded and logged, then rethrown, so shrinkIfOversized and
            // scaleBitmapFile fail too and the prepare functions keep the original path.
            throw e
        }
    }
}
