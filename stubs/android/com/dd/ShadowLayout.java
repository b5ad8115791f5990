// Stand-in for com.dd.ShadowLayout (dmytrodanylyk/shadow-layout, not on a reachable registry): a FrameLayout that
// casts its shadow through elevation (radius -> elevation, dx/dy -> translation of the shadow are not modelled).
package com.dd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private int shadowColor = 0x44000000;
    private float shadowRadius = 8f, dx, dy;

    public ShadowLayout(Context context) { super(context); setElevation(shadowRadius); }
    public ShadowLayout(Context context, AttributeSet attrs) { super(context, attrs); setElevation(shadowRadius); }
    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); setElevation(shadowRadius); }

    public void setShadowColor(int color) { shadowColor = color; setOutlineSpotShadowColor(color); }
    public int getShadowColor() { return shadowColor; }
    public void setShadowRadius(float radius) { shadowRadius = radius; setElevation(radius); }
    public float getShadowRadius() { return shadowRadius; }
    public void setDx(float dx) { this.dx = dx; }
    public void setDy(float dy) { this.dy = dy; }
    /**
     * Ignored here; the real ShadowLayout redraws its shadow when the view's size changes if this
     * is set.
     */
    public void setInvalidateShadowOnSizeChanged(boolean invalidate) {}
}
