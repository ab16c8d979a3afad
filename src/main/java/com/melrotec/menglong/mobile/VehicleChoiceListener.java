/*
 * Answers the vehicle-type dialog: the tapped entry of MainActivity.VEHICLES is stored in prefs
 * "vehicle" and the main screen re-rendered to show it.
 */
package com.melrotec.menglong.mobile;

import android.content.DialogInterface;

final class VehicleChoiceListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    VehicleChoiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.prefs.edit().putString("vehicle", MainActivity.VEHICLES[which]).apply();
        activity.render();
    }
}
