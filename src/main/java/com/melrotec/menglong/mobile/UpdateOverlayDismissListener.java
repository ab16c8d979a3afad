/*
 * Click handler that closes the update overlay through MainActivity, but does nothing when it was
 * built with mandatory set.
 */
package com.melrotec.menglong.mobile;

import android.view.View;

final class UpdateOverlayDismissListener implements View.OnClickListener {
    final MainActivity activity;
    final boolean mandatory;
    UpdateOverlayDismissListener(MainActivity a, boolean m) { activity = a; mandatory = m; }
    @Override public final void onClick(View v) { if (!mandatory) activity.dismissUpdateOverlay(); }
}
