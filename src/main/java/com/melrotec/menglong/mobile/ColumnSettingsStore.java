/*
 * Per-tab column settings: order and hidden keys loaded as strings, a label for each key, and a
 * save callback.
 */
package com.melrotec.menglong.mobile;

import java.util.List;
import java.util.Set;

public interface ColumnSettingsStore {
   String defaultOrder(String tab);

   String label(String key);

   String loadHidden(String tab);

   String loadOrder(String tab);

   void onSave(String tab, List<String> orderedKeys, Set<String> hiddenKeys);
}
