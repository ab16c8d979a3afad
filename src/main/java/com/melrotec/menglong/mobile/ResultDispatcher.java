/*
 * Carries one background result back to the UI thread: MainTaskRunnable and MainActivity post it
 * to activity.handler, and its code picks what run does with result, whose real class must match
 * the code.
 */
package com.melrotec.menglong.mobile;

import org.json.JSONArray;
import org.json.JSONObject;

final class ResultDispatcher implements Runnable {
    final MainActivity activity;
    final Object result;
    // 13 = events answer, 14 = events failure, 15 = sign-in answer, 16 = password answer,
    // 17 = newer update info, otherwise a text to toast
    public final int code;

    ResultDispatcher(MainTaskRunnable task, Object result, int code) {
        this(task.activity, result, code);
    }

    ResultDispatcher(MainActivity activity, Object result, int code) {
        this.activity = activity;
        this.result = result;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (code) {
            case 13: {
                JSONObject answer = (JSONObject) result;
                // An error answer keeps the events shown so far; an expired account also lands on
                // the subscription page, with no way back.
                if (answer.has("error")) {
                    activity.toast(answer.optString("error"));
                    if (answer.optBoolean("expired")) activity.showSubscription(answer.optString("error"), false);
                    return;
                }
                JSONArray events = answer.optJSONArray("events");
                activity.events = events != null ? events : new JSONArray();
                activity.render();
                return;
            }
            case 14:
                activity.toast("加载失败：" + ((Exception) result).getMessage());
                return;
            case 15: {
                JSONObject answer = (JSONObject) result;
                String token = answer.optString("token");
                if (token.length() == 0) {
                    activity.toast(answer.optString("error", "登录失败"));
                    return;
                }
                activity.token = token;
                activity.prefs.edit().putString("token", token).apply();
                activity.buildMainUi();
                activity.refresh();
                return;
            }
            case 16: {
                JSONObject answer = (JSONObject) result;
                if (!answer.optBoolean("ok")) {
                    activity.toast(answer.optString("error", "修改失败"));
                    return;
                }
                activity.toast("密码已修改");
                activity.dismissPasswordOverlay();
                return;
            }
            case 17:
                activity.showUpdate((JSONObject) result);
                return;
            default:
                activity.toast((String) result);
        }
    }
}
