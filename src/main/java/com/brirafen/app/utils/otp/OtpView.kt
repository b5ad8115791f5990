/*
 * An EditText that paints its code-entry cells itself: per cell an underline, the entered
 * character, a separator to the next cell and, at the first empty cell, a drawn caret while
 * cursorVisible is true. The cell width is derived from the measured width, digitCount and
 * optional cellSpacing, so onMeasure and onDraw must agree on the same formula. Three callbacks
 * keep the selection at the end of the text, and updateCursorBlink posts a CursorBlinkRunnable
 * after half a second on each text change or focus gain.
 */
package com.brirafen.app.utils.otp

import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ActionMode
import android.view.View
import actions.HttpRequest
import app.helpcenter.MultiTextWatcher
import app.tasks.CursorBlinkRunnable
import app.webview.ClickActionListener
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import com.brirafen.app.R
import android.content.Context

/**
 * Requires a non-null AttributeSet and uses defStyleAttr 0, so the view is built from XML or with
 * an explicit set.
 */
class OtpView(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs, 0) {
    /**
     * A copy of the text paint used only for underlines and separators, so its shader and colour
     * changes never affect text drawing.
     */
    private val linePaint: Paint
    private var charWidth = 0f

    private var normalStrokeWidth = 1f
    /**
     * The initial 2f is read by init before being replaced with its pixel value.
     */
    private var focusedStrokeWidth = 2f
    /**
     * Becomes 10 dp in pixels in init; the cursor, character and separator positions are all
     * measured up from the bottom edge by this amount.
     */
    private var bottomOffset = 10f

    private val separatorLength: Float
    private val cellSpacing: Float

    /**
     * Renamed on the JVM so the generated setter does not collide with
     * TextView.setCursorVisible(boolean).
     */
    @set:JvmName("setBlinkCursorVisible")
    var cursorVisible = false
    /**
     * Stored by setOnClickListener instead of being registered on the view.
     */
    var clickListener: View.OnClickListener? = null
    private var cursorBlinkRunnable: CursorBlinkRunnable? = null
    /**
     * Cell count driving both onMeasure and onDraw; read from the OtpView styleable with 4 as
     * default.
     */
    var digitCount = 4
    private var showSeparators = true
    private var gradientStartColor: Int
    private var gradientEndColor: Int
    private var separatorColor: Int

    init {
        gradientStartColor = Color.GRAY
        gradientEndColor = Color.GRAY
        separatorColor = Color.GRAY
        digitCount = 4
        showSeparators = true

        normalStrokeWidth = 1f * this.context.resources.displayMetrics.density
        // Depends on the property initializer having already set 2f, e.g. density 2.5 turns it
        // into 5 px.
        focusedStrokeWidth = focusedStrokeWidth * this.context.resources.displayMetrics.density
        linePaint = Paint(this.paint)
        linePaint.setStrokeWidth(normalStrokeWidth)


        // Values read here overwrite the grey defaults set above; gradient defaults are black to
        // red, and the array is recycled once all reads are done.
        val array: TypedArray = this.context.theme.obtainStyledAttributes(attrs, R.styleable.OtpView, 0, 0)
        gradientStartColor = array.getInt(5, Color.BLACK)
        gradientEndColor = array.getInt(4, Color.RED)
        separatorColor = array.getInt(0, Color.GRAY)
        digitCount = array.getInt(3, 4)
        separatorLength = array.getFloat(1, 0f)
        cellSpacing = array.getFloat(7, 0f)
        showSeparators = array.getBoolean(6, true)
        array.recycle()

        // UNSET is 0, which clears the background so only onDraw's cells appear.
        setBackgroundResource(UNSET)
        bottomOffset = 10f * this.context.resources.displayMetrics.density

        attrs.getAttributeIntValue(
            "http://schemas.android.com/apk/res/android",
            "maxLength",
            4
        )
        // Calls super directly because the override below rejects every caller.
        super.setCustomSelectionActionModeCallback(HttpRequest(1))
        addTextChangedListener(MultiTextWatcher(this, 5))
        super.setOnClickListener(ClickActionListener(this, 28))
        // Hides the platform caret; onDraw draws its own when cursorVisible is true.
        isCursorVisible = false
        setTextIsSelectable(false)
    }

    override fun setCustomSelectionActionModeCallback(actionModeCallback: ActionMode.Callback?) {
        // Any later attempt to replace the callback installed in init throws.
        throw RuntimeException("setCustomSelectionActionModeCallback() not supported.")
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Only stores the listener; clicks still go to the ClickActionListener set through super
        // in init.
        clickListener = listener
    }

