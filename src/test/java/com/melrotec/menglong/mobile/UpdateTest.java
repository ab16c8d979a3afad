/*
 * Checks the update flow: on launch a newer mandatory version opens a dialog that stays until the
 * download is queued, and the settings button reports either the latest version or a failure.
 */
package com.melrotec.menglong.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppHarness {
    @Test
    public void newerMandatoryUpdateStaysUntilDownloadStarts() throws Exception {
        startStub(Long.MAX_VALUE, "", 2, true);
        launch();
        waitFor("发现新版本 2.0");
        assertTrue(texts().contains("修复问题"));
        // A mandatory update ignores "later" and keeps its dialog open.
        click("稍后");
        assertTrue(texts().contains("发现新版本 2.0"));
        click("立即更新");
        assertFalse(texts().contains("发现新版本 2.0"));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download is queued, for the update's url, saved under a name that ends with
        // the version code.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("http://127.0.0.1/app.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("update-2.apk"));
    }

    @Test
    public void buttonReportsLatestVersionAndFailureOffTheUiThread() throws Exception {
        startStub(Long.MAX_VALUE, "", 1, false);
        signIn();
        assertNull(ShadowToast.getTextOfLatestToast());
        // checkUpdate only starts the request; no toast appears until the main looper runs what
        // the worker posted.
        activity.checkUpdate();
        assertNull(ShadowToast.getTextOfLatestToast());
        waitFor("已是最新版本");
        assertFalse(texts().contains("发现新版本 1.0"));
        // With the server stopped, the button's check ends in a failure toast.
        stub.stop();
        click("检查更新");
        for (int i = 0; i < 40 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("检查更新失败"); i++) settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("检查更新失败"));
    }
}
