/*
 * Robolectric tests of the editor's background controls. Each test opens MainActivity on a 40x20
 * picture and picks a frame, an object or a gallery image through the App helpers. It then reads
 * pixels back from the background view's bitmap or from a drawing of the sticker view. The frame
 * and blur checks share one test because the blur acts on the frame chosen just before it.
 */
package com.dalvaria.hoarding.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private MainActivity editor;

    @Before
    public void openEditor() throws Exception {
        editor = App.openEditor(App.picture(40, 20));
    }

    /**
     * Fetches the bitmap behind the background view afresh on each call. The cast throws
     * ClassCastException if that background is not a BitmapDrawable.
     */
    private Bitmap background() {
        return ((BitmapDrawable) editor.findViewById(R.id.backgroundImage).getBackground()).getBitmap();
    }

    @Test
    public void chosenFrameBecomesTheBackgroundAndBlurs() {
        App.choose(editor, R.id.btn_background, 2);
        Bitmap frame = background();
        assertEquals(0xFFF4511E, frame.getPixel(5, 100)); // frame_3's ring
        // Column 30 on the same row is fully transparent, the frame's open middle, which the blur
        // check below relies on.
        assertEquals(0, frame.getPixel(30, 100));

        SeekBar seekBar = (SeekBar) editor.findViewById(R.id.blur_seek_bar);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.blur_seek_layout).getVisibility());
        seekBar.setProgress(9);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand.
        // The label then reads progress plus one, 9 giving "10".
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("10", ((TextView) editor.findViewById(R.id.blur_value)).getText().toString());
        Bitmap blurred = background();
        // After the blur, the once transparent middle gains some alpha and the ring's inner side
        // loses some, as the edge spreads both ways.
        assertNotEquals(0, Color.alpha(blurred.getPixel(30, 100)));
        assertNotEquals(255, Color.alpha(blurred.getPixel(20, 100)));
        // The bitmap fetched before blurring still shows the sharp ring, so the blur put a new
        // bitmap on the view instead of changing this one.
        assertEquals(0xFFF4511E, frame.getPixel(5, 100));
    }

    @Test
    public void chosenObjectBecomesASticker() {
        App.choose(editor, R.id.btn_object, 0);
        View stickers = editor.findViewById(R.id.sticker_view);
        assertEquals(0xFFFDD835, App.draw(stickers).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
    }

    @Test
    public void galleryPickBecomesTheBackgroundAndFlipMirrorsIt() throws Exception {
        editor.findViewById(R.id.btn_gallery).performClick();
        App.answer(editor, new Intent().setData(Uri.fromFile(App.picture(40, 20))));
        Bitmap picked = background();
        // The picked image may not keep its 40x20 size, so points are taken from its own width and
        // height.
        int y = picked.getHeight() / 2;
        assertEquals(0xFFFF0000, picked.getPixel(5, y));
        assertEquals(0xFF0000FF, picked.getPixel(picked.getWidth() - 5, y));

        editor.findViewById(R.id.btn_flip).performClick();
        // After the flip, the colours at the two ends have swapped places.
        assertEquals(0xFF0000FF, background().getPixel(5, y));
        assertEquals(0xFFFF0000, background().getPixel(picked.getWidth() - 5, y));
    }
}
