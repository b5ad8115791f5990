/*
 * Picasso transformation that mirrors a bitmap horizontally when transformType is 0 and crops it
 * to a centred, anti-aliased circle for any other value. Both branches draw into a newly created
 * bitmap and recycle the source, so the source must not be used after transform returns. key()
 * returns one string per branch, so Picasso caches the two results separately.
 */
package app.chat

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

class BitmapTransform(val transformType: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        return when (transformType) {
            0 -> {
                val width = source.width
                val height = source.height

                // Keeps the source config, and falls back to ARGB_8888 when the source reports
                // none.
                val resultBitmap = Bitmap.createBitmap(
                    width, height, source.config ?: Bitmap.Config.ARGB_8888
                )

                val canvas = Canvas(resultBitmap)
                val matrix = Matrix().apply {
                    setScale(-1f, 1f)  // flip horizontally
                    // After the -1 scale the image spans x from -width to 0, so translating by
                    // width moves it back to 0..width.
                    postTranslate(width.toFloat(), 0f)
                }

                canvas.drawBitmap(source, matrix, null)
                source.recycle()
                resultBitmap
            }

            else -> {
                // Default: circular crop
                val size = minOf(source.width, source.height)
                // Example: a 300x200 source gives size 200, offsetX 50 and offsetY 0, so the
                // middle 200px square is kept.
                val offsetX = (source.width - size) / 2
                val offsetY = (source.height - size) / 2

                val outputBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(outputBitmap)
                val paint = Paint()
                val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

                if (offsetX != 0 || offsetY != 0) {
                    val shaderMatrix = Matrix().apply {
                        setTranslate(-offsetX.toFloat(), -offsetY.toFloat())
                    }
                    shader.setLocalMatrix(shaderMatrix)
                }

                paint.shader = shader
                paint.isAntiAlias = true
                val radius = size / 2f

                canvas.drawCircle(radius, radius, radius, paint)

                source.recycle()
                outputBitmap
            }
        }
    }

    override fun key(): String {
        return when (transformType) {
            0 -> "mirror"
            else -> "CropCircleTransformation()"
        }
    }
}
