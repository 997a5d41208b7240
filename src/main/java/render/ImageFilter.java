/*
 * Carries the Paint that ImageRenderer draws with, so a filter is a paint with or without a
 * colour-matrix colour filter.
 */
package render;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The plain filter: the picture is drawn unchanged. A colour filter is a subclass that hands its
 * 4x5 colour matrix to the protected constructor.
 */
public class ImageFilter {
    /**
     * Bitmap filtering smooths the picture when it is stretched to the output size.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageFilter() {
    }

    protected ImageFilter(float[] colorMatrix) {
        // The 20 values are read row by row, one row each for red, green, blue and alpha.
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    Paint getPaint() {
        return paint;
    }
}
