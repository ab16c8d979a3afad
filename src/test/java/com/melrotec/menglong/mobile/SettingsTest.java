package com.melrotec.menglong.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SettingsTest extends AppHarness {
    private List<String> cardTitles() {
        List<String> titles = texts();
        // retainAll keeps the order of texts(), so this lists the visible card titles in screen
        // order.
        titles.retainAll(Arrays.asList("花费汇总", "电/油占比", "花费趋势", "明细"));
        return titles;
    }

    private View background() {
        // The view under the content root that the tests expect to be an ImageView with a
        // wallpaper and a BackgroundView without one.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void layoutEditorOrderAndHiddenCardsStay() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        signIn();
        click("布局");
        // Three moves up bring the fourth card to the top.
        click("4. 明细");
        click("上移");
        click("上移");
        click("上移");
        ((ViewGroup) find("3. 电/油占比").getParent()).getChildAt(2).performClick();
        click("保存布局");
        assertEquals(Arrays.asList("明细", "花费汇总", "花费趋势"), cardTitles());
        // A new launch reads order and hidden cards back from prefs.
        launch();
        waitFor("明细");
        assertEquals(Arrays.asList("明细", "花费汇总", "花费趋势"), cardTitles());
    }

    @Test
    public void editorMergesSavedOrderAndStopsAtEnds() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        signIn();
        // The saved order holds a duplicate and an unknown key; the editor keeps the first
        // "trend", drops the rest and appends the missing share and details in default order.
        activity.prefs.edit().putString("order_overview", "trend,bogus,trend,summary").putString("hidden_overview", "share,bogus").commit();
        click("布局");
        LayoutEditorDialog editor = (LayoutEditorDialog) dialog();
        assertEquals(Arrays.asList("trend", "summary", "share", "details"), editor.orderedKeys);
        assertEquals(Collections.singleton("share"), editor.hiddenKeys);
        editor.selectedKey = "trend";
        // Moving the first card up or the last card down leaves the order unchanged.
        LayoutEditorDialog.moveSelected(editor, -1);
        editor.selectedKey = "details";
        LayoutEditorDialog.moveSelected(editor, 1);
        assertEquals(Arrays.asList("trend", "summary", "share", "details"), editor.orderedKeys);
        assertEquals("4. 明细", find("4. 明细").getText().toString());
    }

    @Test
    public void wallpaperIsPickedKeptAndReset() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        signIn();
        click("壁纸");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Any readable image serves as the picked picture; here it is a file from the app's own
        // resources.
        Uri picture = Uri.fromFile(new File("src/main/res/drawable/wechat_qr.png").getAbsoluteFile());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture.toString(), activity.prefs.getString("wallpaper", null));
        assertTrue(background() instanceof ImageView);
        launch();
        assertTrue(background() instanceof ImageView);
        click("默认背景");
        assertTrue(background() instanceof BackgroundView);
        // A wallpaper address that cannot be read falls back to the default background.
        activity.prefs.edit().putString("wallpaper", Uri.fromFile(new File("/nonexistent.png")).toString()).commit();
        activity.applyWallpaper();
        assertTrue(background() instanceof BackgroundView);
    }

    @Test
    public void vehicleTypeIsChosenAndShown() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        signIn();
        click("车型");
        assertEquals("选择车型", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(texts().containsAll(Arrays.asList("纯电", "插混", "燃油")));
        click("插混");
        assertEquals("插混", activity.prefs.getString("vehicle", null));
        assertTrue(texts().contains("车型：插混"));
    }
}
