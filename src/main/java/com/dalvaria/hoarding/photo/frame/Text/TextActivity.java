/*
 * Renders the typed text into a tightly sized bitmap with a fixed size and colour, hands it to
 * MainActivity as a sticker, and closes; the done button is the only action.
 */
package com.dalvaria.hoarding.photo.frame.Text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;
import com.dalvaria.hoarding.photo.frame.R;

/**
 * Turns the typed text into a sticker on the editor; an empty text adds nothing.
 */
public class TextActivity extends Activity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    public void onClick(View v) {
        String text = ((EditText) findViewById(R.id.text_input)).getText().toString();
        if (!text.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Size in pixels, not scaled for screen density.
            paint.setTextSize(64);
            paint.setColor(0xFFFF5722);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Just large enough for the text: its advance by the font's ascent plus descent.
            Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                    (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
            // The baseline sits at minus the ascent, which is negative, so the tallest glyphs
            // touch the top row: with an ascent of -59 and a descent of 16 the bitmap is 75 high
            // and the baseline is 59 down.
            new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
            MainActivity.addStickerFromDrawable(new BitmapDrawable(getResources(), bitmap));
        }
        // Closes whether or not a sticker was added.
        finish();
    }
}
