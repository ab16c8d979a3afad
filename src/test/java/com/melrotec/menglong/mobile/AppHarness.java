/*
 * Shared ground for the tests and the launcher: starts the backend stand-in with given data, points
 * api.base at it, starts MainActivity under Robolectric as the host would, and finds, types into and
 * clicks views by the text a user sees, letting worker threads answer in between.
 */
package com.melrotec.menglong.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static final long DAY = 86400000L;
    BackendStub stub;
    MainActivity activity;

    /** Data with the account demo/demo123 (valid until expireAt), the given events and update. */
    void startStub(long expireAt, String events, int updateVersion, boolean mandatory) throws Exception {
        stub = new BackendStub("{\"users\":[{\"username\":\"demo\",\"password\":\"demo123\",\"expireAt\":" + expireAt
                + "}],\"events\":[" + events + "],\"update\":{\"versionCode\":" + updateVersion
                + ",\"versionName\":\"" + updateVersion + ".0\",\"url\":\"http://127.0.0.1/app.apk\",\"mandatory\":"
                + mandatory + ",\"notes\":\"修复问题\"}}");
        System.setProperty("api.base", stub.base());
    }

    static String event(String type, double amount, double cost, long time) {
        return "{\"user\":\"demo\",\"type\":\"" + type + "\",\"amount\":" + amount + ",\"cost\":" + cost + ",\"time\":" + time + "}";
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    MainActivity signIn() {
        return signIn("明细");
    }

    MainActivity signIn(String shown) {
        launch();
        type("账号", "demo");
        type("密码", "demo123");
        click("登录");
        waitFor(shown);
        settle();
        return activity;
    }

    /** Lets worker threads finish and runs what they posted to the main looper. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the text is on screen or is the latest toast. */
    void waitFor(String text) {
        for (int i = 0; i < 40 && !texts().contains(text) && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        if (!texts().contains(text) && !text.equals(ShadowToast.getTextOfLatestToast())) {
            throw new AssertionError("not shown: " + text + " in " + texts() + " toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The item list of an open AlertDialog, or null. */
    static ListView dialogList() {
        return dialog() instanceof AlertDialog ? ((AlertDialog) dialog()).getListView() : null;
    }

    /** The visible texts (an empty field's hint), in the open dialog first, then the activity. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (dialogList() != null) {
            ListAdapter items = dialogList().getAdapter();
            for (int i = 0; i < items.getCount(); i++) texts.add(String.valueOf(items.getItem(i)));
        }
        for (TextView view : views()) {
            if (label(view).length() > 0) texts.add(label(view));
        }
        return texts;
    }

    private static String label(TextView view) {
        return view.getText().length() > 0 || view.getHint() == null ? view.getText().toString() : view.getHint().toString();
    }

    /** The visible text views, in the open dialog first, then the activity. */
    private List<TextView> views() {
        List<TextView> views = new ArrayList<>();
        if (dialog() != null) collect(dialog().getWindow().getDecorView(), views);
        collect(activity.getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    TextView find(String text) {
        for (TextView view : views()) {
            if (label(view).equals(text) || text.equals(String.valueOf(view.getHint()))) return view;
        }
        throw new AssertionError("no view shows " + text + " in " + texts());
    }

    void click(String text) {
        if (dialogList() != null) {
            ListAdapter items = dialogList().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if (String.valueOf(items.getItem(i)).equals(text)) {
                    dialogList().performItemClick(null, i, i);
                    settle();
                    return;
                }
            }
        }
        // As a touch does, a tap on a text that takes no clicks goes to the nearest parent that does.
        View view = find(text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    void type(String hint, String value) {
        find(hint).setText(value);
    }
}
