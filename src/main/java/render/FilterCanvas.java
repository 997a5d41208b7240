/*
 * Fixes an output size and renders one ImageRenderer into a fresh bitmap of that size on request.
 * addRenderer must come before getBitmap, and the renderer's image must be set, since getBitmap
 * draws through it directly.
 */
package render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An off-screen surface of a fixed size that its renderer draws into.
 */
public class FilterCanvas {
    private final int width;
    private final int height;
    private ImageRenderer renderer;

    public FilterCanvas(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addRenderer(ImageRenderer renderer) {
        this.renderer = renderer;
        // Pushes the canvas size into the renderer while handing its own rotation back, so only
        // the size changes.
        renderer.configure(renderer.getRotation(), width, height);
    }

    /**
     * Returns a new bitmap of the canvas's size with the renderer's picture drawn through its
     * filter.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void release() {
        // Bitmaps already returned stay usable, since getBitmap makes a new one on each call.
        renderer = null;
    }
}
