/*
 * Runs one of five jobs chosen by mode. Modes 0 and 1 call the activity's update check, with and
 * without true. Mode 3 signs in with values (username, password) and mode 4 changes the password
 * with values (old, new). Any other mode fetches up to 500 events with the current token.
 */
package com.melrotec.menglong.mobile;

import org.json.JSONObject;

final class MainTaskRunnable implements Runnable {
    public final int mode;
    final MainActivity activity;
    final String[] values;

    public MainTaskRunnable(MainActivity activity, int mode, String... values) {
        this.mode = mode;
        this.activity = activity;
        this.values = values;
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
            // The answer goes back as ResultDispatcher 15 or 16; a failure only toasts.
            case 3:
            case 4:
                try {
                    JSONObject answer = mode == 3
                            ? ApiClient.post("/v1/login", new JSONObject().put("username", values[0]).put("password", values[1]))
                            : ApiClient.postWithToken("/v1/password", new JSONObject().put("old", values[0]).put("new", values[1]), activity.token);
                    activity.handler.post(new ResultDispatcher(this, answer, mode == 3 ? 15 : 16));
                }
                catch (Exception ex) {
                    activity.toast("网络错误：" + ex.getMessage());
                }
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
    }
}
