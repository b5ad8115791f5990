// Stand-in for com.masoudss.lib.WaveformSeekBar (WaveformSeekBar, served only by JitPack): a View that draws an
// audio file's amplitudes as bars, the played part (progress of maxProgress) in the progress colour; touch moves
// the progress while enabled.
package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WaveformSeekBar extends View {
    public interface OnProgressChanged { void onProgressChanged(WaveformSeekBar bar, float progress, boolean fromUser); }

    private int[] sample = new int[0];
    private float progress = 0f;
    private float maxProgress = 100f;
    private int waveBackgroundColor = Color.LTGRAY;
    private int waveProgressColor = Color.rgb(0xED, 0x8A, 0x4E);
    private float waveWidth = 6f, waveGap = 3f, waveCornerRadius = 2f;
    private OnProgressChanged onProgressChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public WaveformSeekBar(Context context) { super(context); }
    public WaveformSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }
    public WaveformSeekBar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public int[] getSample() { return sample; }
    public void setSample(int[] sample) { this.sample = sample == null ? new int[0] : sample; invalidate(); }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = Math.max(0f, Math.min(progress, maxProgress)); invalidate(); }
    public float getMaxProgress() { return maxProgress; }
    public void setMaxProgress(float maxProgress) { this.maxProgress = maxProgress; invalidate(); }
    public void setWaveBackgroundColor(int color) { waveBackgroundColor = color; invalidate(); }
    public void setWaveProgressColor(int color) { waveProgressColor = color; invalidate(); }
    public void setWaveWidth(float w) { waveWidth = w; invalidate(); }
    public void setWaveGap(float g) { waveGap = g; invalidate(); }
    public void setWaveCornerRadius(float r) { waveCornerRadius = r; invalidate(); }
    public void setOnProgressChanged(OnProgressChanged l) { onProgressChanged = l; }

    public void setSampleFrom(int[] samples) { setSample(samples); }
    public void setSampleFrom(File file) { setSampleFrom(file.getPath()); }

    /** Reads the file's amplitudes: 16-bit PCM past a WAV header, otherwise the bytes' magnitudes. */
    public void setSampleFrom(String path) {
        // Non-WAV audio such as MP3 is not decoded here, so its bars reflect raw byte values
        // rather than sound levels, unlike the library, which decodes the audio to obtain
        // amplitudes.
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = readAll(in);
            boolean wav = data.length > 44 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F';
            int start = wav ? 44 : 0, step = wav ? 2 : 1;
            int n = (data.length - start) / step;
            int bars = Math.max(1, Math.min(100, n));
            int[] out = new int[bars];
            int per = Math.max(1, n / bars);
            for (int b = 0; b < bars; b++) {
                long sum = 0;
                for (int i = 0; i < per; i++) {
                    int idx = start + (b * per + i) * step;
                    if (idx + step > data.length) break;
                    sum += wav ? Math.abs((short) ((data[idx] & 0xff) | (data[idx + 1] << 8))) : Math.abs(data[idx]);
                }
                out[b] = (int) (sum / per);
            }
            setSample(out);
        } catch (IOException e) {
            setSample(new int[0]);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) bos.write(buf, 0, r);
        return bos.toByteArray();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sample.length == 0 || getWidth() == 0) return;
        int max = 1;
        for (int s : sample) max = Math.max(max, s);
        float avail = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        int bars = (int) (avail / (waveWidth + waveGap));
        float played = maxProgress <= 0 ? 0 : avail * progress / maxProgress;
        for (int i = 0; i < bars; i++) {
            int s = sample[(int) ((long) i * sample.length / Math.max(1, bars))];
            float bh = Math.max(waveWidth, h * s / max);
            float left = getPaddingLeft() + i * (waveWidth + waveGap);
            rect.set(left, getPaddingTop() + (h - bh) / 2, left + waveWidth, getPaddingTop() + (h + bh) / 2);
            paint.setColor(left < getPaddingLeft() + played ? waveProgressColor : waveBackgroundColor);
            canvas.drawRoundRect(rect, waveCornerRadius, waveCornerRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float avail = getWidth() - getPaddingLeft() - getPaddingRight();
        if (avail <= 0) return false;
        setProgress(maxProgress * (event.getX() - getPaddingLeft()) / avail);
        if (onProgressChanged != null) onProgressChanged.onProgressChanged(this, progress, true);
        return true;
    }
}
