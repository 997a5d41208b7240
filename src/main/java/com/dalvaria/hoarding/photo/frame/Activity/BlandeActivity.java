/*
 * Turns a saved picture into an oval sticker. onCreate decodes the file named by the "ImageUri"
 * extra, paints a filled oval into a transparent bitmap of the same size, draws the picture over
 * it with SRC_IN, and shows the result. The done button hands that bitmap to MainActivity as a
 * sticker and closes the screen.
 */
package com.dalvaria.hoarding.photo.frame.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvaria.hoarding.photo.frame.R;

/**
 * Cuts the picture at the "ImageUri" path to an oval; done adds the cut picture as a sticker.
 */
public class BlandeActivity extends Activity implements View.OnClickListener {
    /**
     * The oval-cut picture, built once in onCreate and read by onClick.
     */
    private Bitmap shaped;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blande);
        Bitmap picture = BitmapFactory.decodeFile(getIntent().getStringExtra("ImageUri"));
        // ARGB_8888 gives the alpha channel that leaves the area outside the oval transparent.
        shaped = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shaped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The oval fills the whole bitmap, so a 300 by 200 picture keeps a 300-wide, 200-high
        // ellipse and loses its four corners; the paint's default colour is opaque, which is the
        // alpha SRC_IN reads.
        canvas.drawOval(0, 0, picture.getWidth(), picture.getHeight(), paint);
        // SRC_IN keeps the picture only where the oval was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, paint);
        ((ImageView) findViewById(R.id.shape_image)).setImageBitmap(shaped);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    public void onClick(View v) {
        MainActivity.addStickerFromDrawable(new BitmapDrawable(getResources(), shaped));
        finish();
    }
}
