package com.sdk.glassessdksample.ui.album;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sdk.glassessdksample.MainActivity;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** The main screen as a user reaches it (signed in, glasses connected), its album tab, and album files. */
final class Album {
    private Album() {
    }

    /** Starts the main screen with the shared import state of a fresh start. */
    static ActivityController<MainActivity> start() {
        TransferStateManager.getInstance().reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    /** Taps the gallery tab. */
    static MainActivity show(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_gallery);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    static MainActivity open() {
        return show(start().get());
    }

    /** A file in the album folder, last modified at time (ms). */
    static File put(String name, byte[] bytes, long time) throws IOException {
        File file = new File(MyApplication.getInstance().getAlbumDirFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.setLastModified(time);
        return file;
    }
}
