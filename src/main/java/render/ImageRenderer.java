/*
 * Keeps the state that FilterCanvas fills and reads: the output size arrives through configure
 * when the renderer is added, and draw stretches the picture across that size through the filter's
 * paint.
 */
package render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws one picture through one filter at its output size.
 */
public class ImageRenderer {
    private ImageFilter filter;
    private Bitmap image;
    private Rotation rotation = Rotation.NORMAL;
    private int outputWidth;
    private int outputHeight;

    public ImageRenderer(ImageFilter filter) {
        this.filter = filter;
    }

    public void configure(Rotation rotation, int width, int height) {
        this.rotation = rotation;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    /**
     * With recycle true, the picture taken before is recycled once it is replaced.
     */
    public void setImage(Bitmap bitmap, boolean recycle) {
        // Passing the same bitmap again never recycles it.
        if (recycle && image != null && image != bitmap) {
            image.recycle();
        }
        // With recycle false the old bitmap stays the caller's to free.
        this.image = bitmap;
    }

    Rotation getRotation() {
        return rotation;
    }

    void draw(Canvas canvas) {
        // A null source rectangle takes the whole picture, stretched to fill the output without
        // keeping its proportions: 400 by 300 into 200 by 200 squashes it.
        canvas.drawBitmap(image, null, new Rect(0, 0, outputWidth, outputHeight), filter.getPaint());
    }
}
