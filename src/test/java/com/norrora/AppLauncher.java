/*
 * Launches the app the way the home screen does, by looking up the activity that answers MAIN and
 * LAUNCHER for this package. The loop idles the main looper, sleeps 100 ms, and then checks for a
 * newly started screen. Each new screen is printed and replaces the current one, and it also
 * restarts the 3-second quiet window, so the loop ends once 3 s pass without any screen starting.
 * The final screen is then printed and drawn into a PNG.
 */
package com.norrora;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not part of the test run: starts the manifest's launcher activity
 * against the stand-in portal the way a phone would, follows the screens it opens until it
 * settles, then prints each screen's texts (and a dialog's, when one shows) and saves the last one
 * to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; if the manifest declares no launcher activity, get(0) throws and
        // the run stops.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity screen = start(launcher.activityInfo.name, main);
        long settled = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < settled) {
            // A condition that is already true makes waitUntil idle the main looper once and
            // return at once.
            waitUntil(() -> true);
            Thread.sleep(100);
            Intent started = nextStarted(screen);
            if (started != null) {
                // Consumes the intent that was just read, so the next pass does not see it again.
                shadowOf(screen).getNextStartedActivity();
                print(screen);
                // Builds the new screen from the started intent itself, so its extras arrive as
                // they would on a device.
                screen = start(started.getComponent().getClassName(), started);
                settled = System.currentTimeMillis() + 3000;
            }
        }
        print(screen);
        File png = new File("target/screen.png");
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the configured 360 by 640 dp at
        // xhdpi density, that is up to 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw produce real pixels; without it, the image would come
        // out blank.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Landed on " + screen.getClass().getSimpleName() + "; screenshot: " + png.getAbsolutePath());
    }

    private static Activity start(String className, Intent intent) throws ClassNotFoundException {
        // setup runs the activity through create, start and resume, so it is showing before any
        // text is read.
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        assertNotNull(activity);
        return activity;
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts);
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("== dialog: " + texts);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so their labels and typed text are collected too,
        // in depth-first order; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
