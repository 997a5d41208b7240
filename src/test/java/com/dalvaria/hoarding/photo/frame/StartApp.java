/*
 * Draws the eraser's whole window, as started on the image property, into a bitmap and writes it
 * as a PNG to the screen property, or to screen.png when that property is unset.
 */
package com.dalvaria.hoarding.photo.frame;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, out of the normal test run:
 * mvn -q test -Dtest=StartApp -Dimage=photo.png [-Dscreen=screen.png]
 * The launcher's gallery pick is answered with the image, and the screen it then shows is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without the image property, new File(null) throws NullPointerException.
        Bitmap screen = App.draw(App.startEraser(new File(System.getProperty("image"))).getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
