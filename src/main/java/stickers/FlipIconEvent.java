/*
 * Mirrors the selected sticker as soon as a touch lands on this icon.
 */
package stickers;

import android.view.MotionEvent;

import com.dalvaria.hoarding.photo.frame.Sticker.StickerView;

public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        stickerView.flipSelected();
    }
}
