/*
 * Checks that the editor opens on the 40x20 picture at its own width, with red on the left and
 * blue on the right. It also checks that the sticker gallery has one entry per stickerIds element
 * and that the filter gallery has four.
 */
package com.dalvaria.hoarding.photo.frame;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.Gallery;

import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void editorOpensWithThePictureAndBothGalleries() throws Exception {
        MainActivity editor = App.openEditor(App.picture(40, 20));
        Bitmap shown = App.shown(editor);
        assertEquals(40, shown.getWidth());
        assertEquals(0xFFFF0000, shown.getPixel(5, 10));
        assertEquals(0xFF0000FF, shown.getPixel(35, 10));
        assertEquals(MainActivity.stickerIds.length, ((Gallery) editor.findViewById(R.id.stickerGallery)).getAdapter().getCount());
        assertEquals(4, ((Gallery) editor.findViewById(R.id.filterGallery)).getAdapter().getCount());
    }
}
