package com.melrotec.menglong.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StartAndSignInTest extends AppHarness {
    private String records() {
        // Electric ¥32 and fuel ¥225, one and two minutes before now.
        long now = System.currentTimeMillis();
        return event("electric", 40, 32, now - 60000) + "," + event("fuel", 30, 225, now - 120000);
    }

    @Test
    public void startWithoutTokenShowsSignInAndChecksUpdateSilently() throws Exception {
        startStub(Long.MAX_VALUE, records(), 1, false);
        launch();
        assertTrue(texts().containsAll(Arrays.asList("账号", "密码", "登录", "找回密码")));
        // The launch update check finds version 1 and must not show a toast.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedTokenOpensMainScreenAndLoadsEvents() throws Exception {
        startStub(Long.MAX_VALUE, records(), 1, false);
        String token = ApiClient.post("/v1/login", new JSONObject().put("username", "demo").put("password", "demo123")).getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        launch();
        waitFor("合计 ¥257.00");
        assertFalse(texts().contains("登录"));
    }

    @Test
    public void signInChecksFieldsAndServerAnswer() throws Exception {
        startStub(Long.MAX_VALUE, records(), 1, false);
        launch();
        type("账号", "demo");
        // An empty password is rejected locally with a toast.
        click("登录");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        type("密码", "wrong");
        click("登录");
        waitFor("账号或密码错误");
        assertTrue(texts().contains("登录"));
        type("密码", "demo123");
        click("登录");
        waitFor("合计 ¥257.00");
        assertTrue(activity.prefs.getString("token", "").length() > 0);
        assertEquals(activity.prefs.getString("token", ""), activity.token);
    }

    @Test
    public void signOutFromMainScreenAndSubscriptionPage() throws Exception {
        startStub(Long.MAX_VALUE, records(), 1, false);
        signIn();
        click("退出登录");
        assertTrue(texts().contains("找回密码"));
        // Signing out clears the field to an empty string and removes the pref key.
        assertEquals("", activity.token);
        assertFalse(activity.prefs.contains("token"));
        type("账号", "demo");
        type("密码", "demo123");
        click("登录");
        waitFor("明细");
        click("订阅 / 续费");
        click("退出登录");
        assertTrue(texts().contains("找回密码"));
        assertFalse(activity.prefs.contains("token"));
    }

    @Test
    public void refreshReportsBadTokenAndFailure() throws Exception {
        startStub(Long.MAX_VALUE, records(), 1, false);
        signIn();
        activity.token = "stale";
        click("刷新");
        waitFor("登录已失效，请重新登录");
        assertTrue(texts().contains("合计 ¥257.00"));
        // With the server stopped the request fails; up to 100 settles leave time for the
        // connection error before the toast is checked.
        stub.stop();
        click("刷新");
        for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加载失败："); i++) settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("加载失败："));
    }
}
