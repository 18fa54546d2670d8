/*
 * Host launcher (the README's start command; not a test of the app): starts StubServer on
 * 127.0.0.1:8089 with stubs/host/films.json, then runs the app in Robolectric from its launcher
 * activity (SplashActivity) to MainActivity, prints the texts on screen and the latest toast, and
 * writes a screenshot PNG to the path given as the first argument.
 * -Dstub.server=off (or the environment variable STUB_SERVER=off) runs it with no server.
 */
package com.vallerel.moviefinder.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallerel.moviefinder.MainActivity;
import com.vallerel.moviefinder.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("host.screenshot", args.length > 0 ? args[0] : "target/screen.png");
        String serve = System.getProperty("stub.server", System.getenv().getOrDefault("STUB_SERVER", "on"));
        StubServer server = null;
        if (!"off".equals(serve)) {
            server = StubServer.start(8089, Paths.get(args.length > 1 ? args[1] : "stubs/host/films.json"));
            System.out.println("Stub server: " + server.base());
        } else {
            System.out.println("Stub server: off");
        }
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        if (server != null) server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host run: the app from its launcher activity, as a user starts it. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void run() throws Exception {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Feeds load on background threads: run the main looper until the splash opens the
            // next screen or shows a toast (its failure message), for 20 s at most.
            Intent next = null;
            long end = System.currentTimeMillis() + 20000;
            while (next == null && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
                idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                // Let the grid fill and its pictures arrive.
                for (end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) idle();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());

            View decor = screen.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1280, 720);
            printTexts(decor);
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            System.out.println("Toast: " + (toast != null ? toast : "(none)"));

            Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File(System.getProperty("host.screenshot"));
            if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }

        private static void idle() throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        // Every visible TextView (Buttons too) with text, in view order.
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}
