/*
 * Rounds a bitmap's corners by painting it, through a shader, into a rounded rectangle on a fresh
 * ARGB_8888 bitmap of the same size. Picasso caches the result under a key that includes the
 * radius.
 */
package transforms

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/** Picasso transformation that rounds the corners of a loaded photo by radius pixels. */
class RoundedCornersTransform(private val radius: Int) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The same radius is used on both axes. For example, radius 12 on a 100×100 photo cuts
        // each corner along a 12-pixel quarter circle, and the area outside that curve stays
        // transparent.
        Canvas(output).drawRoundRect(
            RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()),
            radius.toFloat(), radius.toFloat(), paint
        )
        // Picasso expects the source to be recycled when a different bitmap is returned. Here
        // output is always newly created, so the source is always recycled.
        if (output != source) source.recycle()
        return output
    }

    /**
     * The radius is part of the key, so copies rounded differently are cached apart.
     */
    override fun key(): String = "rounded_corners($radius)"
}
