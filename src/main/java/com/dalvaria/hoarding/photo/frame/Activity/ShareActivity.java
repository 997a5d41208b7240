/*
 * Shows the saved image from the file path in "ImageUri"; the share button sends that same file
 * through the system chooser as an image stream.
 */
package com.dalvaria.hoarding.photo.frame.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvaria.hoarding.photo.frame.R;

import java.io.File;

/**
 * Shows the saved picture at the "ImageUri" path and shares it through a chooser.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    /**
     * Kept from onCreate so the share click sends the file that is on screen.
     */
    private String path;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        path = getIntent().getStringExtra("ImageUri");
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    public void onClick(View v) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        // The extra carries the same path, turned into a file uri.
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(send, "Share"));
    }
}
