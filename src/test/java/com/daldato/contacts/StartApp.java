/*
 * Launches the app the way a launcher would. It asks the package manager for the launch intent,
 * resolves an activity alias to its target class and builds that activity with the intent. After
 * the main looper has had time to settle, the decor view's visible texts are printed depth-first
 * and the view is drawn into a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.daldato.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandIns;

/**
 * The start: installs the stand-ins, launches the manifest's launcher entry inside ContactsApp as
 * a launcher would, prints the texts on screen and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.install();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo entry = app.getPackageManager().getActivityInfo(launch.getComponent(), 0);
        // An activity-alias has targetActivity set and its own name is no class, so the target is
        // loaded instead; for a plain activity targetActivity is null and its own name is used.
        String target = entry.targetActivity != null ? entry.targetActivity : entry.name;
        System.out.println("Launcher entry " + entry.name + " -> " + target);
        Activity activity = Robolectric.buildActivity(
                Class.forName(target).asSubclass(Activity.class), launch).setup().get();
        // Ten rounds of a 50 ms sleep and a looper idle, about half a second, let work posted from
        // other threads reach the main looper and run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen, "");
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/start.png");
        // The parent folders are made first because FileOutputStream does not create them.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen " + screen.getWidth() + "x" + screen.getHeight() + " written to " + png);
    }

    private static void printTexts(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed. The indent is passed down unchanged, so every line
        // carries the root call's indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
