/*
 * Turns one integer action per button into a call on the activity, so a single listener class
 * serves many buttons. The action is fixed in the constructor and the switch picks the call on
 * each click.
 */
package com.melrotec.menglong.mobile;

import android.app.AlertDialog;
import android.view.View;

final class MainButtonListener implements View.OnClickListener {
    public final int action;
    final MainActivity activity;

    public MainButtonListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Shows a fixed help message whose button has no listener, so tapping it only closes
            // the dialog.
            case 0:
                new AlertDialog.Builder(activity).setTitle("找回密码")
                        .setMessage("请联系管理员重置密码：\n\n1. 提供你的账号名（注册时填写的用户名）\n2. 管理员在后台生成临时密码发给你\n3. 用临时密码登录后，可在设置里改成自己的密码\n\n重置密码不会影响历史数据，换设备登录后记录仍在。\n微信二维码见订阅页「订阅 / 续费」。")
                        .setPositiveButton("知道了", null).show();
                return;
            // Logout: the in-memory token is emptied and the stored one removed before the login
            // screen is shown, so a later start does not reuse it; cases 5 and 15 do the same.
            case 1:
                activity.token = "";
                activity.prefs.edit().remove("token").apply();
                activity.showLogin();
                return;
            // Actions 2 and 3 both only dismiss the password overlay.
            case 2:
                activity.dismissPasswordOverlay();
                return;
            case 3:
                activity.dismissPasswordOverlay();
                return;
            case 4:
                activity.buildMainUi();
                return;
            case 5:
                activity.token = "";
                activity.prefs.edit().remove("token").apply();
                activity.showLogin();
                return;
            case 9:
                activity.showChangePasswordDialog();
                return;
            // Actions 6 and 8 both open the subscription view with no argument and true.
            case 6:
                activity.showSubscription(null, true);
                return;
            case 7:
                activity.chooseVehicleType();
                return;
            case 8:
                activity.showSubscription(null, true);
                return;
            case 10:
                activity.showLayoutEditor();
                return;
            case 11:
                activity.pickWallpaper();
                return;
            // Removes the saved wallpaper entry and then reapplies the wallpaper, so the
            // background falls back to the default, as the message says.
            case 12:
                activity.prefs.edit().remove("wallpaper").apply();
                activity.applyWallpaper();
                activity.toast("已恢复默认背景");
                return;
            case 13:
                activity.checkUpdate();
                return;
            case 14:
                activity.refresh();
                return;
            case 16:
                activity.login();
                return;
            case 17:
                activity.changePassword();
                return;
            case 15:
                activity.token = "";
                activity.prefs.edit().remove("token").apply();
                activity.showLogin();
                return;
            // Any action not listed, negative values included, dismisses the update overlay.
            default:
                activity.dismissUpdateOverlay();
                return;
        }
    }
}
