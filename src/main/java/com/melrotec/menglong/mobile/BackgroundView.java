/*
 * Draws a decorative backdrop entirely in onDraw. A three-stop diagonal dark gradient fills the
 * view, then three soft radial glows are painted over it. One shared Paint is reused throughout,
 * with its shader replaced before each shape.
 */
package com.melrotec.menglong.mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

public class BackgroundView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BackgroundView(Context context) {
        super(context);
    }

    /**
     * Each blob fades from the given colour at its centre to transparent at the radius, and CLAMP
     * keeps everything beyond the radius transparent, so the circle shows no hard edge.
     */
    private void drawBlob(Canvas canvas, float x, float y, float radius, int color) {
        paint.setShader(new RadialGradient(x, y, radius, color, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // RadialGradient rejects a radius of zero, so drawing is skipped until the view has a real
        // size.
        if (w == 0 || h == 0) return;

        // 深色底图
        paint.setShader(new LinearGradient(0, 0, w, h,
                new int[]{Color.rgb(8, 11, 18), Color.rgb(12, 18, 32), Color.rgb(10, 15, 26)},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);

        // 三团柔光
        drawBlob(canvas, w * 0.12f, h * 0.30f, w * 0.62f, 0x662A6BFF);
        // The centre sits past the right edge (1.05 × width), so only the left part of this glow
        // is visible.
        drawBlob(canvas, w * 1.05f, h * 0.48f, w * 0.55f, 0x557A4DFF);
        drawBlob(canvas, w * 0.45f, h * 0.95f, w * 0.65f, 0x4400C2A8);
    }
}
