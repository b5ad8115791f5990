/*
 * A single-line EditText that draws its own one-time-code boxes instead of a background. onDraw
 * splits the inner width into digitCount cells and draws, for each cell, an underline, the typed
 * character and a separator, plus a drawn cursor at the first empty cell while cursorVisible is
 * set. onSelectionChanged, onTextChanged and onFocusChanged keep the caret at the end of the text,
 * so edits only append or delete there. updateCursorBlink posts a CursorBlinkRunnable 500 ms after
 * each text change or focus gain.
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
 * The only constructor takes a non-null AttributeSet with defStyleAttr fixed at 0, so the view is
 * built from layout XML or with an explicit attribute set.
 */
class OtpErrorView(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs, 0) {
    /**
     * Holds whatever setOnClickListener is given; it is never registered on the view, whose own
     * click listener stays the ClickActionListener installed in init.
     */
    var clickListener: View.OnClickListener? = null
    private val linePaint: Paint

    private var normalStrokeWidth = 1f
    private var focusedStrokeWidth = 2f
    private var charWidth = 0f
    private val separatorLength: Float
    private val cellSpacing: Float
    /**
     * Replaced in init by 10 dp in pixels; the cursor, text and separators are all placed this far
     * above the bottom edge.
     */
    private var bottomOffset = 10f

    /**
     * The setter gets a different JVM name because a property called cursorVisible would otherwise
     * compile to a setCursorVisible(boolean) that clashes with TextView's.
     */
    @set:JvmName("setBlinkCursorVisible")
    var cursorVisible = false
    private var cursorBlinkRunnable: CursorBlinkRunnable? = null
    /**
     * Number of cells; onDraw and onMeasure both size the view from it, so it must be set before
     * layout.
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

        // Stroke widths are stored in pixels, e.g. at density 3 the unfilled underline is 3 px and
        // the highlighted one 6 px.
        normalStrokeWidth = 1f * this.context.resources.displayMetrics.density
        val focusedStrokeWidth = 2f
        this.focusedStrokeWidth = focusedStrokeWidth * this.context.resources.displayMetrics.density
        // Copies the text paint so underlines share its settings, then gets their own stroke
        // width, colour and shader without disturbing text drawing.
        linePaint = Paint(this.paint)
        linePaint.strokeWidth = this.normalStrokeWidth

        // Overwrites the grey defaults above; both gradient colours fall back to red here, and the
        // TypedArray must be recycled after the last read.
        val array: TypedArray = this.context.theme.obtainStyledAttributes(attrs, R.styleable.OtpView, 0, 0)
        gradientStartColor = array.getInt(5, Color.RED)
        gradientEndColor = array.getInt(4, Color.RED)
        separatorColor = array.getInt(0, Color.GRAY)
        digitCount = array.getInt(3, 4)
        separatorLength = array.getFloat(1, 0f)
        cellSpacing = array.getFloat(7, 0f)
        showSeparators = array.getBoolean(6, true)
        array.recycle()

        // Resource id 0 removes the EditText background, leaving only what onDraw paints.
        setBackgroundResource(0)
        bottomOffset = 10f * this.context.resources.displayMetrics.density

        attrs.getAttributeIntValue(
            "http://schemas.android.com/apk/res/android",
            "maxLength",
            4
        )
        // Goes through super because this class's own override throws; this is the only way a
        // selection callback is ever installed.
        super.setCustomSelectionActionModeCallback(HttpRequest(0))
        addTextChangedListener(MultiTextWatcher(this, 4))
        super.setOnClickListener(ClickActionListener(this, 27))
        // The platform caret is hidden; the caret the user sees is the line drawn in onDraw when
        // cursorVisible is set.
        isCursorVisible = false
        setTextIsSelectable(false)
    }

    override fun setCustomSelectionActionModeCallback(actionModeCallback: ActionMode.Callback?) {
        // Callers cannot replace the callback set in init; any attempt fails at runtime.
        throw RuntimeException("setCustomSelectionActionModeCallback() not supported.")
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Does not call super, so the listener given here never receives clicks directly.
        clickListener = listener
    }

    override fun setOnTouchListener(onTouchListener: View.OnTouchListener?) {
        super.setOnTouchListener(onTouchListener)
        invalidate()
    }

    private fun drawSeparator(
        canvas: Canvas,
        x: Float,
        y: Float,
        baseline: Float
    ) {
        // Separators are skipped entirely when the showSeparators attribute is false.
        if (!showSeparators) return

        // Width is 5 raw pixels, not scaled by density, and the shader is cleared because the
        // previous underline may have left a gradient on linePaint.
        linePaint.strokeWidth = 5f
        linePaint.color = separatorColor

        // Disable gradient for separators
        linePaint.shader = null

        val fm = paint.fontMetrics
        val height = fm.descent - fm.ascent + fm.leading

        // With no separator length set, the line is half the passed length: for charWidth 100,
        // baseline is 30 and the separator 15 px long, drawn half a text height above y.
        if (separatorLength == 0f) {
            canvas.drawLine(x, y - height / 2, x + baseline / 2, y - height / 2, linePaint)
        } else {
            canvas.drawLine(
                x, y - height / 2,
                x + separatorLength, y - height / 2,
                linePaint
            )
        }
    }

    /**
     * Cancelling before posting keeps at most one blink callback queued. The unfocused branch is
     * reached through onTextChanged, since onFocusChanged calls this only on gaining focus.
     */
    private fun updateCursorBlink() {
        if (!isFocused) {
            if (cursorBlinkRunnable != null) {
                removeCallbacks(cursorBlinkRunnable)
            }
            return
        }


        if (cursorBlinkRunnable == null) {
            cursorBlinkRunnable = CursorBlinkRunnable(this, 12)
        }
        removeCallbacks(cursorBlinkRunnable)
        cursorVisible = false // Restart the blink cycle with the cursor hidden.
        postDelayed(cursorBlinkRunnable, 500)
    }

