/*
 * Draws a grouped bar chart with one electric bar and one fuel bar per label, both scaled against
 * a shared maximum. setData resets selection and progress and starts a 650 ms decelerating 0→1
 * animator, and onDraw multiplies each bar's final height by progress. A tap selects a group and
 * shows a top bubble listing both values with their units. setUnits changes the units and, for the
 * yuan unit, the series captions too.
 */
package com.melrotec.menglong.mobile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Locale;

/** 电/油并排双柱带点击浮层 + 入场生长动画 */
public class DualBarChartView extends View {
    /**
     * electric sets the number of groups. fuel and labels may be shorter; missing fuel values are
     * drawn as 0 and missing labels are left blank.
     */
    private float[] electric = new float[0];
    private float[] fuel = new float[0];
    private String[] labels = new String[0];
    /**
     * Units and captions used only in the bubble text; they change only through setUnits.
     */
    private String unitElectric = "kWh", unitFuel = "L";
    private String labelElectric = "电", labelFuel = "油";
    float progress = 0f;
    private int selected = -1;
    private final Paint electricPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fuelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DualBarChartView(Context ctx) { super(ctx); init(); }
    public DualBarChartView(Context ctx, AttributeSet a) { super(ctx, a); init(); }

    private void init() {
        electricPaint.setColor(Color.rgb(0x4C, 0xC9, 0xF0));   // 品牌青
        fuelPaint.setColor(Color.rgb(0x3D, 0xDC, 0x97));       // 薄荷绿
        labelPaint.setColor(Color.rgb(0x8B, 0x96, 0xA8));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setColor(Color.rgb(0xF2, 0xF5, 0xF8));
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setFakeBoldText(true);
        tipBgPaint.setColor(Color.rgb(0x1E, 0x24, 0x2E));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (electric.length == 0) return;
        float d = getResources().getDisplayMetrics().density;
        labelPaint.setTextSize(9 * d);
        tipPaint.setTextSize(11 * d);
        float topPad = 22 * d;
        float chartBottom = getHeight() - 14 * d, chartH = chartBottom - topPad;
        float max = 0.01f;
        // One maximum covers both series, so electric and fuel bars share a scale. Fuel entries
        // beyond electric's length are ignored.
        for (int i = 0; i < electric.length; i++) {
            max = Math.max(max, electric[i]);
            if (i < fuel.length) max = Math.max(max, fuel[i]);
        }
        float gap = 10 * d;
        // Each group gets an equal share after n+1 gaps, and each bar is just under half a group.
        // For example, groupW 120 px at density 3 gives bars of (120 − 12)/2 = 54 px, floored at 2
        // dp.
        float groupW = (getWidth() - gap * (electric.length + 1)) / electric.length;
        float barW = Math.max(2 * d, (groupW - 4 * d) / 2f);

        for (int i = 0; i < electric.length; i++) {
            float left = gap + i * (groupW + gap);
            if (i == selected) {
                tipBgPaint.setAlpha(255);
                rect.set(left - 4 * d, topPad - gap, left + groupW + 4 * d, chartBottom);
                canvas.drawRoundRect(rect, 8 * d, 8 * d, tipBgPaint);
            }
            float eH = (electric[i] / max) * chartH;
            // The 3 dp floor applies to the final height and is then scaled by progress, so even
            // small bars grow from zero.
            if (electric[i] > 0 && eH < 3 * d) eH = 3 * d;
            rect.set(left, chartBottom - eH * progress, left + barW, chartBottom);  // 入场生长
            canvas.drawRoundRect(rect, 3 * d, 3 * d, electricPaint);
            float fVal = (i < fuel.length) ? fuel[i] : 0f;
            float fH = (fVal / max) * chartH;
            if (fVal > 0 && fH < 3 * d) fH = 3 * d;
            // The fuel bar starts 3 dp after the electric bar. Because 4 dp was taken out of
            // groupW, 1 dp of the group stays empty on the right.
            rect.set(left + barW + 3 * d, chartBottom - fH * progress, left + barW * 2 + 3 * d, chartBottom);
            canvas.drawRoundRect(rect, 3 * d, 3 * d, fuelPaint);
            if (i < labels.length) canvas.drawText(labels[i], left + groupW / 2f, getHeight() - 2 * d, labelPaint);
        }

        // 点选浮层：电/油数值详情
        if (selected >= 0 && selected < electric.length) {
            float e = electric[selected];
            float f = selected < fuel.length ? fuel[selected] : 0f;
            // Example bubble text: with the default units, 12.34 and 5 become 电 12.3 kWh · 油 5.0
            // L, with one decimal each.
            String label = labelElectric + " "
                    + String.format(Locale.CHINA, "%.1f", e) + " " + unitElectric
                    + " · " + labelFuel + " "
                    + String.format(Locale.CHINA, "%.1f", f) + " " + unitFuel;
            float tw = tipPaint.measureText(label) + 16 * d;
            float cx = getWidth() / 2f;
            // tipBgPaint is shared with the group highlight drawn earlier in this frame; its
            // colour and full alpha are set again before the bubble is drawn.
            tipBgPaint.setColor(Color.rgb(0x1E, 0x24, 0x2E));
            tipBgPaint.setAlpha(255);
            rect.set(cx - tw / 2, 2 * d, cx + tw / 2, topPad - 2 * d);
            canvas.drawRoundRect(rect, 9 * d, 9 * d, tipBgPaint);
            canvas.drawText(label, cx, 15 * d, tipPaint);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            float d = getResources().getDisplayMetrics().density;
            float gap = 10 * d;
            // Math.max(1, …) avoids dividing by zero before any data is set. With zero groups no
            // index passes the bounds check, so the tap is ignored.
            float groupW = (getWidth() - gap * (electric.length + 1)) / Math.max(1, electric.length);
            // This is the same inversion of the group layout as in onDraw, so a tap in the gap
            // after a group selects that group.
            int idx = (int) ((e.getX() - gap) / (groupW + gap));
            if (idx >= 0 && idx < electric.length) {
                selected = (selected == idx) ? -1 : idx;
                invalidate();
            }
        }
        return true;
    }

    public void setData(float[] e, float[] f, String[] l) {
        // Lengths are not matched here; onDraw handles fuel or labels that are shorter than
        // electric.
        electric = e == null ? new float[0] : e;
        fuel = f == null ? new float[0] : f;
        labels = l == null ? new String[0] : l;
        selected = -1; progress = 0f;
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        // 平滑生长
        a.setDuration(650);
        a.setInterpolator(new DecelerateInterpolator());
        a.addUpdateListener(new ChartAnimationListener(this, 2));
        a.start();
    }

    public void setUnits(String ue, String uf) {
        unitElectric = ue; unitFuel = uf;
        // Only the yuan unit changes the captions, to 充 and 加. Setting another unit later leaves
        // the captions as they were.
        if ("元".equals(ue)) { labelElectric = "充"; labelFuel = "加"; }
    }
}
