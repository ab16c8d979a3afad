/*
 * Runs one of three jobs chosen by mode. Modes 0 and 1 call the activity's update check, with and
 * without true. Any other mode fetches up to 500 events with the current token.
 */
package com.melrotec.menglong.mobile;

import org.json.JSONObject;

final class MainTaskRunnable implements Runnable {
    public final int mode;
    final MainActivity activity;

    public MainTaskRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.checkUpdate(true);
                return;
            case 1:
                activity.checkUpdate();
                return;
            default:
                // The result or the thrown exception is not used here but posted through
                // activity.handler as a ResultDispatcher with code 13 or 14.
                try {
                    JSONObject list = ApiClient.get("/v1/events?limit=500", activity.token);
                    activity.handler.post(new ResultDispatcher(this, list, 13));
                }
                catch (Exception ex) {
                    activity.handler.post(new ResultDispatcher(this, ex, 14));
                }
        }
        return;
    }
}
