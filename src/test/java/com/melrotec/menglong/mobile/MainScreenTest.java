package com.melrotec.menglong.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainScreenTest extends AppHarness {
    /**
     * Local midnight at the start of the current day, in epoch ms; every record and range below is
     * placed relative to it.
     */
    private final long today = midnight(Calendar.getInstance());
    // Noon of the last day of the previous month.
    private final long lastMonth;

    public MainScreenTest() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 at 00:00 minus 12 hours lands on the previous day at noon.
        lastMonth = midnight(c) - DAY / 2;
    }

    /**
     * Zeroes the time-of-day fields of the given Calendar itself, keeping whatever date the caller
     * set, and returns that instant in ms.
     */
    private static long midnight(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void start() throws Exception {
        // Electric 40 kWh for ¥32 and fuel 30 L for ¥225 just after today's midnight, plus fuel 20
        // L for ¥150 last month; the account never expires and update version 1 is not mandatory.
        startStub(Long.MAX_VALUE, event("electric", 40, 32, today + 60000) + "," + event("fuel", 30, 225, today + 120000)
                + "," + event("fuel", 20, 150, lastMonth), 1, false);
        signIn();
    }

    @Test
    public void periodsAndCustomRangeShowTheirTotals() throws Exception {
        start();
        // The opening period counts only today's two records: 32 + 225 = 257.
        assertTrue(texts().contains("合计 ¥257.00"));
        click("本周");
        assertTrue(texts().contains("合计 ¥257.00"));
        click("本年");
        boolean january = Calendar.getInstance().get(Calendar.MONTH) == 0;
        // In January the previous month belongs to last year, so the ¥150 record falls outside;
        // otherwise the year holds 257 + 150 = 407.
        assertTrue(texts().contains(january ? "合计 ¥257.00" : "合计 ¥407.00"));
        click("自定义");
        CustomRangeDialog dialog = (CustomRangeDialog) dialog();
        // lastMonth minus half a day is midnight of the previous month's last day; tapping that
        // day twice makes a one-day range.
        CustomRangeDialog.selectDay(dialog, lastMonth - DAY / 2);
        CustomRangeDialog.selectDay(dialog, lastMonth - DAY / 2);
        click("确定");
        assertFalse(dialog.isShowing());
        assertEquals("custom", activity.period);
        // The range holds only the fuel record, so the total is ¥150 and electric shows zero.
        assertTrue(texts().toString(), texts().contains("合计 ¥150.00"));
        assertTrue(texts().contains("充电 ¥0.00 · 0.0 kWh"));
        click("统计");
        assertTrue(texts().contains("均价"));
        // Fuel price per bucket is cost over litres, 150 / 20 = 7.50; with no electric records its
        // average shows a dash.
        assertTrue(texts().toString(), texts().stream().anyMatch(t -> t.matches("\\d\\d-\\d\\d   电 —   油 ¥7\\.50/L")));
    }

    /** The round rectangles a chart draws, with each one's paint alpha. */
    private static final class RoundRects extends Canvas {
        final List<RectF> rects = new ArrayList<>();
        final List<Integer> alphas = new ArrayList<>();

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // Keeps a copy, so later changes the caller makes to the passed RectF do not alter a
            // recorded bar.
            rects.add(new RectF(rect));
            alphas.add(paint.getAlpha());
        }
    }

    /**
     * Depth-first search returning the first view of the given class, or null if the tree has
     * none.
     */
    private static <T extends View> T chart(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = chart(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void chartsKeepBarsVisibleAndMarkTheTappedGroup() throws Exception {
        start();
        click("自定义");
        CustomRangeDialog dialog = (CustomRangeDialog) dialog();
        // From 59 days before today through today inclusive, which is 60 days and 60 bars.
        CustomRangeDialog.selectDay(dialog, today - 59 * DAY);
        CustomRangeDialog.selectDay(dialog, today);
        click("确定");
        BarChartView trend = chart(activity.getWindow().getDecorView(), BarChartView.class);
        // Density turns dp into px; the chart must be narrower than 61 bars of 8 dp each.
        assertTrue(trend.getWidth() < 61 * 8 * activity.getResources().getDisplayMetrics().density);
        RoundRects bars = new RoundRects();
        trend.draw(bars);
        assertEquals(60, bars.rects.size());
        // Every bar, including days without records, must keep a positive width.
        for (RectF bar : bars.rects) assertTrue(bar.toString(), bar.width() > 0);

        click("统计");
        DualBarChartView energy = chart(activity.getWindow().getDecorView(), DualBarChartView.class);
        long now = SystemClock.uptimeMillis();
        // A touch release 11 dp from the chart's left edge, near the first group.
        energy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 11 * activity.getResources().getDisplayMetrics().density, 10, 0));
        RoundRects groups = new RoundRects();
        energy.draw(groups);
        assertEquals(122, groups.rects.size());
        // The first drawn rectangle must not be fully transparent.
        assertTrue(groups.alphas.get(0) > 0);
    }

    @Test
    public void detailFilterShowsOneTypeOrNone() throws Exception {
        start();
        // Tapping a type sets the filter, and only that type's lines show amount and cost.
        click("充电");
        assertEquals("electric", activity.detailFilter);
        assertTrue(texts().stream().anyMatch(t -> t.endsWith("充电 40.0 kWh  ¥32.00")));
        assertFalse(texts().stream().anyMatch(t -> t.contains("加油 30.0 L")));
        click("加油");
        assertTrue(texts().stream().anyMatch(t -> t.endsWith("加油 30.0 L  ¥225.00")));
        // With the events emptied, the unfiltered list shows the empty-list text.
        activity.events = new JSONArray();
        click("全部");
        assertTrue(texts().contains("暂无记录"));
    }

    @Test
    public void bucketsSumPerTypeAndAverageOnlyWithRecords() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        launch();
        // Today: electric 10 kWh for ¥8 and 30 kWh for ¥16, and fuel 0 L for ¥5; a fuel record
        // seven days earlier falls outside today's bucket.
        activity.events = new JSONArray("[" + event("electric", 10, 8, today + 1000) + "," + event("electric", 30, 16, today + 2000)
                + "," + event("fuel", 0, 5, today + 3000) + "," + event("fuel", 10, 80, today - 7 * DAY) + "]");
        activity.period = "week";
        // buckets() works from activity.events and period alone, with no request.
        ArrayList<ChartEntry> week = activity.buckets();
        assertEquals(7, week.size());
        assertEquals("一", week.get(0).label);
        Calendar monday = Calendar.getInstance();
        monday.setTimeInMillis(week.get(0).startTime);
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        ChartEntry day = week.stream().filter(b -> b.startTime == today).findFirst().get();
        assertEquals(40, day.electricAmount, 1e-9);
        assertEquals(24, day.electricCost, 1e-9);
        // Electric average is cost over amount: (8 + 16) / (10 + 30) = 0.6.
        assertEquals(0.6, day.electricAverage, 1e-9);
        assertEquals(5, day.fuelCost, 1e-9);
        // Zero litres gives no price, so the average is -1 rather than a division by zero.
        assertEquals(-1, day.fuelAverage, 1e-9);
        activity.period = "year";
        ArrayList<ChartEntry> year = activity.buckets();
        assertEquals(12, year.size());
        assertEquals("1月", year.get(0).label);
        activity.period = "custom";
        activity.customFrom = today - 2 * DAY;
        activity.customTo = today + DAY;
        ArrayList<ChartEntry> custom = activity.buckets();
        // customTo one day after today's midnight ends the range after today, giving days today-2,
        // today-1 and today.
        assertEquals(3, custom.size());
        assertEquals(today, custom.get(2).startTime);
        // A day without records also has an average of -1.
        assertEquals(-1, custom.get(0).electricAverage, 1e-9);
    }

    @Test
    public void rangeDialogSelectsDaysAndPresets() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        launch();
        // today - 3 days is the earliest selectable time, as the clamped case below relies on;
        // both ends start at 0.
        CustomRangeDialog dialog = new CustomRangeDialog(activity, today - 3 * DAY, 0, 0, new ActivityHolder(activity));
        dialog.show();
        CustomRangeDialog.selectDay(dialog, today);
        // A tap earlier than the start moves the start and leaves the end unset (0).
        CustomRangeDialog.selectDay(dialog, today - DAY);
        assertEquals(today - DAY, dialog.startMillis);
        assertEquals(0, dialog.endMillis);
        // A tap after the start sets the end.
        CustomRangeDialog.selectDay(dialog, today);
        assertEquals(today, dialog.endMillis);
        // A tap before the start again restarts the selection and clears the end.
        CustomRangeDialog.selectDay(dialog, today - 2 * DAY);
        assertEquals(today - 2 * DAY, dialog.startMillis);
        assertEquals(0, dialog.endMillis);
        // Preset 3 gives a range that begins at the minimum, today - 3 days, and ends today.
        CustomRangeDialog.applyPreset(dialog, 3);
        assertEquals(today - 3 * DAY, dialog.startMillis);
        assertEquals(today, dialog.endMillis);
        CustomRangeDialog.applyPreset(dialog, 0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(dialog.startMillis);
        // Preset 0 starts on a Monday, unless the minimum clamps it to today - 3 days.
        assertTrue(start.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || dialog.startMillis == today - 3 * DAY);
        // A start clamped to a minimum after midnight still counts its whole day.
        dialog = new CustomRangeDialog(activity, today - 3 * DAY + DAY / 2, 0, 0, new ActivityHolder(activity));
        dialog.show();
        CustomRangeDialog.applyPreset(dialog, 3);
        // The noon minimum still counts today-3 through today, which is 4 days.
        assertTrue(texts().toString(), texts().stream().anyMatch(t -> t.endsWith(" · 4 天")));
    }

    @Test
    public void confirmWithoutEndChangesNothing() throws Exception {
        start();
        click("自定义");
        // Only a start is chosen, so confirming closes the dialog without switching to a custom
        // period.
        CustomRangeDialog.selectDay((CustomRangeDialog) dialog(), today);
        click("确定");
        assertEquals(null, dialog());
        assertEquals("month", activity.period);
        assertEquals(0, activity.customTo);
    }
}
