/*
 * Full-screen translucent dialog for picking a date range on a Monday-first month grid, either by
 * tapping two days or through four presets. Selection state lives in startMillis and endMillis,
 * where 0 means unset, plus displayedMonth, which stays at midnight on the first of the shown
 * month. Listeners in this package change those fields directly and then call refresh, which
 * rebuilds the whole grid and the hint from them. onCreate builds the views that refresh writes
 * to, so refresh must not run before it. When minMillis is positive, earlier days are dimmed and
 * cannot be tapped.
 */
package com.melrotec.menglong.mobile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CustomRangeDialog extends Dialog {
   private static final int ACCENT = Color.rgb(76, 201, 240);
   private static final int TEXT = Color.rgb(244, 247, 251);
   /**
    * Midnight of the last chosen day, or 0 while no end is chosen.
    */
   long endMillis;
   /**
    * Month shown in the grid, kept on day 1 at midnight; PickerClickListener steps it with
    * Calendar.add.
    */
   Calendar displayedMonth;
   private TextView hintView;
   private LinearLayout gridLayout;
   /**
    * Earliest selectable instant; a value of 0 or less turns the limit off, both for taps and for
    * presets.
    */
   private final long minMillis;
   final RangeListener listener;
   private TextView monthLabel;
   /**
    * Midnight of the first chosen day, or 0 while nothing is chosen.
    */
   long startMillis;

   public CustomRangeDialog(Context context, long minMillis, long startMillis, long endMillis, RangeListener listener) {
      super(context, android.R.style.Theme_Translucent_NoTitleBar);
      this.displayedMonth = Calendar.getInstance();
      this.minMillis = minMillis;
      this.startMillis = startMillis;
      this.endMillis = endMillis;
      this.listener = listener;
      // Opens on the month holding the given start when there is one, else on the current month;
      // in both cases the day of month is then set to 1 and the time cleared.
      if (startMillis > 0L) {
         this.displayedMonth.setTimeInMillis(startMillis);
      }

      this.displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
      clearTime(this.displayedMonth);
   }

   // 0 = this week, 1 = this month, 2 = last 7 days, otherwise last 30 days
   static void applyPreset(CustomRangeDialog dialog, int preset) {
      // Both ends are derived from today's midnight, so every preset ends on today.
      Calendar today = Calendar.getInstance();
      clearTime(today);
      Calendar start = (Calendar)today.clone();
      if (preset == 0) {
         // weeks start on Monday, matching the calendar grid
         start.setFirstDayOfWeek(Calendar.MONDAY);
         // The first day of week is set beforehand so the Monday picked is the one that opens a
         // Monday-first week.
         start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
      } else if (preset == 1) {
         start.set(Calendar.DAY_OF_MONTH, 1);
      } else {
         int offset;
         // The offsets count today as a day: -6 gives 7 days and -29 gives 30, e.g. on the 10th,
         // preset 2 starts on the 4th.
         if (preset == 2) {
            offset = -6;
         } else {
            offset = -29;
         }

         start.add(Calendar.DAY_OF_MONTH, offset);
      }

      clearTime(start);
      // The start is clamped to minMillis when it would fall earlier, while the end stays on
      // today.
      if (dialog.minMillis > 0L && start.getTimeInMillis() < dialog.minMillis) {
         start.setTimeInMillis(dialog.minMillis);
      }

      dialog.startMillis = start.getTimeInMillis();
      dialog.endMillis = today.getTimeInMillis();
      // The grid jumps to the month of the new start, normalised to day 1 at midnight as in the
      // constructor.
      dialog.displayedMonth.setTimeInMillis(dialog.startMillis);
      dialog.displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
      clearTime(dialog.displayedMonth);
      dialog.refresh();
   }

   /**
    * Zeroes HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, leaving the calendar at local midnight of
    * its day.
    */
   private static void clearTime(Calendar calendar) {
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
   }

   /**
    * Two-tap selection. With a start but no end, a tap before the start moves the start and any
    * other tap sets the end. With nothing chosen or both ends chosen, the tap begins a new range
    * and clears the end. E.g. start on the 10th: tapping the 5th moves the start to the 5th,
    * tapping the 12th then gives the 5th to the 12th, and a further tap starts over. Tapping the
    * start day itself gives a one-day range.
    */
   static void selectDay(CustomRangeDialog dialog, long dayMillis) {
      long start = dialog.startMillis;
      if (start != 0L && (start <= 0L || dialog.endMillis <= 0L)) {
         if (dayMillis < start) {
            dialog.startMillis = dayMillis;
         } else {
            dialog.endMillis = dayMillis;
         }
      } else {
         dialog.startMillis = dayMillis;
         dialog.endMillis = 0L;
      }

      dialog.refresh();
   }

   /**
    * Scales dp by the screen density and truncates, e.g. 18 dp at density 2.75 is 49.5, so 49 px.
    */
   private int dp(int dpVal) {
      return (int)(dpVal * this.getContext().getResources().getDisplayMetrics().density);
   }

   /**
    * Round 36 dp button, with a corner radius of half its size, wired to the given listener.
    */
   private TextView createNavButton(String text, View.OnClickListener listener) {
      TextView button = new TextView(this.getContext());
      button.setText(text);
      button.setTextColor(TEXT);
      button.setTextSize(20.0F);
      button.setGravity(Gravity.CENTER);
      GradientDrawable background = new GradientDrawable();
      background.setColor(Color.argb(26, 255, 255, 255));
      background.setCornerRadius(dp(18));
      button.setBackground(background);
      button.setOnClickListener(listener);
      button.setLayoutParams(new LinearLayout.LayoutParams(dp(36), dp(36)));
      return button;
   }

   /**
    * Matches on year and day of year in the default time zone, so two instants with different
    * times on the same calendar day compare equal.
    */
   private static boolean isSameDay(long millis1, long millis2) {
      Calendar calendar1 = Calendar.getInstance();
      calendar1.setTimeInMillis(millis1);
      Calendar calendar2 = Calendar.getInstance();
      calendar2.setTimeInMillis(millis2);
      return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
         && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
   }

   /**
    * Each call removes all previous rows and always adds 6 rows of 7 cells, which fits any month,
    * since at most 6 leading blanks plus 31 days make 37 cells.
    */
   final void refresh() {
      SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy 年 M 月", Locale.CHINA);
      this.monthLabel.setText(monthFormat.format(this.displayedMonth.getTime()));
      this.gridLayout.removeAllViews();

      Calendar monthStart = (Calendar)this.displayedMonth.clone();
      monthStart.set(Calendar.DAY_OF_MONTH, 1);
      clearTime(monthStart);

      // Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-first column from 0 to 6: Monday
      // gives 0, Sunday gives 6, and Wednesday (4) gives 2, so day 1 sits in the third column.
      int firstColumn = (monthStart.get(Calendar.DAY_OF_WEEK) + 5) % 7;
      int daysInMonth = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
      int cellIndex = 0;

      for (int week = 0; week < 6; ++week) {
         LinearLayout weekRow = new LinearLayout(this.getContext());
         weekRow.setOrientation(LinearLayout.HORIZONTAL);

         for (int dayOfWeek = 0; dayOfWeek < 7; ++dayOfWeek) {
            TextView dayCell = new TextView(this.getContext());
            dayCell.setGravity(Gravity.CENTER);
            dayCell.setTextSize(14.0F);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, dp(42), 1.0F);
            cellParams.leftMargin = dp(1);
            cellParams.rightMargin = dp(1);
            cellParams.topMargin = dp(1);
            cellParams.bottomMargin = dp(1);
            weekRow.addView(dayCell, cellParams);

            // Cells before the offset or past the month's length give out-of-range values and stay
            // blank; e.g. with offset 2, cells 0 and 1 give -1 and 0.
            int dayOfMonth = cellIndex - firstColumn + 1;

            if (dayOfMonth >= 1 && dayOfMonth <= daysInMonth) {
               Calendar dayCalendar = (Calendar)monthStart.clone();
               dayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
               long dayMillis = dayCalendar.getTimeInMillis();

               dayCell.setText(String.valueOf(dayOfMonth));

               boolean disabled = this.minMillis > 0L && dayMillis < this.minMillis;
               boolean isStart = this.startMillis > 0L && isSameDay(dayMillis, this.startMillis);
               boolean isEnd = this.endMillis > 0L && isSameDay(dayMillis, this.endMillis);
               // inRange needs both ends set; the end days themselves are styled by the
               // isStart/isEnd branch, which takes priority below.
               boolean inRange = this.startMillis > 0L && this.endMillis > 0L
                  && dayMillis >= this.startMillis && dayMillis <= this.endMillis;

               GradientDrawable cellBg = new GradientDrawable();

               // The order of styles is endpoint, then in-range tint, then plain or dimmed, so a
               // disabled endpoint still gets the endpoint look.
               if (isStart || isEnd) {
                  cellBg.setColor(Color.argb(204, 191, 233, 255));
                  cellBg.setCornerRadius(dp(21));
                  dayCell.setTextColor(Color.rgb(6, 18, 30));
               } else if (inRange) {
                  cellBg.setColor(Color.argb(51, 76, 201, 240));
                  cellBg.setCornerRadius(dp(8));
                  dayCell.setTextColor(TEXT);
               } else {
                  cellBg.setColor(Color.TRANSPARENT);
                  if (disabled) {
                     dayCell.setTextColor(Color.argb(68, 255, 255, 255));
                  } else {
                     dayCell.setTextColor(TEXT);
                  }
               }

               dayCell.setBackground(cellBg);

               // Disabled cells get no listener, so days before minMillis never reach selectDay.
               if (disabled) {
                  dayCell.setEnabled(false);
               } else {
                  dayCell.setOnClickListener(new DayClickListener(this, dayMillis));
               }
            } else {
               dayCell.setText("");
            }

            ++cellIndex;
         }

         this.gridLayout.addView(weekRow);
      }

      // hint text
      long s = this.startMillis;
      long e = this.endMillis;
      // With both ends set, the hint shows them as MM-dd with an inclusive day count: the 1st to
      // the 7th is 6 days apart plus 1, giving 7. Days are counted on local dates, so a start
      // after midnight or a daylight-saving change in the range still counts whole days.
      if (s > 0L && e > 0L) {
         SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
         TimeZone zone = TimeZone.getDefault();
         long days = (e + zone.getOffset(e)) / 86400000L - (s + zone.getOffset(s)) / 86400000L + 1;
         this.hintView.setText("已选 " + dateFormat.format(new Date(s)) + " 至 " + dateFormat.format(new Date(e)) + " · " + days + " 天");
      } else {
         // Otherwise it prompts for the end when a start exists, else for the start.
         this.hintView.setText(s > 0L ? "请选择结束日期" : "请选择开始日期");
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      if (window != null) {
         // Makes the window fill the screen with a transparent background, dimming what lies
         // behind it by 0.45.
         window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         window.setBackgroundDrawableResource(android.R.color.transparent);
         window.setDimAmount(0.45F);
         window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      }

      LinearLayout root = new LinearLayout(this.getContext());
      root.setOrientation(LinearLayout.VERTICAL);
      // Bottom gravity pins the panel to the bottom of the screen.
      root.setGravity(Gravity.BOTTOM);
      root.setBackgroundColor(Color.argb(102, 0, 0, 0));
      root.setPadding(dp(14), dp(24), dp(14), dp(20));

      LinearLayout panel = new LinearLayout(this.getContext());
      panel.setOrientation(LinearLayout.VERTICAL);
      GradientDrawable panelBg = new GradientDrawable();
      panelBg.setColor(Color.argb(242, 16, 24, 36));
      panelBg.setCornerRadius(dp(28));
      panelBg.setStroke(dp(1), Color.argb(51, 255, 255, 255));
      panel.setBackground(panelBg);
      panel.setPadding(dp(18), dp(18), dp(18), dp(16));

      // Title
      TextView title = new TextView(this.getContext());
      title.setText("选择时间段");
      title.setTextColor(TEXT);
      title.setTextSize(21.0F);
      title.setTypeface(null, Typeface.BOLD);
      panel.addView(title);

      // Subtitle
      TextView subtitle = new TextView(this.getContext());
      subtitle.setText("可选范围：最早记录日期之后");
      subtitle.setTextColor(Color.argb(176, 226, 236, 248));
      subtitle.setTextSize(11.0F);
      subtitle.setPadding(0, dp(4), 0, dp(8));
      panel.addView(subtitle);

      // Preset buttons
      LinearLayout presetRow = new LinearLayout(this.getContext());
      presetRow.setOrientation(LinearLayout.HORIZONTAL);
      String[] presets = {"本周", "本月", "近7天", "近30天"};
      // The loop index is the preset id, so the order of these labels must match the cases in
      // applyPreset.
      for (int i = 0; i < presets.length; ++i) {
         TextView presetBtn = new TextView(this.getContext());
         presetBtn.setText(presets[i]);
         presetBtn.setTextColor(TEXT);
         presetBtn.setTextSize(12.0F);
         presetBtn.setGravity(Gravity.CENTER);
         GradientDrawable presetBg = new GradientDrawable();
         presetBg.setColor(Color.argb(26, 255, 255, 255));
         presetBg.setCornerRadius(dp(16));
         presetBg.setStroke(dp(1), Color.argb(38, 255, 255, 255));
         presetBtn.setBackground(presetBg);
         presetBtn.setPadding(dp(12), dp(7), dp(12), dp(7));
         presetBtn.setOnClickListener(new PresetClickListener(this, i));
         LinearLayout.LayoutParams presetParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         presetParams.rightMargin = dp(8);
         presetRow.addView(presetBtn, presetParams);
      }
      panel.addView(presetRow);

      // Month navigation
      LinearLayout navRow = new LinearLayout(this.getContext());
      navRow.setOrientation(LinearLayout.HORIZONTAL);
      navRow.setGravity(Gravity.CENTER_VERTICAL);
      navRow.setPadding(0, dp(14), 0, dp(6));

      // Kinds 0 and 1 step the shown month back and forward.
      TextView prevBtn = this.createNavButton("‹", new PickerClickListener(this, 0));
      TextView nextBtn = this.createNavButton("›", new PickerClickListener(this, 1));
      this.monthLabel = new TextView(this.getContext());
      this.monthLabel.setTextColor(TEXT);
      this.monthLabel.setTextSize(16.0F);
      this.monthLabel.setGravity(Gravity.CENTER);
      this.monthLabel.setTypeface(null, Typeface.BOLD);
      navRow.addView(prevBtn);
      navRow.addView(this.monthLabel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
      navRow.addView(nextBtn);
      panel.addView(navRow);

      // Week headers
      LinearLayout weekRow = new LinearLayout(this.getContext());
      weekRow.setOrientation(LinearLayout.HORIZONTAL);
      // The headers start on Monday to match the column offset computed in refresh.
      String[] weekNames = {"一", "二", "三", "四", "五", "六", "日"};
      for (String weekName : weekNames) {
         TextView weekHeader = new TextView(this.getContext());
         weekHeader.setText(weekName);
         weekHeader.setTextColor(Color.argb(136, 226, 236, 248));
         weekHeader.setTextSize(11.0F);
         weekHeader.setGravity(Gravity.CENTER);
         weekRow.addView(weekHeader, new LinearLayout.LayoutParams(0, dp(24), 1.0F));
      }
      panel.addView(weekRow);

      // Grid
      this.gridLayout = new LinearLayout(this.getContext());
      this.gridLayout.setOrientation(LinearLayout.VERTICAL);
      panel.addView(this.gridLayout);

      // Hint
      this.hintView = new TextView(this.getContext());
      this.hintView.setTextColor(TEXT);
      this.hintView.setTextSize(13.0F);
      this.hintView.setPadding(dp(4), dp(10), dp(4), dp(6));
      panel.addView(this.hintView);

      // Buttons
      LinearLayout buttonRow = new LinearLayout(this.getContext());
      buttonRow.setOrientation(LinearLayout.HORIZONTAL);
      Button cancelBtn = new Button(this.getContext());
      cancelBtn.setText("取消");
      cancelBtn.setAllCaps(false);
      cancelBtn.setTextColor(TEXT);
      GradientDrawable cancelBg = new GradientDrawable();
      cancelBg.setColor(Color.argb(26, 255, 255, 255));
      cancelBg.setCornerRadius(dp(18));
      cancelBtn.setBackground(cancelBg);
      cancelBtn.setOnClickListener(new PickerClickListener(this, 2));

      Button confirmBtn = new Button(this.getContext());
      confirmBtn.setText("确定");
      confirmBtn.setAllCaps(false);
      confirmBtn.setTextColor(Color.rgb(6, 18, 30));
      confirmBtn.setTypeface(null, Typeface.BOLD);
      GradientDrawable confirmBg = new GradientDrawable();
      confirmBg.setColor(Color.rgb(191, 228, 255));
      confirmBg.setCornerRadius(dp(18));
      confirmBtn.setBackground(confirmBg);
      confirmBtn.setOnClickListener(new PickerClickListener(this, 3));

      LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, dp(48), 1.0F);
      cancelParams.rightMargin = dp(10);
      buttonRow.addView(cancelBtn, cancelParams);
      buttonRow.addView(confirmBtn, new LinearLayout.LayoutParams(0, dp(48), 1.0F));
      panel.addView(buttonRow);

      root.addView(panel);
      this.setContentView(root);
      this.refresh();
   }
}
