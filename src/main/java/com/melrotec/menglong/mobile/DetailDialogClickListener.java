/*
 * Shared click handler for LayoutEditorDialog, where kind picks moving the selected row,
 * cancelling, saving, or switching between the overview and stats tabs.
 */
package com.melrotec.menglong.mobile;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

final class DetailDialogClickListener implements View.OnClickListener {
   final LayoutEditorDialog dialog;
   // 0/1 = move selected up/down, 2 = cancel, 3 = save, 4 = overview tab, otherwise stats tab
   public final int kind;

   public DetailDialogClickListener(LayoutEditorDialog dialog, int kind) {
      this.kind = kind;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch (kind) {
         case 0:
            LayoutEditorDialog.moveSelected(dialog, -1);
            return;
         case 1:
            LayoutEditorDialog.moveSelected(dialog, 1);
            return;
         case 2:
            dialog.dismiss();
            return;
         case 3:
            try {
               // Save passes copies of the order list and the hidden set to the store. Any
               // Throwable from the store is swallowed, so the dialog still closes.
               dialog.layoutStore.onSave(dialog.currentTab, new ArrayList<>(dialog.orderedKeys), new HashSet<>(dialog.hiddenKeys));
            } catch (Throwable ignored) {
            }

            dialog.dismiss();
            return;
         case 4:
            dialog.currentTab = "overview";
            // Switching tabs clears the selection before the list is rebuilt for the new tab.
            dialog.selectedKey = null;
            dialog.rebuildList();
            return;
         default:
            dialog.currentTab = "stats";
            dialog.selectedKey = null;
            dialog.rebuildList();
      }
   }
}
