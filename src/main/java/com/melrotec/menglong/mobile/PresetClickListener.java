/*
 * Click handler for one quick-range button; it passes its preset index to
 * CustomRangeDialog.applyPreset, which recomputes and redraws the range.
 */
package com.melrotec.menglong.mobile;

import android.view.View;

final class PresetClickListener implements View.OnClickListener {
   final CustomRangeDialog dialog;
   public final int preset;

   PresetClickListener(CustomRangeDialog dialog, int preset) {
      this.dialog = dialog;
      this.preset = preset;
   }

   @Override
   public final void onClick(View view) {
      CustomRangeDialog.applyPreset(this.dialog, this.preset);
   }
}
