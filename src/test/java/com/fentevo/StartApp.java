/*
 * Starts the app at its splash screen and advances the main looper 1500 ms so the splash can start
 * its next screen. Robolectric only records started activities, so the test rebuilds that screen
 * from the captured intent. The screen's root view is laid out at 1080 by 1920 and drawn into a
 * bitmap with native graphics; the bitmap is written as a PNG, and the screen's class name and
 * texts are printed.
 */
package com.fentevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches SplashActivity against the backend stand-in, lets the
 * splash pass, prints the screen it reached with its visible texts and saves its picture.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // If the splash waits longer than 1500 ms, no activity has been started yet and the
        // following lines fail on a null intent.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent is passed to the controller so the screen gets the same extras the splash
        // gave it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        // Exact measure specs fix the size, so the root has a full-screen layout before it is
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // With NATIVE graphics mode the canvas draws real pixels; ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the stream fails to open if the target
        // folder is missing; PNG is lossless and ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.print(texts(root));
        System.out.println("Picture: target/start-screen.png");
    }
}
