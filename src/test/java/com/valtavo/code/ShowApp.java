/*
 * Builds the chosen activity under Robolectric with native graphics and runs the main looper for a
 * while so startup work settles. It then walks the view tree, printing non-empty texts, and draws
 * the tree to a bitmap. Dialogs that are showing are measured, printed and drawn on top, centred
 * over a dark wash, and the bitmap is saved as a PNG.
 */
package com.valtavo.code;

import static com.valtavo.code.AppTestSupport.signPackage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android starts it (MyApplication from the manifest, then the launcher activity, or the
 * activity named by -Dscreen), prints the texts of the visible views and dialogs, and saves target/screen.png.
 * Run with: mvn test -Dtest=ShowApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp {

    @Test
    public void show() throws Exception {
        // Runs before the activity is built, so startup code that reads the package signature
        // finds one.
        signPackage();
        Intent intent;
        String screen = System.getProperty("screen");
        if (screen == null || screen.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            // Takes the first launcher match; an app without one fails here with an index error.
            screen = found.get(0).activityInfo.name;
            // Keeps the MAIN action and LAUNCHER category, so the activity sees the intent a home
            // screen would send.
            intent = launcher.setClassName(RuntimeEnvironment.getApplication(), screen);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        // An endless animation (the loading dots) would move the clock on at every idle, past screens' timeouts.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start and resume, then makes the window visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 40 rounds of 100 ms give 4 s of looper time. The 20 ms real sleeps, 0.8 s in total, let
        // background threads post their results in between.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // At least 1×1, because createBitmap rejects a zero size when the window was never laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                // A dialog window is as wide as its theme's minimum width on a device; lay it out so here.
                decor.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
                decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
                System.out.println("== dialog " + dialog.getClass().getName());
                print(decor);
                // Draws a dark wash, alpha 96 of 255, under each dialog.
                canvas.drawColor(Color.argb(96, 0, 0, 0));
                canvas.save();
                // Centres the dialog on the root; save and restore keep the shift from carrying
                // over to the next dialog.
                canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
                decor.draw(canvas);
                canvas.restore();
            }
        }
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // Skips the whole subtree of a view that is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
