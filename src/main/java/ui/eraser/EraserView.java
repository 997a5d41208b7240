/*
 * Shows a bitmap that the user can cut out by painting on a same-sized mask, where transparent
 * mask pixels hide the source and opaque ones keep it. onTouch sends each event to a handler for
 * the current Mode: ERASE and REPAIR build paths in image coordinates, MAGIC picks a seed point
 * for a colour-threshold selection, and MOVE pans and pinch-zooms. Every onDraw paints the pending
 * paths (or the magic selection) into the mask, then composes source and mask into resultBitmap. A
 * finished stroke sets pendingSnapshot, so the mask is saved as a PNG into a 30-entry history
 * after that draw, and undo/redo decode those snapshots back into the mask.
 */
package ui.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class EraserView extends View implements View.OnTouchListener
{
    public enum Mode
    {
        MAGIC,
        ERASE,
        REPAIR,
        MOVE
    }


    /**
     * Drives pinchScale through ScaleListener; it only sees events while the tool is MOVE.
     */
    private ScaleGestureDetector scaleDetector;
    private float pinchScale = 1;
    /**
     * Last touch in view coordinates, used only to place the cursor circles.
     */
    private float[] touchPoint = new float[2];
    /**
     * Pan in view pixels, added to the view centre when placing the image; clamped in
     * handleMoveTouch.
     */
    private float[] panOffset = new float[2];
    private float baseScale = 1;
    private int centerX, centerY;
    /**
     * Holds PNG byte arrays of the mask; historyIndex points at the one that matches the current
     * mask, and -1 means none.
     */
    private ArrayList history;
    private int historyIndex = -1;
    private Mode tool = Mode.ERASE;

    private float strokeWidth;
    private float smoothWidth;

    /**
     * Vertical gap in view pixels between the finger and the point that is edited, so the edited
     * spot is not under the finger; it is subtracted before mapping y to the image.
     */
    private float displacement = 0;
    
    private Bitmap resultBitmap;
    private Canvas outCanvas;

    private Bitmap sourceBitmap;
    private int[] sourcePixels;

    /**
     * Copy of the mask taken by captureMaskPixels when MAGIC is chosen; applyMagicSelection uses
     * it to find pixels it may give back.
     */
    private int[] maskPixels;

    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private Paint erasePaint;
    private Path erasePath;
    private Paint repairPaint;
    private Path repairPath;
    private Paint sourcePaint;

    private Paint maskPaint;

    private Paint cursorFillPaint;
    private Paint cursorStrokePaint;

    private Handler handler;

    /**
     * Set when a stroke ends; onDraw then posts saveHistory, so the snapshot is taken after this
     * draw has painted the last segment into the mask.
     */
    private boolean pendingSnapshot;

    private Rect destRect;

    //Magic wand tool
    public PointF magicPoint;
    private int magicThreshold;

    private float lastX, lastY;
    boolean showResult = false;

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Set while the finger is off the image (mapped coordinates are -1); the next on-image move
     * restarts the path instead of joining across the gap.
     */
    boolean awaitingDown = false;


    public EraserView(Context context, Bitmap bitmap)
    {
        super(context);
        initialize(bitmap);
    }

    /**
     * A negative coordinate is the off-image value from toImageX/toImageY. Both paths are reset,
     * but segments drawn earlier are already in the mask, because each onDraw paints the paths
     * into it.
     */
    private void startStroke(float x, float y) {
        if (x < 0 || y < 0) {
            awaitingDown = true;
            return;
        }

        erasePath.reset();
        repairPath.reset();

        erasePath.moveTo(x, y);
        repairPath.moveTo(x, y);

        lastX = x;
        lastY = y;
    }

    private void continueStroke(float x, float y) {
        if (x < 0 || y < 0) { awaitingDown = true; return; }
        // Re-entering the image begins a fresh path at this point.
        if (awaitingDown) { awaitingDown = false; startStroke(x, y); return; }

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Moves under 4 image pixels on both axes are skipped. The curve goes to the midpoint
        // between the last point and this one, with the last point as control, which smooths the
        // line.
        if (dx >= 4 || dy >= 4) {
            if (tool == Mode.ERASE)
                erasePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            else if (tool == Mode.REPAIR)
                repairPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

            lastX = x; lastY = y;
        }
    }

    /**
     * Any tool other than ERASE ends on repairPath here; only ERASE and REPAIR reach this method.
     */
    private void finishStroke(float x, float y) {
        // A stroke that ends off the image still gets its own snapshot, unless none of it was on
        // the image.
        if (x < 0 || y < 0) { pendingSnapshot = !erasePath.isEmpty() || !repairPath.isEmpty(); return; }

        if (tool == Mode.ERASE)
            erasePath.lineTo(x, y);
        else
            repairPath.lineTo(x, y);

        pendingSnapshot = true;
    }

    private float getScale()
    {
        return baseScale * pinchScale;
    }

    /**
     * Forward versions are dropped before adding. Example: 5 entries with historyIndex 2 remove 4
     * and 3, then the new PNG becomes entry 3. With 31 entries the oldest is removed and the index
     * moves back by one. Both paths are reset here because their marks are now part of the saved
     * mask.
     */
    private void saveHistory()
    {
        //Delete all forward versions
        if (historyIndex < history.size() - 1)
        {
            int lastVersion = history.size() - 1;
            for (int i = lastVersion; i > historyIndex; i--)
                history.remove(i);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] byteArray = bos.toByteArray();
        history.add(byteArray);
        historyIndex++;
        if (historyIndex > history.size())
            historyIndex = history.size() - 1;

        /*Keep history queue to only 30 versions*/
        if (history.size() > 30)
        {
            history.remove(0);
            historyIndex--;
        }
        erasePath.reset();
        repairPath.reset();
    }

    /**
     * Mask starts fully opaque white, so the whole source shows, and that first state is saved as
     * history entry 0. strokeWidth and smoothWidth are still 0 here until the setters are called.
     */
    private void initialize(Bitmap bitmap)
    {
        setOnTouchListener(this);
        scaleDetector=new ScaleGestureDetector(getContext(), new ScaleListener());

        erasePath = new Path();
        repairPath = new Path();

        history = new ArrayList();

        handler = new Handler();

        sourceBitmap = bitmap;
        resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        outCanvas = new Canvas(resultBitmap);
        sourcePixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
        sourceBitmap.getPixels(sourcePixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawARGB(255, 255, 255, 255);

        saveHistory();

        maskPixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
        captureMaskPixels();

        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes mask pixels under the stroke fully transparent, which hides the source there
        // in composeResult.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setAntiAlias(true);
        erasePaint.setFilterBitmap(true);
        erasePaint.setDither(true);
        erasePaint.setColor(0x00000000);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(strokeWidth);
        erasePaint.setShadowLayer(smoothWidth, 0, 0, Color.BLACK);

        repairPaint = new Paint();
        // composeResult sets this mode again on each draw, depending on the tool.
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        repairPaint.setAntiAlias(true);
        repairPaint.setStyle(Paint.Style.STROKE);
        repairPaint.setStrokeJoin(Paint.Join.ROUND);
        repairPaint.setStrokeCap(Paint.Cap.ROUND);
        repairPaint.setStrokeWidth(strokeWidth + smoothWidth);

        sourcePaint = new Paint();
        sourcePaint.setAntiAlias(true);

        maskPaint = new Paint();
        // DST_IN keeps the already-drawn source only where the mask has alpha; the mask's colour
        // is ignored.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAntiAlias(true);

        cursorFillPaint = new Paint();
        cursorFillPaint.setAntiAlias(true);
        cursorFillPaint.setColor(Color.RED);
        cursorFillPaint.setStyle(Paint.Style.FILL);
        cursorFillPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorFillPaint.setStrokeWidth(8);

        cursorStrokePaint = new Paint();
        cursorStrokePaint.setAntiAlias(true);
        cursorStrokePaint.setColor(Color.RED);
        cursorStrokePaint.setStyle(Paint.Style.STROKE);
        cursorStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        cursorStrokePaint.setStrokeWidth(2);
    }

    /**
     * Example: a 1000x500 bitmap in an 800x800 view gives baseScale 0.8, so with pinchScale 1 and
     * no pan the rect is 800x400 at left 0, top 200.
     */
    private void updateDestRect()
    {
        //Calculate our new image rect from zoom and pan
        int newWidth = Math.round(sourceBitmap.getWidth() * getScale());
        int newHeight = Math.round(sourceBitmap.getHeight() * getScale());
        int newLeft = centerX + (int) (panOffset[0] + 0.5f) - newWidth / 2;
        int newTop = centerY + (int) (panOffset[1] + 0.5f) - newHeight / 2;

        destRect = new Rect(newLeft, newTop, newWidth + newLeft, newHeight + newTop);
    }

    private void handleDrawTouch(MotionEvent event)
    {
        float imageX = toImageX(event.getX());
        float imageY = toAdjustedImageY(event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: startStroke(imageX, imageY); break;
            case MotionEvent.ACTION_MOVE: continueStroke(imageX, imageY); break;
            case MotionEvent.ACTION_UP: finishStroke(imageX, imageY); break;
        }

        invalidate();
    }

    /**
     * Any event other than UP sets showResult, so onDraw reuses the last composed image and the
     * selection is not rerun while the finger moves. UP moves the seed point and lets the next
     * draw apply it.
     */
    private void handleMagicTouch(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
        {
            magicPoint.x = toImageX(event.getX());
            magicPoint.y = toAdjustedImageY(event.getY());

            invalidate();
        }
        else
        {
            showResult = true;
            invalidate();
        }
    }

    private void handleMoveTouch(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        int pointerIndex;

        switch (event.getActionMasked())
        {
            // If a pointer is already tracked there is no break, so control falls into the
            // ACTION_MOVE case below.
            case MotionEvent.ACTION_DOWN:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    pointerIndex = event.getActionIndex();

                    lastX = event.getX(pointerIndex);
                    lastY = event.getY(pointerIndex);
                    activePointerId = event.getPointerId(pointerIndex);
                    invalidate();
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = event.findPointerIndex(activePointerId);
                float dx = event.getX(activePointerIndex) - lastX;
                float dy = event.getY(activePointerIndex) - lastY;

                lastX = event.getX(activePointerIndex);
                lastY = event.getY(activePointerIndex);

                panOffset[0] += dx;
                panOffset[1] += dy;

                //clamp offsets
                panOffset[0] = Math.max(-sourceBitmap.getWidth() * getScale() / 2,
                        Math.min(panOffset[0], sourceBitmap.getWidth() * getScale() / 2));

                panOffset[1] = Math.max(-sourceBitmap.getHeight() * getScale() / 2,
                        Math.min(panOffset[1], sourceBitmap.getHeight() * getScale() / 2));

                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                    activePointerId = MotionEvent.INVALID_POINTER_ID;

                pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId)
                {
                    // With the tracked pointer lifting, tracking moves to whichever of the first
                    // two pointers remains.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                invalidate();
                break;
            default:
                {
                    invalidate();
                    break;
                }
        }
    }

    //view coordinate system to image coordinate system
    private float toImageX(float x)
    {
        // Returns -1 for points left or right of the scaled image, otherwise image pixels.
        // Example: left edge at 0 and scale 0.8, view x 400 maps to 500.
        float leftImageX = (centerX + panOffset[0] - sourceBitmap.getWidth() * getScale() / 2);

        if (x < leftImageX)
            return -1;
        else if (x > (leftImageX + sourceBitmap.getWidth() * getScale()))
            return -1;
        else
            return (x - leftImageX) / getScale();
    }

    private float toImageY(float y)
    {
        float topImageY = centerY + panOffset[1] - sourceBitmap.getHeight() * getScale() / 2;

        if (y < topImageY)
            return -1;
        else if (y > (topImageY + sourceBitmap.getHeight() * getScale()))
            return -1;
        else
            return (y - topImageY) / getScale();
    }

    private float toAdjustedImageY(float y)
    {
        return toImageY(y - displacement);
    }

    /**
     * A new Canvas is needed because maskBitmap is replaced by the decoded copy, which is made
     * mutable so later strokes can draw on it.
     */
    private void restoreHistory()
    {
        //Erase Paths from canvas
        erasePath.reset();
        repairPath.reset();

        if (historyIndex > -1) //Not the first version
        {
            byte[] byteArray = (byte[]) history.get(historyIndex);
            int length = byteArray.length;

            maskBitmap = BitmapFactory.decodeByteArray(byteArray, 0, length).copy(Bitmap.Config.ARGB_8888, true);
            maskCanvas = new Canvas(maskBitmap);
        }
        else maskCanvas.drawColor(Color.WHITE); //return to first version
    }

    /**
     * Paths are painted into the mask on every call, not just on new points. In ERASE, SRC_ATOP
     * only changes mask pixels that still have alpha. In REPAIR, SRC writes the paint's own opaque
     * colour, so repaired pixels become fully visible again. resultBitmap is then cleared and
     * rebuilt from source plus mask.
     */
    public Bitmap composeResult()
    {
        if (tool != Mode.MAGIC)
        {
            if (tool == Mode.ERASE)
                repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            else
                repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); //overwrite colors

            maskCanvas.drawPath(erasePath, erasePaint);
            maskCanvas.drawPath(repairPath, repairPaint);
        }
        else applyMagicSelection();

        resultBitmap.setHasAlpha(true);
        outCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        outCanvas.drawBitmap(sourceBitmap, 0, 0, sourcePaint);
        outCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

        return resultBitmap;
    }

    /**
     * Starts from the decoded current snapshot rather than the live mask, so changing the
     * threshold reapplies the selection instead of stacking. Example: threshold 30 and seed colour
     * (100,100,100): a pixel (120,90,110) that the snapshot keeps is cleared, because every
     * channel is within 30. A pixel that maskPixels kept, that the snapshot does not keep, and
     * that differs by 30 or more in some channel gets back the source's own ARGB.
     */
    public void applyMagicSelection()
    {
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();
        if (magicPoint == null) return;

        int[] sample = new int[maskBitmap.getWidth() * maskBitmap.getHeight()];
        if (historyIndex >= history.size())
            historyIndex = history.size() - 1;
        Bitmap sampleBitmap = BitmapFactory.decodeByteArray((byte[]) history.get(historyIndex), 0, ((byte[]) history.get(historyIndex)).length);
        sampleBitmap.getPixels(sample, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

        //select pixel by color
        int x = (int)magicPoint.x;
        int y = (int)magicPoint.y;
        // A seed off the image, including the -1 value, leaves the mask unchanged.
        if (x >= width || x < 0 || y >= height || y < 0) return;
        int targetColor = sourcePixels[y * width + x];
        int targetRed = (targetColor >> 16) & 0xff;
        int targetGreen = (targetColor >> 8) & 0xff;
        int targetBlue = (targetColor) & 0xff;

        for (int h = 0; h < height; h++)
        {
            for (int w = 0; w < width; w++)
            {
                int maskIndex = h * width + w;
                int selectedAlpha = (sample[maskIndex] >> 24) & 0xff;
                int pixel = sourcePixels[maskIndex];
                int alpha = (pixel >> 24) & 0xff;
                int red = (pixel >> 16) & 0xff;
                int green = (pixel >> 8) & 0xff;
                int blue = (pixel) & 0xff;
                int maskAlpha = (maskPixels[maskIndex] >> 24) & 0xff;

                if (selectedAlpha > 0 && Math.abs(red - targetRed) < magicThreshold &&
                        Math.abs(green - targetGreen) < magicThreshold &&
                        Math.abs(blue - targetBlue) < magicThreshold)
                    sample[maskIndex] = 0;
                else if (maskAlpha > 0 && selectedAlpha == 0 && (Math.abs(red - targetRed) >= magicThreshold ||
                        Math.abs(green - targetGreen) >= magicThreshold ||
                        Math.abs(blue - targetBlue) >= magicThreshold))
                    sample[maskIndex] = alpha << 24 | red << 16 | green << 8 | blue;
            }
        }
        maskBitmap.setPixels(sample, 0, width, 0, 0, width, height);
    }

    public void setMagicThreshold(int threshold)
    {
        magicThreshold = threshold;
        invalidate();
    }

    /**
     * At the newest entry the index stays there, and the snapshot is reloaded anyway.
     */
    public void redo()
    {
        if (historyIndex < history.size() - 1)
            historyIndex++;
        else
            historyIndex = history.size() - 1;

        restoreHistory();
        invalidate();
    }

    /**
     * Leaves a single entry 0 holding the all-white mask.
     */
    public void reset()
    {
        erasePath.reset();
        repairPath.reset();

        maskCanvas.drawColor(Color.WHITE); //return to first version
        history.clear();
        historyIndex = -1;
        saveHistory();
        invalidate();
    }

    public void captureMaskPixels()
    {
        maskBitmap.getPixels(maskPixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        updateDestRect();

        // Normally recomposes from the mask. When showResult is set, the previous result is drawn
        // once and the flag cleared.
        if (!showResult)
        {
            canvas.drawBitmap(composeResult(), null, destRect, null);
        }
        else
        {
            canvas.drawBitmap(resultBitmap, null, destRect, null);
            showResult = false;
        }

        // The filled dot marks the finger. The ring marks the edited point, shifted up by
        // displacement. For brushes its diameter is the brush width times pinchScale, and REPAIR
        // adds smoothWidth.
        if (tool != Mode.MOVE) {
            canvas.drawCircle(touchPoint[0], touchPoint[1], 10, cursorFillPaint);

            if (tool == Mode.MAGIC) {
                canvas.drawCircle(touchPoint[0], touchPoint[1] - displacement, 20, cursorStrokePaint);
            } else {
                float radius = (tool == Mode.REPAIR ? strokeWidth + smoothWidth : strokeWidth) * pinchScale;
                canvas.drawCircle(touchPoint[0], touchPoint[1] - displacement, radius / 2, cursorStrokePaint);
            }
        }


        if (pendingSnapshot) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    saveHistory();
                }
            });
            pendingSnapshot = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;

        if (sourceBitmap == null)
            return;

        // Uses the smaller of the two fits, so the whole image shows. Example: a 1000x500 bitmap
        // in 800x800 has ratio 2 > 1, so baseScale is 800/1000 = 0.8.
        float bitmapRatio = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
        float canvasRatio = (float) w / h;

        if (bitmapRatio > canvasRatio)
            //fit width
            baseScale = (float) w / sourceBitmap.getWidth();
        else
            //fit height
            baseScale = (float) h / sourceBitmap.getHeight();

            // Runs after either branch. It must run before setMode(MAGIC), which writes to
            // magicPoint, and the values it holds here are view coordinates.
            magicPoint = new PointF(centerX, centerY);
            invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Every event, in any tool, updates the cursor position before dispatch.
        touchPoint = new float[]{event.getX(), event.getY()};

        switch (tool)
        {
            case MAGIC:
                handleMagicTouch(event);
                break;
            case ERASE:
                handleDrawTouch(event);
                break;
            case REPAIR:
                handleDrawTouch(event);
                break;
            case MOVE:
                handleMoveTouch(event);
                break;
        }
        return true;
    }

    public void setDisplacement(float y)
    {
        displacement = y;
        invalidate();
    }

    public void setMode(Mode mode)
    {
        // Entering MAGIC captures the mask for applyMagicSelection and seeds the selection at the
        // image point under the view centre. Leaving MAGIC saves the selected mask as a history
        // entry.
        if (mode == Mode.MAGIC)
        {
            captureMaskPixels();
            magicPoint.x = toImageX(centerX);
            magicPoint.y = toImageY(centerY);
        }
        if (tool == Mode.MAGIC)
            saveHistory();

        this.tool = mode;
        invalidate();
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // The factor multiplies the total, and the result is kept between 0.5 and 5 times the
            // fitted scale.
            pinchScale *= detector.getScaleFactor();

            //scale limit
            pinchScale = Math.max(0.5f, Math.min(pinchScale, 5.0f));
            invalidate();
            return true;
        }
    }


    public void setStrokeWidth(int width)
    {
        this.strokeWidth = width;
        erasePaint.setStrokeWidth(strokeWidth);
        // Repair strokes are wider than erase strokes by smoothWidth.
        repairPaint.setStrokeWidth(strokeWidth + smoothWidth);
        invalidate();
    }

    public void setSmoothWidth(int width)
    {
        this.smoothWidth = width;
        // smoothWidth is used as the erase paint's shadow radius and also widens the repair
        // stroke.
        erasePaint.setShadowLayer(smoothWidth, 0, 0, Color.BLACK);
        repairPaint.setStrokeWidth(strokeWidth + smoothWidth);
        invalidate();
    }

    public void undo()
    {
        // The index never drops below 0, so entry 0 (the all-white mask after initialize or reset)
        // is the oldest state undo can reach.
        if (historyIndex > 0)
            historyIndex--;
        else
            historyIndex = 0;

        if (historyIndex >= history.size())
            historyIndex = history.size() - 1;

        restoreHistory();
        invalidate();
    }
}
