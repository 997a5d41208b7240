/*
 * Maps a list position to a filter: 1, 2 and 3 give colour-matrix filters defined here, and every
 * other position, 0 included, gives the unchanged picture.
 */
package filters;

import android.content.Context;

import render.ImageFilter;

/**
 * Makes the filter at a position of the R.array.filters list that FilterAdapter shows.
 */
public class FilterFactory {

    public static ImageFilter create(Context context, int position) {
        switch (position) {
            case 1:
                return new GrayscaleFilter();
            case 2:
                return new SepiaFilter();
            case 3:
                return new InvertFilter();
            default:
                return new ImageFilter();
        }
    }

    /** Luminance weights, so red, green and blue come out equal. */
    static class GrayscaleFilter extends ImageFilter {
        GrayscaleFilter() {
            // For pure red 255, each output channel becomes 0.299 × 255 ≈ 76, a dark gray.
            super(new float[]{
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0, 0, 0, 1, 0});
        }
    }

    static class SepiaFilter extends ImageFilter {
        SepiaFilter() {
            // Rows sum above 1, so light colours clip: white gives 255 × 1.351 ≈ 344 for red, held
            // at 255.
            super(new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0});
        }
    }

    static class InvertFilter extends ImageFilter {
        InvertFilter() {
            // Each channel becomes 255 minus itself, so 200 turns into 55; alpha is kept.
            super(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0});
        }
    }
}
