/*
 * Draws a single-series animated bar chart with tap-to-select. setData swaps in values and labels,
 * clears the selection, zeroes progress and starts a 650 ms decelerating 0→1 animator. onDraw
 * scales every bar height by progress, which setData resets and nothing else in the class writes.
 * onTouchEvent repeats onDraw's gap and bar-width formula to map a tap's x to a column, then
 * toggles the column highlight and the amount bubble centred at the top.
 */
package com.melrotec.menglong.mobile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Locale;

public class BarChartView extends View {

    /**
     * values and labels are matched by index, and labels may be shorter; trailing bars then just
     * have no caption.
     */
    private float[] values = new float[0];
    private String[] labels = new String[0];
    private int selected = -1;              // 点选高亮
    /**
     * 入场动画进度 0→1
     */
    float progress = 0f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BarChartView(Context ctx) {
        super(ctx);
        init();
    }

    public BarChartView(Context ctx, AttributeSet a) {
        super(ctx, a);
        init();
    }

    private void init() {
        labelPaint.setColor(Color.rgb(0x8B, 0x96, 0xA8));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setColor(Color.rgb(0xF2, 0xF5, 0xF8));
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.length == 0) return;
        // All sizes below are dp values times density; at density 3, for example, the 8 dp gap is
        // 24 px.
        float d = getResources().getDisplayMetrics().density;

        labelPaint.setTextSize(9 * d);
        tipPaint.setTextSize(11 * d);

        float topPad = 22 * d;                  // 顶部留出点选数值气泡空间
        float chartBottom = getHeight() - 14 * d;
        float chartH = chartBottom - topPad;

        // Starting at 0.01 instead of 0 keeps the height division finite when every value is 0 or
        // negative.
        float max = 0.01f;
        for (float v : values) max = Math.max(max, v);

        float gap = 8 * d, innerPad = 4 * d;
        // Bars share the width left after n+1 gaps. For example, 1080 px wide at density 3 with 7
        // values gives (1080 − 24×8)/7 ≈ 126.9 px per bar. Each bar is drawn 2 dp narrower than
        // its share, but never under 2 dp, so a share at or below zero still leaves a bar.
        float barW = (getWidth() - gap * (values.length + 1)) / values.length;
        float drawW = Math.max(2 * d, barW - 2 * d);

        // 渐变：柱从上(亮)到下(深)
        barPaint.setShader(new LinearGradient(0, topPad, 0, chartBottom,
                Color.rgb(0x4C, 0xC9, 0xF0), Color.rgb(0x2A, 0x7E, 0xA8), Shader.TileMode.CLAMP));

        for (int i = 0; i < values.length; i++) {
            // Bar i starts after i+1 gaps and i bars; onTouchEvent inverts this same formula.
            float left = gap + i * (barW + gap);

            // 选中列高亮底
            if (i == selected) {
                tipBgPaint.setColor(Color.rgb(0x1E, 0x24, 0x2E));
                rect.set(left - innerPad, topPad - 10 * d, left + barW + innerPad, chartBottom);
                canvas.drawRoundRect(rect, gap, gap, tipBgPaint);
            }

            // Height is the value's share of the tallest value times the usable height. For
            // example, value 50, max 200, chartH 600 px and progress 0.5 give 150 × 0.5 = 75 px.
            float h = (values[i] / max) * chartH * progress; // 入场从 0 长到目标
            // Positive values never drop below 3 dp, even at progress 0, so tiny amounts stay
            // visible throughout the animation.
            if (values[i] > 0 && h < 3 * d) h = 3 * d;
            rect.set(left, chartBottom - h, left + drawW, chartBottom);
            canvas.drawRoundRect(rect, 4 * d, 4 * d, barPaint);

            // 始终显示 X 轴标签
            if (i < labels.length) {
                canvas.drawText(labels[i], left + barW / 2f, getHeight() - 2 * d, labelPaint);
            }
        }

        // 选中列的「金额」浮层
        if (selected >= 0 && selected < values.length) {
            // The amount uses two decimals after a yuan sign, so 12.5 shows as ¥12.50. The bubble
            // is centred on the view, not over the selected bar.
            String label = "¥" + String.format(Locale.CHINA, "%.2f", values[selected]);
            float tw = tipPaint.measureText(label) + 16 * d;
            float cx = getWidth() / 2f;
            tipBgPaint.setColor(Color.rgb(0x1E, 0x24, 0x2E));
            rect.set(cx - tw / 2, 2 * d, cx + tw / 2, topPad - 2 * d);
            canvas.drawRoundRect(rect, 9 * d, 9 * d, tipBgPaint);
            canvas.drawText(label, cx, 15 * d, tipPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && values.length > 0) {
            float d = getResources().getDisplayMetrics().density;
            float gap = 8 * d;
            float barW = (getWidth() - gap * (values.length + 1)) / values.length;
            // The int cast truncates toward zero, so a tap in the gap right of a bar selects that
            // bar. A tap left of the first gap also gives 0.
            int idx = (int) ((e.getX() - gap) / (barW + gap));
            if (idx >= 0 && idx < values.length) {
                selected = (selected == idx) ? -1 : idx;   // 再点一次取消
                invalidate();
            }
        }
        // Every event is consumed, so the view keeps receiving the gesture through ACTION_UP.
        return true;
    }

    /**
     * 刷新数据时柱子自动生长
     */
    public void setData(float[] v, String[] l) {
        // The caller's arrays are kept by reference, so later changes to them appear on the next
        // redraw.
        values = (v == null) ? new float[0] : v;
        labels = (l == null) ? new String[0] : l;
        selected = -1;
        progress = 0f;
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(650);
        a.setInterpolator(new DecelerateInterpolator());
        // This view tags its listener 0; DonutView and DualBarChartView pass 1 and 2 to the same
        // listener class.
        a.addUpdateListener(new ChartAnimationListener(this, 0));
        a.start();
    }
}
