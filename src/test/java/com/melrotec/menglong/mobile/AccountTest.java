package com.melrotec.menglong.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AccountTest extends AppHarness {
    @Test
    public void passwordChangeIsTheOneTheServerThenAccepts() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        signIn();
        click("修改密码");
        type("原密码", "wrong");
        type("新密码", "fresh456");
        type("确认新密码", "fresh456");
        click("显示密码");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) find("确认新密码")).getInputType());
        click("确定");
        waitFor("原密码错误");
        type("原密码", "demo123");
        click("确定");
        waitFor("密码已修改");
        assertFalse(texts().contains("确认新密码"));
        click("退出登录");
        type("账号", "demo");
        type("密码", "demo123");
        click("登录");
        waitFor("账号或密码错误");
        type("密码", "fresh456");
        click("登录");
        waitFor("明细");
    }

    @Test
    public void passwordFormChecksLocallyAndCancels() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        signIn();
        click("修改密码");
        type("原密码", "demo123");
        type("新密码", "fresh456");
        click("确定");
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        type("确认新密码", "fresh457");
        click("确定");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        click("取消");
        assertFalse(texts().contains("确认新密码"));
        click("修改密码");
        ((View) find("确认新密码").getParent().getParent()).performClick();
        assertFalse(texts().contains("确认新密码"));
    }

    @Test
    public void subscriptionPageFromMainScreenAndBack() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        signIn();
        click("订阅 / 续费");
        assertTrue(texts().containsAll(Arrays.asList("微信二维码", "返回", "退出登录")));
        click("返回");
        assertTrue(texts().contains("明细"));
    }

    @Test
    public void expiredAccountLandsOnSubscriptionWithoutReturn() throws Exception {
        startStub(System.currentTimeMillis() - DAY, "", 1, false);
        signIn("订阅已到期，请续费后继续使用");
        assertTrue(texts().contains("微信二维码"));
        assertFalse(texts().contains("返回"));
        assertFalse(texts().contains("明细"));
    }

    @Test
    public void forgotPasswordShowsHelp() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        launch();
        click("找回密码");
        assertEquals("找回密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
