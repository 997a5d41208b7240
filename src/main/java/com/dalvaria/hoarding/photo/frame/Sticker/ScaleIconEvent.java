/*
 * Each move on this icon scales and rotates the selected sticker, and lifting the finger reports
 * the zoom as finished; the down does nothing.
 */
package com.dalvaria.hoarding.photo.frame.Sticker;

import android.view.MotionEvent;

import stickers.StickerIconEvent;

/**
 * Dragging this icon scales and rotates the selected sticker about its centre.
 */
public class ScaleIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateSelected(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
