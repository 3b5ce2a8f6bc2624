/*
 * Starts the app's first screen under Robolectric as a launcher would and records what it shows.
 * The test reads the server address from manifest meta-data and starts a BackendServer on that
 * port. It then builds the launcher activity and prints every visible text and field hint
 * depth-first. Last, it lays out the window at 360×780 and saves it as a PNG. main runs the same
 * test through JUnitCore outside an IDE runner.
 */
package com.sdk.glassessdksample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import standin.backend.BackendServer;

/**
 * The start: runs the app under Robolectric as Android's launcher would (the manifest's
 * MAIN/LAUNCHER intent), with the backend stand-in on the address the app is set to, prints the
 * texts of the first screen and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-mdpi")
public class StartApp {

    public static void main(String[] args) {
        JUnitCore.main(StartApp.class.getName());
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        String server = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.sdk.glassessdksample.SERVER_URL");
        // Uri.getPort returns -1 when the address names no port, so the setting must carry an
        // explicit one.
        BackendServer backend = BackendServer.start(Uri.parse(server).getPort());
        try {
            Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
            // The class is taken from the launch intent, so the test follows whichever activity
            // the manifest marks as launcher.
            Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("First screen: " + screen.getSimpleName());
            View root = activity.getWindow().getDecorView();
            print(root);
            // Exactly 360 by 780 pixels; under the mdpi qualifier one dp is one pixel, so this
            // matches the configured 360dp by 780dp screen.
            root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(780, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 360, 780);
            Bitmap picture = Bitmap.createBitmap(360, 780, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The path is relative to the working directory, and writing fails if target does not
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start.png");
        } finally {
            // Stopped in finally, so the port is freed even when launching or drawing fails.
            backend.stop();
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is tested first because it is also a TextView. Fields print their hint, not
        // their content.
        if (view instanceof EditText) {
            System.out.println("  [field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
