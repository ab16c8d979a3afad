/*
 * The start: runs the app in its host, Robolectric, against the backend stand-in. It starts
 * backend.BackendStub with stubs/data.json (or the file in -Dstub.data), sets api.base, starts
 * MainActivity, lets the main looper run and prints the texts on screen. Each line read from
 * standard input then acts as a user would: "field=value" types into the field showing that
 * hint, any other line taps the view showing that text; the screen is printed again after each.
 */
package com.melrotec.menglong.mobile;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.shadows.ShadowToast;

import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Launcher extends AppHarness {
    private Toast shownToast;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        stub = new BackendStub(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))), StandardCharsets.UTF_8));
        System.setProperty("api.base", stub.base());
        launch();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            try {
                if (line.contains("=")) {
                    type(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
                } else if (!line.isEmpty()) {
                    click(line);
                }
            } catch (AssertionError e) {
                System.out.println(e.getMessage());
            }
            for (int i = 0; i < 10; i++) settle();
            print();
        }
    }

    private void print() {
        System.out.println("---- screen ----");
        for (String text : texts()) System.out.println(text);
        if (ShadowToast.getLatestToast() != shownToast) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        shownToast = ShadowToast.getLatestToast();
    }
}