    override fun setOnTouchListener(onTouchListener: View.OnTouchListener?) {
        super.setOnTouchListener(onTouchListener)
        invalidate()
    }

    private fun drawSeparator(
        canvas: Canvas,
        startX: Float,
        y: Float,
        length: Float
    ) {
        // Drawing nothing when separators are turned off by attribute.
        if (!showSeparators) return

        // A fixed 5 px stroke with no shader, since the underline drawn just before may have set a
        // gradient.
        linePaint.strokeWidth = 5f
        linePaint.color = separatorColor

        // Disable gradient for separators
        linePaint.shader = null

        // Calculate the actual height of the text using font metrics
        val fm = paint.fontMetrics
        val textHeight = fm.descent - fm.ascent + fm.leading

        // When no length is configured, half the passed length is used: charWidth 160 gives 48, so
        // the separator is 24 px long.
        if (separatorLength == 0f) {
            // Draw a fixed length separator starting from startX
            canvas.drawLine(
                startX,                                // Start X position
                y - (textHeight / 2),                  // Y position adjusted by half the text height
                startX + length / 2,           // End X position using half the given length
                y - (textHeight / 2),                  // Y position adjusted by half the text height
                linePaint
            )
        } else {
            // Draw a custom length separator starting from startX
            canvas.drawLine(
                startX,                                // Start X position
                y - (textHeight / 2),                  // Y position adjusted by half the text height
                startX + separatorLength,              // End X position using the custom separator length
                y - (textHeight / 2),                  // Y position adjusted by half the text height
                linePaint
            )
        }
    }

    private fun updateCursorBlink() {
        // Only onTextChanged can reach this branch, as onFocusChanged calls this method only when
        // focus is gained.
        if (!isFocused) {
            if (cursorBlinkRunnable != null) removeCallbacks(cursorBlinkRunnable)
            return
        }

        if (cursorBlinkRunnable == null) {
            cursorBlinkRunnable = CursorBlinkRunnable(this, 13)
        }
        // Removing any queued run first keeps a single pending callback, and cursorVisible is
        // reset to false before the 500 ms delay.
        removeCallbacks(cursorBlinkRunnable)
        cursorVisible = false // Restart the blink cycle with the cursor hidden.
        postDelayed(cursorBlinkRunnable, 500)
    }

