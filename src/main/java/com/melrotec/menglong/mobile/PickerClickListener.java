/*
 * Shared click handler whose kind picks the action: stepping the range dialog's shown month,
 * cancelling, confirming, or flipping a DonutView between two modes. The target is typed as
 * KeyEvent.Callback so one field can hold either a Dialog or a View, and its real class must match
 * kind.
 */
package com.melrotec.menglong.mobile;

import android.view.KeyEvent;
import android.view.View;

import java.util.Calendar;

final class PickerClickListener implements View.OnClickListener {
   final KeyEvent.Callback target;
   // 0 = previous month, 1 = next month, 2 = cancel, 3 = confirm, otherwise toggle donut mode
   public final int kind;

   public PickerClickListener(KeyEvent.Callback target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (kind) {
         case 0: {
            CustomRangeDialog dialog = (CustomRangeDialog)target;
            // add carries into the year, so January minus one shows the previous December.
            dialog.displayedMonth.add(Calendar.MONTH, -1);
            dialog.refresh();
            return;
         }
         case 1: {
            CustomRangeDialog dialog = (CustomRangeDialog)target;
            dialog.displayedMonth.add(Calendar.MONTH, 1);
            dialog.refresh();
            return;
         }
         case 2:
            ((CustomRangeDialog)target).dismiss();
            return;
         case 3:
            CustomRangeDialog dialog = (CustomRangeDialog)target;
            // Confirm reports only when both ends are chosen and a listener exists; in every case
            // it then closes.
            if (dialog.startMillis > 0L && dialog.endMillis > 0L && dialog.listener != null) {
               MainActivity activity = ((ActivityHolder)dialog.listener).activity;
               activity.customFrom = dialog.startMillis;
               // The end is midnight at the start of the last chosen day, so adding 86,400,000 ms
               // (one day) puts customTo at the following midnight.
               activity.customTo = 86400000L + dialog.endMillis;
               activity.period = "custom";
               activity.render();
            }

            dialog.dismiss();
            return;
         default:
            DonutView donut = (DonutView) target;
            // 1 - mode swaps 0 and 1.
            donut.mode = 1 - donut.mode;
            donut.invalidate();
      }
   }
}
