/*
 * StickerView calls these in touch order for the icon that the down landed on; each does nothing
 * by default, so an event overrides only the steps it needs.
 */
package stickers;

import android.view.MotionEvent;

import com.dalvaria.hoarding.photo.frame.Sticker.StickerView;

/**
 * What a StickerIcon does with the touch that starts on it.
 */
public interface StickerIconEvent {
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    default void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