    private fun moveCursorToEnd() {
        // The resulting onSelectionChanged sees selectionEnd equal to the length and so does not
        // call back here.
        if (text != null) {
            setSelection(text!!.length)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Equal-width cells and gaps without spacing: width 700, no padding, 4 digits gives 700 /
        // 7 = 100. With spacing 20: (700 - 3 * 20) / 4 = 160.
        charWidth = if (cellSpacing <= 0) {
            (width - paddingLeft - paddingRight) / (digitCount * 2 - 1).toFloat()
        } else {
            (width - paddingLeft - paddingRight - cellSpacing * (digitCount - 1)) / digitCount.toFloat()
        }

        var currentX = paddingLeft
        // Taken from the view's height before the font-height local named height shadows it.
        val currentY = height

        val inputString: CharSequence = text!!
        val neededTextLength = inputString.length
        val textWidthsFloatArray = FloatArray(neededTextLength)
        paint.getTextWidths(text, 0, neededTextLength, textWidthsFloatArray)
        val fm = paint.fontMetrics
        val height = fm.descent - fm.ascent + fm.leading

        for (i in 0 until digitCount) {
            canvas.save()

            // The caret appears only at the cell right after the text, so none is drawn once every
            // cell is filled.
            if (i == neededTextLength) {
                if (cursorVisible) {
                    val cursorX = currentX + charWidth / 2
                    val cursorY = currentY - bottomOffset
                    // Calculate the actual height of the text using font metrics
                    val fm = paint.fontMetrics
                    val cursorHeight = fm.descent - fm.ascent + fm.leading
                    paint.color = ContextCompat.getColor(context, R.color.header0)
                    paint.strokeWidth = 3f
                    canvas.drawLine(cursorX, cursorY, cursorX, cursorY - cursorHeight, paint)
                }
            }

            val indexAfterText = i - neededTextLength.toFloat()
            val lineStartX = currentX.toFloat()
            val lineBottomY = currentY.toFloat()
            val currentXEnd = currentX + charWidth
            val currentLineStart = lineStartX
            val currentLineEnd: Float = currentXEnd
            val lineY: Float = lineBottomY

            // Cells holding a character, and the first cell even when empty, get the thick
            // gradient line; for text "7" with 4 digits, cells 0 gets it and 1 to 3 get the thin
            // divider line.
            if (indexAfterText < 0 || i == 0) {
                linePaint.strokeWidth = focusedStrokeWidth
                linePaint.color = ContextCompat.getColor(context, R.color.divider)

                // Enable gradient for filled cells and the first cell
                linePaint.shader = LinearGradient(
                    currentLineStart, lineY, currentLineEnd, lineY,
                    gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR
                )
            } else {
                linePaint.strokeWidth = normalStrokeWidth
                // Disable gradient for empty cells
                linePaint.shader = null
                linePaint.color = ContextCompat.getColor(context, R.color.divider)
            }

            canvas.drawLine(currentLineStart, lineY, currentLineEnd, lineY, linePaint)
            // The character's x centres the first character's measured width in the cell; its y
            // sits a quarter text height above the bottomOffset line.
            if (inputString.length > i) {
                canvas.drawText(
                    inputString, i, i + 1, currentLineStart + charWidth / 2 - textWidthsFloatArray[0] / 2,
                    currentY - bottomOffset - height / 4, paint
                )
            }

            // Separators go only between cells, never after the last one.
            if (i < digitCount - 1) {
                if (cellSpacing > 0) {
                    // Draw separator line at the midpoint between the current character and the next
                    drawSeparator(
                        canvas, currentX + charWidth + (cellSpacing / 2),
                        lineY - bottomOffset,
                        charWidth * 3 / 10  // Adjust the length of the separator if needed
                    )
                }else{
                    drawSeparator(
                        canvas, currentX + charWidth + (charWidth / 2),
                        lineY - bottomOffset,
                        charWidth * 3 / 10  // Adjust the length of the separator if needed
                    )
                }
                // Update the X-coordinate for the next character
                if (cellSpacing <= 0) {
                    // currentX is an Int, so fractional advances are dropped: charWidth 101.4
                    // advances 202 px instead of 202.8.
                    currentX += (charWidth * 2).toInt()
                } else {
                    currentX += (charWidth + cellSpacing).toInt()
                }
            }
            canvas.restore()
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Gaining focus moves the caret to the end and restarts the blink; losing focus leaves any
        // queued blink in place.
        if (focused) {
            moveCursorToEnd()
            updateCursorBlink()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newLineWidth = digitCount

        val mode1 = MeasureSpec.getMode(widthMeasureSpec)
        val mode2 = MeasureSpec.getMode(heightMeasureSpec)
        var size1 = MeasureSpec.getSize(widthMeasureSpec)
        var size2 = MeasureSpec.getSize(heightMeasureSpec)

        val fm = paint.fontMetrics
        val height = fm.descent - fm.ascent + fm.leading + bottomOffset

        // Unless the width is exact, each cell is given 80 px: 4 digits need 560 px without
        // spacing or 380 px with spacing 20, plus start and end padding.
        if (mode1 != MeasureSpec.EXACTLY) {
            val newWidth: Int = if (cellSpacing > 0) {
                // char count * char width + char gap count * separator
                (80f.toInt() * newLineWidth + (newLineWidth - 1) * (cellSpacing)).toInt()
            } else { // min character width * (char count* 2 -1)
                (80f.toInt() * (newLineWidth * 2 - 1))
            }

            size1 = ViewCompat.getPaddingStart(this) + newWidth + ViewCompat.getPaddingEnd(this)
        }

        // Without an exact height, one line of text plus bottomOffset and vertical padding is
        // used.
        if (mode2 != MeasureSpec.EXACTLY) {
            size2 = (height + paddingTop + paddingBottom).toInt()
        }
        setMeasuredDimension(size1, size2)
    }

    override fun onSelectionChanged(selectionStart: Int, selectionEnd: Int) {
        super.onSelectionChanged(selectionStart, selectionEnd)
        // Keeps the caret glued to the end whenever the user or the framework moves it elsewhere.
        if (text != null && selectionEnd != text!!.length) {
            moveCursorToEnd()
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // An edit that did not start at the text's end sends the caret back to the end; the blink
        // restarts after every change.
        if (start != text.length) {
            moveCursorToEnd()
        }
        updateCursorBlink()
    }

    companion object {
        const val UNSET = 0
    }
}
