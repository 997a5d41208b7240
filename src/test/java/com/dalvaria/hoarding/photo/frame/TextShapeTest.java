/*
 * Robolectric tests of text and shape stickers. Typed text goes through TextActivity and a picked
 * picture goes through BlandeActivity. Each result is checked on the sticker layer drawn while
 * locked, on top of an editor opened on a 40x20 picture.
 */
package com.dalvaria.hoarding.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.dalvaria.hoarding.photo.frame.Activity.BlandeActivity;
import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;
import com.dalvaria.hoarding.photo.frame.Sticker.StickerView;
import com.dalvaria.hoarding.photo.frame.Text.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextShapeTest {
    private MainActivity editor;
    private StickerView stickers;

    @Before
    public void openEditor() throws Exception {
        editor = App.openEditor(App.picture(40, 20));
        stickers = (StickerView) editor.findViewById(R.id.sticker_view);
    }

    /** The sticker layer as a save captures it: no border or icon. */
    private Bitmap stickerLayer() {
        // The lock is left on, so any later draws in the same test stay locked too.
        stickers.setLocked(true);
        return App.draw(stickers);
    }

    /**
     * Counts fully opaque pixels over the whole layer. Stickers added by earlier calls in the same
     * test are therefore counted again.
     */
    private int opaquePixels(String text) {
        editor.findViewById(R.id.btn_text).performClick();
        TextActivity screen = App.follow(editor, TextActivity.class);
        ((EditText) screen.findViewById(R.id.text_input)).setText(text);
        screen.findViewById(R.id.btn_done).performClick();
        assertTrue(screen.isFinishing());
        Bitmap layer = stickerLayer();
        int count = 0;
        for (int x = 0; x < layer.getWidth(); x++) {
            for (int y = 0; y < layer.getHeight(); y++) {
                count += Color.alpha(layer.getPixel(x, y)) == 255 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void typedTextBecomesAStickerAndEmptyTextNone() {
        // Empty text adds no sticker, so nothing is opaque. The count for "Hello" then covers only
        // that text.
        assertEquals(0, opaquePixels(""));
        assertTrue(opaquePixels("Hello") > 100);
    }

    @Test
    public void shapePictureBecomesAnOvalSticker() throws Exception {
        editor.findViewById(R.id.btn_shape).performClick();
        // A 100x60 picture, which the assertions below expect to be red on the left and blue on
        // the right.
        App.answer(editor, new Intent().setData(Uri.fromFile(App.picture(100, 60))));
        BlandeActivity shape = App.follow(editor, BlandeActivity.class);
        shape.findViewById(R.id.btn_done).performClick();
        int cx = stickers.getWidth() / 2;
        int cy = stickers.getHeight() / 2;
        Bitmap layer = stickerLayer();
        // Points one pixel inside the sticker's corners lie outside the inscribed oval, so they
        // are clear. Points 20 left and right of the centre keep their red and blue.
        assertEquals(0, layer.getPixel(cx - 49, cy - 29));
        assertEquals(0, layer.getPixel(cx + 49, cy + 29));
        assertEquals(0xFFFF0000, layer.getPixel(cx - 20, cy));
        assertEquals(0xFF0000FF, layer.getPixel(cx + 20, cy));
    }
}
