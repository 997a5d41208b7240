/*
 * One Robolectric test of the filter gallery. It opens the editor on a 40x20 red-and-blue picture,
 * applies item 1 twice, then item 0, and checks the shown bitmap after each step.
 */
package com.dalvaria.hoarding.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Gallery;

import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void grayscaleThenSameAgainThenPlain() throws Exception {
        MainActivity editor = App.openEditor(App.picture(40, 20));
        editor.findViewById(R.id.btn_filter).performClick();
        Gallery filters = (Gallery) editor.findViewById(R.id.filterGallery);
        assertEquals(View.VISIBLE, filters.getVisibility());

        filters.performItemClick(null, 1, 1);
        Bitmap gray = App.shown(editor);
        int pixel = gray.getPixel(5, 10);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        // Pure red (255, 0, 0) becomes about 0.299 × 255 ≈ 76 in every channel, within 2.
        assertEquals(0.299 * 255, Color.red(pixel), 2);

        filters.performItemClick(null, 1, 1);
        // Choosing the current filter again keeps the very same bitmap object.
        assertSame(gray, App.shown(editor));

        filters.performItemClick(null, 0, 0);
        // Item 0 gives back the original colours on both halves.
        assertEquals(0xFFFF0000, App.shown(editor).getPixel(5, 10));
        assertEquals(0xFF0000FF, App.shown(editor).getPixel(35, 10));
    }
}
