/*
 * Draws an animated two-segment ring comparing an electric share with the remaining fuel share.
 * setRatio clamps the target to 0–1, resets displayed to 0 and starts a 700 ms animator from 0 to
 * that target. onDraw draws the electric arc clockwise from 12 o'clock over displayed × 360°, then
 * the fuel arc over the rest, then a filled centre with a percentage. A tap flips mode, which
 * emphasises the chosen segment and switches the centre text between the two shares.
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

/**
 * 电/油占比圆环：两段弧（品牌青 #4CC9F0 / 薄荷绿 #3DDC97）。
 * 点击切换突出电或油的占比。
 */
public class DonutView extends View {

    private float electricRatio = 0.5f;           // 电费占比 0~1
    /**
     * onDraw reads only this field, never electricRatio, so the ring always shows the value the
     * animation has reached so far.
     */
    float displayed = 0f;   // 入场动画累积
    int mode = 0;     // 0=电费占比 1=油费占比

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DonutView(Context ctx) {
        super(ctx);
        init();
    }

    public DonutView(Context ctx, AttributeSet a) {
        super(ctx, a);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        textPaint.setColor(Color.rgb(0xF2, 0xF5, 0xF8));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        subPaint.setColor(Color.rgb(0x8B, 0x96, 0xA8));
        subPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(new PickerClickListener(this, 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        // The ring fits the smaller side and is centred, and pad keeps the whole stroke inside the
        // view.
        float size = Math.min(getWidth(), getHeight());
        float stroke = 18 * d, pad = stroke + 2 * d;
        oval.set((getWidth() - size) / 2f + pad, (getHeight() - size) / 2f + pad,
                (getWidth() + size) / 2f - pad, (getHeight() + size) / 2f - pad);

        // 电费占比 = 主体（青色饱满），油费占比 = （薄荷绿）
        float eFrac = displayed;
        // Fuel takes whatever electric leaves, so the two arcs always close the circle. For
        // example, displayed 0.3 gives 108° of electric, then 252° of fuel starting at 18°.
        float fFrac = 1f - eFrac;
        float startAngle = -90f;
        // 电段
        arcPaint.setStrokeWidth(mode == 0 ? stroke : stroke * 0.7f);
        arcPaint.setColor(Color.rgb(0x4C, 0xC9, 0xF0));
        // The unselected segment uses 70% stroke width and alpha 110 of 255. setAlpha must come
        // after setColor, because setColor replaces the alpha with the colour's own opaque value.
        arcPaint.setAlpha(mode == 0 ? 255 : 110);
        canvas.drawArc(oval, startAngle, 360f * eFrac, false, arcPaint);
        // 油段
        arcPaint.setStrokeWidth(mode == 1 ? stroke : stroke * 0.7f);
        arcPaint.setColor(Color.rgb(0x3D, 0xDC, 0x97));
        arcPaint.setAlpha(mode == 1 ? 255 : 110);
        canvas.drawArc(oval, startAngle + 360f * eFrac, 360f * fFrac, false, arcPaint);

        // 圆心镂空 + 数字
        holePaint.setColor(Color.rgb(0x16, 0x1B, 0x24));
        // The hole radius is the oval radius less a full stroke, which leaves half a stroke of
        // background between the hole and the arc's inner edge. Math.max keeps it non-negative on
        // very small views.
        float holeR = oval.width() / 2f - stroke;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(0, holeR), holePaint);

        // The percentage is rounded from the animated fraction, so displayed 0.347 shows 35% in
        // electric mode and 65% in fuel mode.
        int show = Math.round((mode == 0 ? eFrac : fFrac) * 100);
        textPaint.setTextSize(24 * d);
        canvas.drawText(show + "%", getWidth() / 2f, getHeight() / 2f + 4 * d, textPaint);
        subPaint.setTextSize(11 * d);
        canvas.drawText(mode == 0 ? "电费占比" : "油费占比", getWidth() / 2f, getHeight() / 2f + 22 * d, subPaint);
        subPaint.setTextSize(9 * d);
        subPaint.setColor(Color.rgb(0x6E, 0x78, 0x88));
        canvas.drawText("点击切换", getWidth() / 2f, getHeight() / 2f + 38 * d, subPaint);
        // The default caption colour is restored because the next frame draws its first caption
        // with this same Paint.
        subPaint.setColor(Color.rgb(0x8B, 0x96, 0xA8));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // 1 - mode flips between 0 and 1. Every touch that ends in ACTION_UP toggles, wherever
            // it lands on the view.
            mode = 1 - mode;
            invalidate();
        }
        return true;
    }

    /**
     * setRatio：动画到目标值
     */
    public void setRatio(float r) {
        // Out-of-range ratios are clamped, so 1.4 becomes 1 and -0.2 becomes 0.
        electricRatio = Math.max(0f, Math.min(1f, r));
        displayed = 0f;
        ValueAnimator a = ValueAnimator.ofFloat(0f, electricRatio);
        a.setDuration(700);
        a.setInterpolator(new DecelerateInterpolator());
        a.addUpdateListener(new ChartAnimationListener(this, 1));
        a.start();
    }
}
