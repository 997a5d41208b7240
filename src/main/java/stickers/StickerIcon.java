/*
 * Reuses the sticker drawing for a corner button; StickerView places it with moveTo before each
 * draw or hit test and runs its event for touches that start on it.
 */
package stickers;

import android.graphics.drawable.Drawable;

/**
 * A button drawn at one corner of the selected sticker: 0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right. A touch on it runs its event.
 */
public class StickerIcon extends DrawableSticker {
    private final int position;
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        super(drawable);
        // Must be 0 to 3, since StickerView uses it to index an eight-value corner array.
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Centres the icon on (x, y). */
    public void moveTo(float x, float y) {
        // Replaces the whole matrix, so icons keep their own size and never turn with the sticker:
        // a 48 by 48 icon at (100, 200) moves to (76, 176).
        getMatrix().setTranslate(x - getWidth() / 2f, y - getHeight() / 2f);
    }
}
