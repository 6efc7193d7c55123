package com.cyreno.atithimos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyreno.atithimos.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.BackOffice;

/**
 * Starts the app as its host does: the stand-in back office on 127.0.0.1:8089, the device id, the base
 * URL a user types at the first start, then the manifest's launcher activity, whose screen is saved to
 * target/start.png. Not part of the default test run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AtithimosTestBase {

    @Test
    public void start() throws Exception {
        server = BackOffice.start(8089);
        startApp("http://127.0.0.1:8089/");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
