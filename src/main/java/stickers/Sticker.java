/*
 * Leaves what to draw to subclasses and supplies the rest: a size from the drawable, one matrix
 * that StickerView edits in place, a flip flag, and mapping of corners, centre and hits between
 * its own and view coordinates.
 */
package stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * A picture laid over the photo. Its matrix maps its own bounds (0, 0, width, height) to view
 * coordinates; a flip mirrors the picture inside those bounds, so its corners stay where they are.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    /**
     * Toggled by flip and applied only when drawing.
     */
    private boolean flipped;

    public abstract Drawable getDrawable();

    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void flip() {
        flipped = !flipped;
    }

    public void draw(Canvas canvas) {
        // Save and restore keep this sticker's matrix from affecting the stickers drawn after it.
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors about the centre of the sticker's own bounds after the matrix, so a rotated
            // sticker flips along its own axis.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        Drawable drawable = getDrawable();
        // Bounds are set on every draw so the drawable always fills exactly the sticker's own
        // size.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The corners in view coordinates as x, y pairs: top-left, top-right, bottom-left,
     * bottom-right, so that a StickerIcon's position indexes them.
     */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse tests it against the sticker's turned
        // outline, not its bounding box: under a matrix that scales by 2 and then moves 100 in x,
        // a touch at x 150 maps back to 25.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
