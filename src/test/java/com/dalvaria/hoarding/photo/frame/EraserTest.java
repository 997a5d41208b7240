/*
 * Robolectric tests of EraserActivity on a 100x100 picture, which the assertions treat as red on
 * the left half and blue on the right. Strokes, taps and drags are sent to the EraserView in view
 * coordinates, and results are read from composeResult in picture coordinates. The last tests
 * follow the Done button into MainActivity, and from there through the cut-off flow back to a
 * sticker.
 */
package com.dalvaria.hoarding.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dalvaria.hoarding.photo.frame.Activity.CutOffEraserActivity;
import com.dalvaria.hoarding.photo.frame.Activity.EraserActivity;
import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ui.eraser.EraserView;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    private File picture;
    private EraserActivity eraser;
    private EraserView view;
    /**
     * scale, left and top map picture coordinates to view coordinates. They assume the picture is
     * fitted to the view's shorter side and centred in it.
     */
    private float scale;
    private float left;
    private float top;

    @Before
    public void start() throws Exception {
        picture = App.picture(100, 100);
        eraser = App.startEraser(picture);
        view = (EraserView) ((ViewGroup) eraser.findViewById(R.id.eraser_container)).getChildAt(0);
        scale = Math.min(view.getWidth(), view.getHeight()) / 100f;
        left = view.getWidth() / 2f - 50 * scale;
        // Example: in a 400x600 view, scale is 4, left is 0 and top is 100, so picture point (50,
        // 50) becomes view point (200, 300).
        top = view.getHeight() / 2f - 50 * scale;
    }

    /** A stroke across the picture at image row y, then a frame drawn and its snapshot taken. */
    private void stroke(float y) {
        // Ending at column 90 keeps the whole stroke on the picture.
        stroke(y, 90);
    }

    /** A stroke at image row y from column 10 to endX, which may lie off the picture. */
    private void stroke(float y, float endX) {
        App.drag(view, left + 10 * scale, top + y * scale, left + endX * scale, top + y * scale);
        App.draw(view);
        // Runs work queued on the main looper during the drag and draw, so later undo, redo and
        // composeResult calls see the finished stroke.
        ShadowLooper.idleMainLooper();
    }

    private int alphaAt(int x, int y) {
        // The x and y given here are picture coordinates, because composeResult returns the
        // picture itself, not the view.
        return Color.alpha(view.composeResult().getPixel(x, y));
    }

    private void click(int id) {
        eraser.findViewById(id).performClick();
    }

    @Test
    public void eraseUndoAndRepair() {
        stroke(50);
        assertEquals(0, alphaAt(50, 50));
        // Row 5 is far from the stroke on row 50, so it stays opaque.
        assertEquals(255, alphaAt(50, 5));
        click(R.id.btn_undo);
        assertEquals(255, alphaAt(50, 50));

        click(R.id.btn_redo);
        assertEquals(0, alphaAt(50, 50));
        click(R.id.mode_repair);
        // In repair mode the same stroke paints the erased row back in.
        stroke(50);
        assertEquals(255, alphaAt(50, 50));
    }

    @Test
    public void undoRightAfterAResetBringsTheStrokeBack() {
        stroke(50);
        click(R.id.btn_reset);
        assertEquals(255, alphaAt(50, 50));
        // A stroke made right after a reset, then undone, must return to the reset state, not to
        // the erased row from before the reset.
        stroke(50);
        assertEquals(0, alphaAt(50, 50));
        click(R.id.btn_undo);
        assertEquals(255, alphaAt(50, 50));
    }

    @Test
    public void strokeEndingOffThePictureIsItsOwnUndoStep() {
        stroke(30);
        // This stroke ends at column 130, past the picture's 100-pixel width. Undoing it must
        // remove it alone and leave the row 30 stroke erased.
        stroke(70, 130);
        assertEquals(0, alphaAt(50, 70));
        click(R.id.btn_undo);
        assertEquals(255, alphaAt(50, 70));
        assertEquals(0, alphaAt(50, 30));
    }

    @Test
    public void magicWandHidesTheTappedColour() {
        click(R.id.mode_magic);
        // Column 20 lies in the red half, so the wand clears red while the blue at column 80
        // stays.
        App.tap(view, left + 20 * scale, top + 50 * scale);
        App.draw(view);
        assertEquals(0, alphaAt(20, 50));
        assertEquals(0xFF0000FF, view.composeResult().getPixel(80, 50));
    }

    @Test
    public void movePansThePicture() {
        // Five pixels right of the view centre is blue. Dragging 20 pixels right in move mode
        // brings the red half under the same point.
        int x = view.getWidth() / 2 + 5;
        int y = view.getHeight() / 2;
        assertEquals(0xFF0000FF, App.draw(view).getPixel(x, y));
        click(R.id.mode_move);
        App.drag(view, x, y, x + 20, y);
        assertEquals(0xFFFF0000, App.draw(view).getPixel(x, y));
    }

    @Test
    public void doneOpensTheEditorOnTheErasedPicture() {
        stroke(50);
        click(R.id.btn_done);
        MainActivity editor = App.follow(eraser, MainActivity.class);
        Bitmap shown = App.shown(editor);
        assertEquals(0, Color.alpha(shown.getPixel(50, 50)));
        // Row 5 was never stroked, so its left side is still red.
        assertEquals(0xFFFF0000, shown.getPixel(20, 5));
    }

    @Test
    public void cutOffComesBackAsASticker() {
        click(R.id.btn_done);
        MainActivity editor = App.follow(eraser, MainActivity.class);
        editor.findViewById(R.id.btn_cut_off).performClick();
        App.answer(editor, new Intent().setData(Uri.fromFile(picture)));
        // The cut-off screen's Done returns to the editor. The eraser's static instance must still
        // be the same activity after that.
        App.through(editor, CutOffEraserActivity.class, cutOff -> cutOff.findViewById(R.id.btn_done).performClick());
        assertSame(eraser, EraserActivity.instance);
        View stickers = editor.findViewById(R.id.sticker_view);
        int cx = stickers.getWidth() / 2;
        int cy = stickers.getHeight() / 2;
        // The new sticker is centred, with red 20 pixels left of the centre and blue 20 pixels
        // right of it.
        assertEquals(0xFFFF0000, App.draw(stickers).getPixel(cx - 20, cy));
        assertEquals(0xFF0000FF, App.draw(stickers).getPixel(cx + 20, cy));
    }

    @Test
    public void chooserAnswerWithoutDataShowsTheError() {
        click(R.id.btn_done);
        MainActivity editor = App.follow(eraser, MainActivity.class);
        editor.findViewById(R.id.btn_cut_off).performClick();
        // An answer carrying no data shows the error toast and opens the chooser again.
        App.answer(editor, new Intent());
        assertEquals(editor.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());
    }
}
