/*
 * Forwards each animator frame's animated Float to one of three chart views, chosen by kind, and
 * invalidates that view so it redraws at the new value. The animator must produce Float values and
 * the view's class must match kind, or the casts throw ClassCastException.
 */
package com.melrotec.menglong.mobile;

import android.animation.ValueAnimator;
import android.view.View;

final class ChartAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   final View view;
   // 0 = bar chart, 1 = donut, otherwise dual bar chart
   public final int kind;

   public ChartAnimationListener(View view, int kind) {
      this.kind = kind;
      this.view = view;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      switch (kind) {
         case 0:
            BarChartView barChart = (BarChartView) view;
            barChart.progress = (Float) animator.getAnimatedValue();
            barChart.invalidate();
            return;
         case 1:
            DonutView donut = (DonutView) view;
            donut.displayed = (Float) animator.getAnimatedValue();
            donut.invalidate();
            return;
         // Any kind other than 0 or 1 lands here, so the view must then be a DualBarChartView.
         default:
            DualBarChartView dualBarChart = (DualBarChartView) view;
            dualBarChart.progress = (Float) animator.getAnimatedValue();
            dualBarChart.invalidate();
      }
   }
}
