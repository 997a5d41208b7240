/*
 * Robolectric tests of leaving the editor. Saving writes the main layout as a picture under an
 * app-named folder in external storage and finishes both the editor and the eraser. It then starts
 * ShareActivity with the file's path, and that screen's share button sends the file through a
 * chooser. Pressing back asks before closing. The save test depends on the storage state it sets
 * itself.
 */
package com.dalvaria.hoarding.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dalvaria.hoarding.photo.frame.Activity.EraserActivity;
import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;
import com.dalvaria.hoarding.photo.frame.Activity.ShareActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private MainActivity editor;

    @Before
    public void openEditor() throws Exception {
        editor = App.openEditor(App.picture(40, 20));
    }

    /**
     * Compares only red, green and blue, each within 12, since the saved and decoded picture need
     * not keep exact colour values.
     */
    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    @Test
    public void saveWritesTheLayoutAndShareSendsIt() {
        // Storage is reported as mounted so that the save can write to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.choose(editor, R.id.btn_background, 0);
        App.choose(editor, R.id.btn_object, 1);
        View layout = editor.findViewById(R.id.mainLayout);
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(editor.isFinishing());
        // Saving also finishes the eraser screen held in EraserActivity.instance.
        assertTrue(EraserActivity.instance.isFinishing());

        ShareActivity share = App.follow(editor, ShareActivity.class);
        // The ImageUri extra is used here as a plain file path.
        File saved = new File(share.getIntent().getStringExtra("ImageUri"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The picture has the main layout's size, so the save captures that view.
        assertEquals(layout.getWidth(), picture.getWidth());
        assertEquals(layout.getHeight(), picture.getHeight());
        assertColour(0xFF8E24AA, picture.getPixel(8, layout.getHeight() / 2)); // frame_1's ring
        assertColour(0xFF6D4C41, picture.getPixel(layout.getWidth() / 2, layout.getHeight() / 2)); // object_2

        share.findViewById(R.id.btn_share).performClick();
        // The started activity is a chooser, and the send intent is carried in its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAsksBeforeExit() {
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button keeps the editor open. The looper is idled so any queued work from
        // the click runs before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button of the second dialog finishes the editor.
        assertTrue(editor.isFinishing());
    }
}
