/*
 * Click handler for one day cell, holding that day's midnight millis; a click hands it to
 * CustomRangeDialog.selectDay to extend or restart the selection.
 */
package com.melrotec.menglong.mobile;

import android.view.View;

final class DayClickListener implements View.OnClickListener {
   final CustomRangeDialog dialog;
   final long timeMillis;

   DayClickListener(CustomRangeDialog dialog, long timeMillis) {
      this.dialog = dialog;
      this.timeMillis = timeMillis;
   }

   @Override
   public final void onClick(View view) {
      CustomRangeDialog.selectDay(this.dialog, this.timeMillis);
   }
}
