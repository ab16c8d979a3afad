/*
 * Click handler bound to one key. Its kind decides whether it selects that row or toggles the
 * row's hidden flag in LayoutEditorDialog, or sets the key as MainActivity's tab, period or detail
 * filter and re-renders. target is an Object so one class can serve both, and its real class
 * must match kind.
 */
package com.melrotec.menglong.mobile;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {
   // 0 = select row, 1 = toggle hidden, 3 = choose tab, 4 = choose period, otherwise apply detail filter
   public final int kind;
   final Object target;
   final String key;

   public FilterClickListener(Object target, String key, int kind) {
      this.kind = kind;
      this.target = target;
      this.key = key;
   }

   @Override
   public final void onClick(View view) {
      if (kind == 0) {
         LayoutEditorDialog dialog = (LayoutEditorDialog)target;
         dialog.selectedKey = key;
         dialog.refreshRows();
      } else if (kind == 1) {
         LayoutEditorDialog dialog = (LayoutEditorDialog)target;
         // Clicking twice restores the original hidden state.
         if (dialog.hiddenKeys.contains(key)) {
            dialog.hiddenKeys.remove(key);
         } else {
            dialog.hiddenKeys.add(key);
         }

         dialog.refreshRows();
      } else if (kind == 3) {
         MainActivity activity = (MainActivity)target;
         activity.tab = key;
         activity.render();
      } else if (kind == 4) {
         ((MainActivity)target).choosePeriod(key);
      } else {
         MainActivity activity = (MainActivity)target;
         activity.detailFilter = key;
         activity.render();
      }
   }
}
