/*
 * Runs the background-erase step. onCreate either loads the picture named by "ImageUri" or asks
 * the gallery for one, and onActivityResult loads the pick. showImage builds the EraserView and
 * only then wires the seek bars, while the mode group and the buttons ignore input until that view
 * exists. Done writes the view's composed bitmap to a PNG in app storage and passes its file uri
 * to onDone, which subclasses override to change where it goes.
 */
package com.dalvaria.hoarding.photo.frame.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dalvaria.hoarding.photo.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ui.eraser.EraserView;

/**
 * The launcher: picks a photo, lets the user erase its background in an EraserView, and opens the
 * editor with the result. Started with an "ImageUri" extra it erases that picture instead of
 * asking the gallery.
 */
public class EraserActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /** The launcher screen; MainActivity finishes it when it saves. */
    public static EraserActivity instance;
    /**
     * Request code that ties the gallery answer in onActivityResult to the pick sent from
     * onCreate.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Brush controls in the order showImage seeds them; any id other than the first three is
     * treated as the magic threshold.
     */
    private static final int[] SEEK_BARS = {R.id.seek_size, R.id.seek_smooth, R.id.seek_offset, R.id.seek_threshold};
    /**
     * Null until a picture loads; the click and mode handlers check it before use.
     */
    EraserView eraserView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        // The exact-class check keeps a subclass screen, such as the cut-out eraser opened from
        // the editor, from replacing the launcher reference that MainActivity finishes.
        if (getClass() == EraserActivity.class) {
            instance = this;
        }
        for (int id : new int[]{R.id.btn_undo, R.id.btn_redo, R.id.btn_reset, R.id.btn_done}) {
            findViewById(id).setOnClickListener(this);
        }
        ((RadioGroup) findViewById(R.id.modes)).setOnCheckedChangeListener(this);
        // A caller that already has the picture passes it here and skips the gallery.
        String imageUri = getIntent().getStringExtra("ImageUri");
        if (imageUri != null) {
            showImage(Uri.parse(imageUri));
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            // A cancelled pick or an empty answer leaves nothing to erase, so the screen closes.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                showImage(data.getData());
            } else {
                finish();
            }
        }
    }

    private void showImage(Uri uri) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            // An unreadable picture ends the screen after a message instead of showing an empty
            // eraser.
            Toast.makeText(this, R.string.error_occured, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        eraserView = new EraserView(this, bitmap);
        ((FrameLayout) findViewById(R.id.eraser_container)).addView(eraserView);
        // The view starts with a zero brush; each control hands it its starting value.
        for (int id : SEEK_BARS) {
            SeekBar seekBar = findViewById(id);
            // Listeners are attached only here, after eraserView exists, which is why
            // onProgressChanged needs no null check.
            seekBar.setOnSeekBarChangeListener(this);
            onProgressChanged(seekBar, seekBar.getProgress(), false);
        }
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Mode changes are ignored until a picture is loaded.
        if (eraserView == null) {
            return;
        }
        switch (checkedId) {
            case R.id.mode_magic:
                eraserView.setMode(EraserView.Mode.MAGIC);
                return;
            case R.id.mode_repair:
                eraserView.setMode(EraserView.Mode.REPAIR);
                return;
            case R.id.mode_move:
                eraserView.setMode(EraserView.Mode.MOVE);
                return;
            // Any other checked id, the erase button included, selects plain erasing.
            default:
                eraserView.setMode(EraserView.Mode.ERASE);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_size:
                eraserView.setStrokeWidth(progress);
                return;
            case R.id.seek_smooth:
                eraserView.setSmoothWidth(progress);
                return;
            case R.id.seek_offset:
                eraserView.setDisplacement(progress);
                return;
            // seek_threshold, the last of SEEK_BARS, lands here.
            default:
                eraserView.setMagicThreshold(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onClick(View v) {
        if (eraserView == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_undo:
                eraserView.undo();
                return;
            case R.id.btn_redo:
                eraserView.redo();
                return;
            case R.id.btn_reset:
                eraserView.reset();
                return;
            // btn_done is the only remaining registered button.
            default:
                saveResult();
        }
    }

    /** Writes the erased picture as a PNG, transparency kept, and hands its uri on. */
    private void saveResult() {
        // The name comes from the running class, so the launcher and the cut-out eraser write
        // separate files, and each save overwrites that class's previous file.
        File file = new File(getFilesDir(), getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect and erased areas stay
            // transparent.
            eraserView.composeResult().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error_occured, Toast.LENGTH_LONG).show();
            // On a write failure the screen stays open so the user can try again.
            return;
        }
        onDone(Uri.fromFile(file));
    }

    /**
     * The launcher stays open behind the editor; MainActivity finishes it through instance.
     */
    protected void onDone(Uri result) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("URI", result.toString());
        startActivity(intent);
    }
}
