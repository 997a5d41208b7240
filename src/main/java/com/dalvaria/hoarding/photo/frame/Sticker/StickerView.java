/*
 * Holds the stickers in draw order, the selected one and the corner icons, and turns one-finger
 * touches into selection, drags, icon actions, clicks and double taps, reporting each to a
 * listener. On a down the touch is matched first to an icon of the selected sticker, then to the
 * topmost sticker, and that sticker's matrix and centre are saved. Moves rebuild the matrix from
 * the saved state, so every frame is measured from the down, and icons receive the same down, move
 * and up through their events. The listener must be set before stickers are added or touched, as
 * it is called without checks.
 */
package com.dalvaria.hoarding.photo.frame.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import stickers.Sticker;
import stickers.StickerIcon;

/**
 * The layer of stickers over the photo. A touch that hits no sticker and no icon is not taken, so
 * it reaches the views below.
 */
public class StickerView extends View {

    public interface StickerViewListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        void onDoubleTapped(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);
    }

    /**
     * Draw order: later entries are drawn on top and hit-tested first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The selected sticker's matrix at the down; drags and zooms restart from it on every move.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Distance in pixels a finger must travel before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private Sticker selected;
    private StickerIcon currentIcon;
    private StickerViewListener listener;
    private boolean locked;
    private boolean constrained;
    /**
     * Set once the finger passes touchSlop and kept until the next down.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * The selected sticker's centre in view coordinates at the down, the pivot for zoom and
     * rotation.
     */
    private PointF midPoint;
    /**
     * Event time of the last tap; it is kept for the view, not per sticker.
     */
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(0xFF29B6F6);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIcons(List<StickerIcon> icons) {
        // The list is used as given, and icons are placed, drawn and hit-tested in its order.
        this.icons = icons;
        invalidate();
    }

    /** A locked view takes no touch and draws no border or icon. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps a dragged sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setStickerViewListener(StickerViewListener listener) {
        this.listener = listener;
    }

    /** Centres the sticker, scaled down to fit the view when larger, and selects it. */
    public void addSticker(Sticker sticker) {
        // Depends on the laid-out size: an 800 by 200 sticker in a 400 by 300 view gets min(1,
        // 0.5, 1.5) = 0.5.
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        // Centring first and then scaling about the view's centre keeps it centred: in that
        // example the sticker spans x -200 to 600, which half scale about x 200 maps to 0 to 400.
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        selected = sticker;
        listener.onStickerAdded(sticker);
        invalidate();
    }

    public void deleteSelected() {
        stickers.remove(selected);
        listener.onStickerDeleted(selected);
        selected = null;
        invalidate();
    }

    public void flipSelected() {
        selected.flip();
        listener.onStickerFlipped(selected);
        invalidate();
    }

    /** Scales and rotates the selected sticker about its centre by the drag since the down. */
    public void zoomAndRotateSelected(MotionEvent event) {
        // Ratio of the finger's distance from the centre now to its distance at the down: 100 px
        // at the down and 150 px now gives 1.5.
        float scale = (float) (Math.hypot(event.getX() - midPoint.x, event.getY() - midPoint.y)
                / Math.hypot(downX - midPoint.x, downY - midPoint.y));
        // The change in the finger's angle around the centre, in degrees.
        float rotation = angle(event.getX(), event.getY()) - angle(downX, downY);
        Matrix matrix = selected.getMatrix();
        // Restarting from the down matrix makes the result depend only on the current finger, not
        // on the moves in between; the redraw comes from onTouchEvent after this returns.
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        matrix.postRotate(rotation, midPoint.x, midPoint.y);
    }

    public void zoomFinished() {
        listener.onStickerZoomFinished(selected);
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - midPoint.y, x - midPoint.x));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // Stickers still draw while locked, but the border and icons do not.
        if (selected == null || locked) {
            return;
        }
        float[] c = placeIcons();
        // Corners come as top-left, top-right, bottom-left, bottom-right, so the lines run TL to
        // TR, TR to BR, BR to BL and BL to TL to trace the outline rather than a crossed shape.
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        for (StickerIcon icon : icons) {
            icon.draw(canvas);
        }
    }

    /** Centres each icon on the selected sticker's corner that its position names. */
    private float[] placeIcons() {
        float[] corners = selected.getMappedCorners();
        for (StickerIcon icon : icons) {
            // Position 0 to 3 picks the x, y pair: an icon at position 3 sits on the bottom-right
            // corner at corners[6], corners[7].
            icon.moveTo(corners[icon.getPosition() * 2], corners[icon.getPosition() * 2 + 1]);
        }
        return corners;
    }

    private StickerIcon findIcon(float x, float y) {
        if (selected != null) {
            // Icons are moved first because the sticker may have changed since the last draw.
            placeIcons();
            for (StickerIcon icon : icons) {
                if (icon.contains(x, y)) {
                    return icon;
                }
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searching from the end finds the sticker drawn on top when several overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false lets touches fall through while locked.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // An icon wins over any sticker under the same point; icons exist only around a
                // selected sticker.
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    // A down on a sticker selects it; a down on empty space clears the selection.
                    selected = findSticker(x, y);
                    if (selected == null) {
                        invalidate();
                        // Not taking the down means this view gets none of the rest of the
                        // gesture; the redraw clears the old border.
                        return false;
                    }
                    listener.onStickerTouchedDown(selected);
                }
                // On an icon hit, selected is still the sticker it belongs to, so both paths have
                // a sticker here; these are saved before the icon's down runs so ScaleIconEvent's
                // moves can use them.
                downMatrix.set(selected.getMatrix());
                midPoint = selected.getMappedCenter();
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionDown(this, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the touch stays a drag, even if the finger returns to where
                // it started.
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (selected != null && moved) {
                    selected.getMatrix().set(downMatrix);
                    // The offset is the total since the down, applied to the saved matrix, so
                    // moves do not build on one another.
                    selected.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) {
                        PointF center = selected.getMappedCenter();
                        // Pulls the centre back to the nearest point inside the view: with width
                        // 500 and centre x 620 the shift is 500 - 620 = -120.
                        selected.getMatrix().postTranslate(Math.max(0, Math.min(center.x, getWidth())) - center.x,
                                Math.max(0, Math.min(center.y, getHeight())) - center.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (selected != null && moved) {
                    listener.onStickerDragFinished(selected);
                } else if (selected != null) {
                    listener.onStickerClicked(selected);
                    // Taps at 1000 and 1200 ms with a 300 ms timeout make the second both a click
                    // and a double tap; the earlier tap may have been on another sticker.
                    if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onDoubleTapped(selected);
                    }
                    lastClickTime = event.getEventTime();
                }
                currentIcon = null;
                break;
        }
        invalidate();
        // Every gesture that started on a sticker or icon is consumed.
        return true;
    }
}
