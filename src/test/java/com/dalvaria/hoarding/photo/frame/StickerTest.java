/*
 * Robolectric tests of stickers in the editor. They add a sticker from the gallery or from a
 * drawable, then drag, flip, scale and delete it through touches on the main layout. A drag that
 * starts away from any sticker pans the photo instead. Positions are tracked from the sticker
 * view's centre, where new stickers appear.
 */
package com.dalvaria.hoarding.photo.frame;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private MainActivity editor;
    private View layout;
    private View stickers;
    private float cx;
    private float cy;

    @Before
    public void openEditor() throws Exception {
        editor = App.openEditor(App.picture(40, 20));
        layout = editor.findViewById(R.id.mainLayout);
        stickers = editor.findViewById(R.id.sticker_view);
        cx = stickers.getWidth() / 2f;
        cy = stickers.getHeight() / 2f;
    }

    @Test
    public void galleryItemAddsThatStickerInTheCentre() {
        editor.findViewById(R.id.btn_sticker).performClick();
        Gallery gallery = (Gallery) editor.findViewById(R.id.stickerGallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Position 5 is the sixth item, which the test matches to cm_sticker_6.
        gallery.performItemClick(null, 5, 5);
        int expected = BitmapFactory.decodeResource(editor.getResources(), R.drawable.cm_sticker_6).getPixel(24, 24);
        assertEquals(expected, App.draw(stickers).getPixel((int) cx, (int) cy));
    }

    @Test
    public void dragFlipScaleAndDeleteTheSelectedSticker() throws Exception {
        // 60x40, red left and blue right, centred: corners at cx -/+ 30, cy -/+ 20.
        MainActivity.addStickerFromDrawable(new BitmapDrawable(editor.getResources(),
                BitmapFactory.decodeFile(App.picture(60, 40).getPath())));
        App.drag(layout, cx, cy, cx + 50, cy + 30);
        cx += 50;
        cy += 30;
        Bitmap drawn = App.draw(stickers);
        // The old centre is now empty, and the red half has moved along with the sticker.
        assertEquals(0, drawn.getPixel((int) cx - 50, (int) cy - 30));
        assertEquals(0xFFFF0000, drawn.getPixel((int) cx - 15, (int) cy));

        App.tap(layout, cx + 30, cy - 20); // flip, top-right
        // After the flip, blue sits on the left half.
        assertEquals(0xFF0000FF, App.draw(stickers).getPixel((int) cx - 15, (int) cy));

        App.drag(layout, cx + 30, cy + 20, cx + 60, cy + 40); // scale, bottom-right: twice as large
        // The corner moved from (30, 20) to (60, 40) relative to the centre, so the sticker is now
        // 120x80. That puts x + 50 in its right half, which has been red since the flip.
        assertEquals(0xFFFF0000, App.draw(stickers).getPixel((int) cx + 50, (int) cy));

        App.tap(layout, cx - 60, cy - 40); // delete, top-left after the scale
        // Deleting the selected sticker leaves the centre empty.
        assertEquals(0, App.draw(stickers).getPixel((int) cx, (int) cy));
    }

    @Test
    public void dragOnEmptySpaceMovesThePhoto() {
        ImageView photo = (ImageView) editor.findViewById(R.id.mainImgview);
        App.drag(layout, 10, 10, 40, 30);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // The photo's translation equals the drag's 30 and 20, so it started untranslated and
        // moved with the finger.
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.01f);
    }
}
