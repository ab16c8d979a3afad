/*
 * Click handler that first dismisses the update overlay, then asks MainActivity to download the
 * APK at the stored URL, passing the stored version along.
 */
package com.melrotec.menglong.mobile;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String url;
    final int apkVersion;
    DownloadClickListener(MainActivity a, String u, int v) { activity = a; url = u; apkVersion = v; }
    @Override public final void onClick(View v) { activity.dismissUpdateOverlay(); activity.downloadApk(url, apkVersion); }
}