    /**
     * Setting the selection re-enters onSelectionChanged, but selectionEnd then equals the length,
     * so it does not recurse again.
     */
    private fun moveCursorToEnd() {
        if (text != null) {
            setSelection(text!!.length)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Without spacing, cells and gaps are equal: width 700, no padding and 4 digits gives 700
        // / 7 = 100 per cell. With spacing 20 it is (700 - 60) / 4 = 160.
        if (cellSpacing <= 0) {
            charWidth = (width - paddingLeft - paddingRight) / (digitCount * 2 - 1).toFloat()
        } else {
            charWidth = (width - paddingLeft - paddingRight - cellSpacing * (digitCount - 1)) / digitCount.toFloat()
        }

        var currentX = paddingLeft
        // Reads the view's height before the local font-height val of the same name below shadows
        // it.
        var currentY = height
        val neededTextLength: Int = text!!.length
        val textWidthsFloatArray = FloatArray(neededTextLength)
        val textColor = ContextCompat.getColor(context, R.color.input_text)
        paint.color = textColor
        paint.getTextWidths(text, 0, neededTextLength, textWidthsFloatArray)
        val fm = paint.fontMetrics
        val height: Float = fm.descent - fm.ascent + fm.leading
        for (i in 0 until digitCount) {
            canvas.save()
            // The cursor is drawn only in the cell right after the last character, so a full field
            // shows none.
            if (i == neededTextLength && cursorVisible) {
                val cursorX = currentX + charWidth / 2
                val cursorY = currentY - bottomOffset
                val fm = paint.fontMetrics
                val height = fm.descent - fm.ascent + fm.leading
                paint.color = ContextCompat.getColor(context, R.color.header0)
                paint.strokeWidth = 3f
                canvas.drawLine(cursorX, cursorY, cursorX, cursorY - height, paint)
            }

            val indexAfterText: Float = i - neededTextLength.toFloat()
            val lineStartX = currentX.toFloat()
            val lineBottomY = currentY.toFloat()
            val currentXEnd: Float = currentX + charWidth
            val currentLineStart = lineStartX
            val currentLineEnd = currentXEnd
            val lineY = lineBottomY
            // Filled cells and always the first cell get the thick gradient underline; later empty
            // cells get the thin divider line. With text "12" and 4 digits, cells 0 and 1 are
            // highlighted, 2 and 3 are plain.
            if (indexAfterText >= 0 && i != 0) {
                linePaint.strokeWidth = normalStrokeWidth
                linePaint.setShader(null)
                linePaint.setColor(ContextCompat.getColor(context, R.color.divider))
            } else {
                linePaint.strokeWidth = focusedStrokeWidth
                linePaint.color = ContextCompat.getColor(context, R.color.divider)
                linePaint.shader = LinearGradient(
                    currentLineStart,
                    lineY,
                    currentLineEnd,
                    lineY,
                    gradientStartColor,
                    gradientEndColor,
                    Shader.TileMode.MIRROR
                )
            }
            canvas.drawLine(currentLineStart, lineY, currentLineEnd, lineY, linePaint)
            // The character is centred using the first character's measured width and raised a
            // quarter text height above the bottomOffset line.
            if (text!!.length > i) {
                canvas.drawText(
                    text!!,
                    i,
                    i + 1,
                    charWidth / 2 + currentLineStart - textWidthsFloatArray[0] / 2,
                    currentY - bottomOffset - height / 4,
                    paint
                )
            }


            // No separator after the last cell; with spacing it sits in the middle of the gap,
            // otherwise half a cell past the cell's end.
            if (i < digitCount - 1) {
                if (cellSpacing > 0) {
                    drawSeparator(
                        canvas,
                        currentX + charWidth + cellSpacing / 2,
                        lineY - bottomOffset,
                        charWidth * 3 / 10
                    )
                } else {
                    drawSeparator(
                        canvas,
                        currentX + charWidth + charWidth / 2,
                        lineY - bottomOffset,
                        charWidth * 3 / 10
                    )
                }
                // The advance is truncated to whole pixels: charWidth 100 moves 200 px without
                // spacing, or 180 px with spacing 20 and charWidth 160.
                if (cellSpacing <= 0) {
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
        // Losing focus does nothing here, so a pending blink callback stays queued until the next
        // text change.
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
        val newLineHeight: Float = fm.descent - fm.ascent + fm.leading + bottomOffset
        // When width is not fixed, each cell takes at least 80 px: 4 digits give 80 * 7 = 560
        // without spacing, or 320 + 3 * 20 = 380 with spacing 20, plus start and end padding.
        if (mode1 != MeasureSpec.EXACTLY) {
            val newWidth: Int
            newWidth = if (cellSpacing > 0) {
                (80f.toInt() * newLineWidth + (newLineWidth - 1) * cellSpacing).toInt()
            } else { // min character width * (char count* 2 -1)
                ((80f.toInt() * (newLineWidth * 2 - 1))).toInt()
            }
            size1 = ViewCompat.getPaddingStart(this) + newWidth + ViewCompat.getPaddingEnd(this)
        }
        // Height is one line of text plus bottomOffset and vertical padding.
        if (mode2 != MeasureSpec.EXACTLY) {
            size2 = (newLineHeight + paddingTop + paddingBottom).toInt()
        }
        setMeasuredDimension(size1, size2)
    }

    override fun onSelectionChanged(selectionStart: Int, selectionEnd: Int) {
        super.onSelectionChanged(selectionStart, selectionEnd)
        if (text != null) {
            // Any caret move or selection the user makes is pulled back to the end of the text.
            if (selectionEnd != text!!.length) {
                moveCursorToEnd()
            }
        }
    }

    override fun onTextChanged(
        text: CharSequence,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        // When the change did not start at the end, such as an edit in the middle, the caret is
        // forced back to the end before the blink restarts.
        if (start != text.length) {
            moveCursorToEnd()
        }
        updateCursorBlink()
    }

    companion object {
        const val UNSET = 0
    }
}
