/*
 * The RangeListener that MainActivity hands to CustomRangeDialog; it only carries the activity,
 * which PickerClickListener's confirm reads back to set the custom range.
 */
package com.melrotec.menglong.mobile;

final class ActivityHolder implements RangeListener {
    final MainActivity activity;

    ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
