/*
 * Builds the photo-frame editor screen, where a chosen photo sits on a movable, scalable and
 * rotatable image over a background layer, with a sticker layer on top. The photo comes from the
 * "URI" extra. Toolbar clicks in onClick launch child screens, pickers and choosers under request
 * codes, and onActivityResult routes each result into the background, the sticker layer or a
 * further screen. sourceBitmap is the one unblurred background bitmap that frame picks, gallery
 * picks, flips and blurs all read or replace. Filters always start from originalBitmap. Saving
 * captures the whole layout as a JPEG and hands its path to the share screen.
 */
package com.dalvaria.hoarding.photo.frame.Activity;

import adapter.StickerAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import stickers.DeleteIconEvent;
import stickers.DrawableSticker;
import stickers.FlipIconEvent;
import stickers.StickerIcon;

import com.dalvaria.hoarding.photo.frame.R;
import com.dalvaria.hoarding.photo.frame.Sticker.ScaleIconEvent;
import com.dalvaria.hoarding.photo.frame.Sticker.StickerView;
import com.dalvaria.hoarding.photo.frame.Text.TextActivity;

import filters.FilterAdapter;
import filters.FilterFactory;

import render.FilterCanvas;
import render.Rotation;
import render.ImageRenderer;
import render.ImageFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * One onClick handles every toolbar button and tells them apart by view id.
 */
public class MainActivity extends Activity implements
        View.OnClickListener {

    private Display display;
    private Point screenSize;
    /**
     * Used with screenHeight to size the center-cropped background after a gallery pick.
     */
    private int screenWidth;
    /**
     * Display height in pixels. It bounds both sides in decodeSampledBitmap and is the crop height
     * for gallery backgrounds.
     */
    private int screenHeight;
    private ImageView mainImageView;
    /**
     * Static, so its value is shared by all instances. onCreate overwrites it with the display
     * height.
     */
    private static int maxDimension = 720;
    /**
     * The photo loaded in onCreate. applyFilter is always given this bitmap, so choosing a new
     * filter replaces the previous one instead of stacking on it.
     */
    Bitmap originalBitmap;
    /**
     * Snapshot of imageMatrix taken when a gesture starts. Each move event rebuilds the transform
     * from it, so the offsets do not pile up event after event.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * The live transform of the main image. It is pushed to the view after every touch event.
     */
    private Matrix imageMatrix = new Matrix();
    RelativeLayout mainLayout;
    /**
     * Set by createTempFile when a gallery or shape pick starts. Request 111 writes the picked
     * image into it, and onDestroy deletes it.
     */
    public File tempImageFile = null;
    private TextView blurValueText;
    ImageView backgroundImage;
    /**
     * Latest blur result, shown as the background and recycled in onDestroy.
     */
    Bitmap blurredBitmap;
    /**
     * Static so the static addStickerFromDrawable can reach it. It holds the view of the most
     * recently created instance.
     */
    private static StickerView stickerView;
    /**
     * The unblurred background bitmap. Blur always reads from it, so moving the slider twice never
     * blurs an already blurred image. Flip replaces it with its mirror.
     */
    Bitmap sourceBitmap;
    private static final String TAG = "MainActivity";
    /**
     * The sticker gallery click listener reads stickerIds[position], so the order here is the
     * order of taps in that gallery.
     */
    public static Integer[] stickerIds = new Integer[]{
            R.drawable.cm_sticker_1,
            R.drawable.cm_sticker_2,
            R.drawable.cm_sticker_3,
            R.drawable.cm_sticker_4,
            R.drawable.cm_sticker_5,
            R.drawable.cm_sticker_6,
            R.drawable.cm_sticker_7,
            R.drawable.cm_sticker_8,
            R.drawable.cm_sticker_9,
            R.drawable.cm_sticker_10,
            R.drawable.cm_sticker_11,
            R.drawable.cm_sticker_12,
            R.drawable.cm_sticker_13,
            R.drawable.cm_sticker_14,
            R.drawable.cm_sticker_15,
            R.drawable.cm_sticker_16,
            R.drawable.cm_sticker_17,
            R.drawable.cm_sticker_18,
            R.drawable.cm_sticker_19,
            R.drawable.cm_sticker_20,
            R.drawable.cm_sticker_21,
            R.drawable.cm_sticker_22,
            R.drawable.cm_sticker_23,
            R.drawable.cm_sticker_24,
            R.drawable.cm_sticker_25,
            R.drawable.cm_sticker_26,
            R.drawable.cm_sticker_27,
            R.drawable.cm_sticker_28,
            R.drawable.cm_sticker_29,
            R.drawable.cm_sticker_30,
            R.drawable.cm_sticker_31,
            R.drawable.cm_sticker_32,
            R.drawable.cm_sticker_33,
            R.drawable.cm_sticker_34,
            R.drawable.cm_sticker_35,
            R.drawable.cm_sticker_36,
            R.drawable.cm_sticker_37,
            R.drawable.cm_sticker_38,
            R.drawable.cm_sticker_39,
            R.drawable.cm_sticker_40,
            R.drawable.cm_sticker_41,
            R.drawable.cm_sticker_42,
            R.drawable.cm_sticker_43,
            R.drawable.cm_sticker_44,
            R.drawable.cm_sticker_45,
            R.drawable.cm_sticker_46,
            R.drawable.cm_sticker_47,
            R.drawable.cm_sticker_48,
            R.drawable.cm_sticker_49,
            R.drawable.cm_sticker_50,
            R.drawable.cm_sticker_51,
            R.drawable.cm_sticker_52,
            R.drawable.cm_sticker_53,
            R.drawable.cm_sticker_54,
            R.drawable.cm_sticker_55,
            R.drawable.cm_sticker_56,
            R.drawable.cm_sticker_57,
            R.drawable.cm_sticker_58,
            R.drawable.cm_sticker_59,
            R.drawable.cm_sticker_60,
            R.drawable.cm_sticker_61,
            R.drawable.cm_sticker_62,
            R.drawable.cm_sticker_63,
            R.drawable.cm_sticker_64,
            R.drawable.cm_sticker_65,
            R.drawable.cm_sticker_66,
            R.drawable.cm_sticker_67,
            R.drawable.cm_sticker_68,
            R.drawable.cm_sticker_69,
            R.drawable.cm_sticker_70,
            R.drawable.cm_sticker_70,
            R.drawable.cm_sticker_71,
            R.drawable.cm_sticker_72,
            R.drawable.cm_sticker_73,
            R.drawable.cm_sticker_74,
            R.drawable.cm_sticker_75,
            R.drawable.cm_sticker_76
    };
    /**
     * Indexed by the "result" extra of request 3. Entry 0 is decoded in onCreate as the first
     * background bitmap.
     */
    static Integer[] frameIds = new Integer[]{R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4};
    /**
     * Indexed by the "result" extra of request 2. Each entry is added as a sticker.
     */
    static Integer[] objectIds = new Integer[]{R.drawable.object_1, R.drawable.object_2, R.drawable.object_3, R.drawable.object_4};
    /**
     * Target of saveImage. Its path is passed to the share screen.
     */
    public File savedFile = null;
    private ImageFilter currentFilter;
    /**
     * Built once in onCreate. applyFilter reads its output size to configure each preview
     * renderer, then hands it the latest filter and image.
     */
    private ImageRenderer filterRenderer;
    private int pendingIndex = 0;
    /**
     * True for the gallery button and false for the shape button. Request 111 uses it to choose
     * between setting the background and opening the blend screen.
     */
    private boolean pickForBackground = true;
    Bitmap filteredBitmap;
    /**
     * Restores the normal background of the seven mode buttons and hides the sticker gallery, the
     * filter gallery and the blur slider. Callers run it first and then highlight their own
     * button, so only one mode looks active.
     */
    private void resetToolbarButtons() {
        findViewById(R.id.btn_object).setBackgroundResource(R.drawable.btn_object_normal);
        findViewById(R.id.btn_background).setBackgroundResource(R.drawable.btn_frame);
        findViewById(R.id.btn_shape).setBackgroundResource(R.drawable.btn_shape_normal);
        findViewById(R.id.btn_cut_off).setBackgroundResource(R.drawable.btn_cut_off);
        findViewById(R.id.btn_text).setBackgroundResource(R.drawable.text);
        findViewById(R.id.btn_filter).setBackgroundResource(R.drawable.btn_filter);
        findViewById(R.id.btn_sticker).setBackgroundResource(R.drawable.btn_sticker);
        findViewById(R.id.stickerGallery).setVisibility(View.GONE);
        findViewById(R.id.filterGallery).setVisibility(View.GONE);
        findViewById(R.id.blur_seek_layout).setVisibility(View.GONE);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream. Neither stream is closed
     * here, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * The directory is created before the mount state is checked. When it isn't MEDIA_MOUNTED,
     * the file goes to app-internal storage instead. The name is fixed, so every pick overwrites
     * the previous temp image.
     */
    private void createTempFile() {
        // Root of external storage. The app folder and temp subfolder are built under it.
        String dirPath = Environment.getExternalStorageDirectory().toString();
        // mkdirs also creates the app folder when that is missing.
        new File(dirPath + "/" + getString(R.string.app_name) + "/temp").mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.tempImageFile = new File(dirPath + "/" + getString(R.string.app_name) + "/temp/", "Image_1.jpg");
        } else {
            this.tempImageFile = new File(getFilesDir(), "Image_1.jpg");
        }
    }

    /**
     * Returns a blurred copy and leaves the input bitmap untouched. The U8_4 element means four
     * 8-bit channels per pixel. ScriptIntrinsicBlur.setRadius only accepts values above 0 and up
     * to 25, and throws otherwise. The seek listener passes its value plus one and catches any
     * exception.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int blurRadius) {
        // The copy is mutable so the blurred pixels can be written back into it with copyTo.
        Bitmap outputBitmap = bitmap.copy(bitmap.getConfig(), true);

        RenderScript renderScript = RenderScript.create(context);
        // The input allocation wraps the source pixels. The output allocation reuses its type, so
        // both have the same size and format.
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);

        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // A RenderScript context is created and destroyed on every call, so nothing is held
        // between blurs.
        renderScript.destroy();

        return outputBitmap;
    }

    /**
     * Exit finishes the activity. Cancel has an empty handler, and the dialog simply closes.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView, otherwise the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar, so the size read below covers the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        WindowManager manager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
        screenSize = new Point();
        // getSize fills screenSize in pixels. Its x and y become screenWidth and screenHeight.
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        // The chained assignment gives the display height to both screenHeight and the static
        // maxDimension.
        MainActivity.maxDimension = screenHeight = screenSize.y;

        // The launching intent must carry extras with a "URI" string; getExtras returns null when
        // there are none.
        String imageUri = getIntent().getExtras().getString("URI");
        mainLayout = findViewById(R.id.mainLayout);
        backgroundImage = findViewById(R.id.backgroundImage);

        // If loading fails the exception is dropped, originalBitmap stays null, and the view below
        // is given no image.
        try {
            originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    Uri.parse(imageUri));
        } catch (Exception e) {
        }
        mainImageView = findViewById(R.id.mainImgview);
        mainImageView.setImageBitmap(originalBitmap);
        mainImageView.setOnTouchListener(new MatrixTouchListener());

        // The same local is reused below for the filter gallery, so the sticker listener must be
        // attached before the reassignment.
        Gallery gallery = findViewById(R.id.stickerGallery);
        gallery.setAdapter(new StickerAdapter(this));

        gallery.setOnItemClickListener(stickerClickListener);
        findViewById(R.id.btn_cut_off).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_background).setOnClickListener(this);
        findViewById(R.id.btn_object).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_shape).setOnClickListener(this);

        findViewById(R.id.btn_save).setOnClickListener(this);
        gallery = findViewById(R.id.filterGallery);
        gallery.setAdapter(new FilterAdapter(this));
        gallery.setOnItemClickListener(filterClickListener);

        // currentFilter starts as a plain ImageFilter. setFilter later compares classes against
        // it.
        try {
            this.currentFilter = new ImageFilter();
            this.filterRenderer = new ImageRenderer(this.currentFilter);

        } catch (Exception e) {
        }
        SeekBar blurSeekBar = findViewById(R.id.blur_seek_bar);
        this.blurValueText = findViewById(R.id.blur_value);
        // Set before the listener is attached, so this initial value never reaches
        // onProgressChanged.
        blurSeekBar.setProgress(10);

        // Blur and flip work on this decoded frame until a frame pick or a gallery pick replaces
        // it.
        sourceBitmap = BitmapFactory.decodeResource(this.getResources(), frameIds[0]);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the blur radius, which is the seek value plus one. A value of 0 gives radius
            // 1, and 24 gives the maximum of 25.
            int progress;

            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                this.progress = progressValue + 1;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Blurs only when the thumb is released, so RenderScript runs once per drag rather
            // than on every step. The result becomes the background and the label shows the
            // radius.
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    blurredBitmap = MainActivity.blurBitmap(MainActivity.this, MainActivity.this.sourceBitmap, this.progress);

                    MainActivity.this.backgroundImage.setBackgroundDrawable(new BitmapDrawable(MainActivity.this.blurredBitmap));
                    MainActivity.this.blurValueText.setText("" + this.progress);
                } catch (Exception e) {
                }
            }
        });
        stickerView = findViewById(R.id.sticker_view);
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new ScaleIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        // Installs the delete, scale and flip handles on every sticker. Stickers stay editable
        // here, and save locks them.
        stickerView.setIcons(Arrays.asList(new StickerIcon[]{deleteIcon, scaleIcon, flipIcon}));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Each callback only logs, so sticker events do not change any activity state.
        stickerView.setStickerViewListener(new StickerView.StickerViewListener() {
            @Override
            public void onStickerClicked(stickers.Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(stickers.Sticker sticker) {
                Log.d(MainActivity.TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerFlipped(stickers.Sticker sticker) {
                Log.d(MainActivity.TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerZoomFinished(stickers.Sticker sticker) {
                Log.d(MainActivity.TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerTouchedDown(stickers.Sticker sticker) {
                Log.d(MainActivity.TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerAdded(stickers.Sticker sticker) {
                Log.d(MainActivity.TAG, "onStickerAdded");
            }

            @Override
            public void onDoubleTapped(stickers.Sticker sticker) {
                Log.d(MainActivity.TAG, "onDoubleTapped: double tap will be with two click");
            }

            @Override
            public void onStickerDragFinished(stickers.Sticker sticker) {
                Log.d(MainActivity.TAG, "onStickerDragFinished");
            }
        });
    }

    /**
     * Wraps the drawable in a new DrawableSticker on the shared sticker view. Sticker gallery
     * taps, object grid results and cut-off results all come through here.
     */
    public static void addStickerFromDrawable(Drawable drawable) {
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    // Drag with one finger, pinch to scale and rotate with two fingers.
    class MatrixTouchListener implements View.OnTouchListener {
        /**
         * downX and downY hold where the first finger landed; lastX and lastY the newest move
         * position.
         */
        float downX;
        float downY;
        float lastX;
        float lastY;
        ImageView touchedView;
        int touchMode;
        /**
         * Where the first finger landed. Drag offsets are measured from here, not from the
         * previous event.
         */
        PointF startPoint;
        /**
         * Pivot for scaling, set to the midpoint between the two fingers when the second one
         * lands.
         */
        PointF midPoint;
        /**
         * Finger distance when the second finger lands. Current distance divided by it gives the
         * scale factor.
         */
        float startSpacing;
        /**
         * Angle between the two fingers when the second one lands. Rotation applies the change
         * from it.
         */
        private float startRotation;

        MatrixTouchListener() {
            this.touchMode = 0;
            this.startPoint = new PointF();
            this.midPoint = new PointF();
            // Starts at 1, so the divisor is nonzero even before the first two-finger gesture sets
            // it.
            this.startSpacing = 1.0f;
        }

        public boolean onTouch(View view, MotionEvent event) {
            this.touchedView = (ImageView) view;
            // The mask strips the pointer index from the action. touchMode is 0 for idle, 1 for a
            // one-finger drag and 2 for a two-finger scale and rotate.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshot the transform so the whole drag is measured against the state at
                    // touch down.
                    MainActivity.this.savedMatrix.set(MainActivity.this.imageMatrix);
                    this.startPoint.set(event.getX(), event.getY());
                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.touchMode = 1;
                    break;
                case MotionEvent.ACTION_UP:
                    this.touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    boolean mayBeClickX = Math.abs(Math.abs(this.downX) - Math.abs(this.lastX)) > 10.0f;
                    boolean mayBeClickY = Math.abs(Math.abs(this.downY) - Math.abs(this.lastY)) > 10.0f;
                    if (this.touchMode == 1) {
                        // Reset, then apply the total offset since touch down. Down at (100, 200)
                        // and now at (130, 180) translates by (30, -20).
                        MainActivity.this.imageMatrix.set(MainActivity.this.savedMatrix);
                        MainActivity.this.imageMatrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                    } else if (this.touchMode == 2) {
                        float newSpacing = calcSpacing(event);
                        MainActivity.this.imageMatrix.set(MainActivity.this.savedMatrix);
                        // Scaling only applies while the fingers are more than 10 px apart. Going
                        // from a start spacing of 200 to 300 gives a factor of 1.5 around
                        // midPoint.
                        if (newSpacing > 10.0f) {
                            float scale = newSpacing / this.startSpacing;
                            MainActivity.this.imageMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                        }
                        // Rotation pivots on the view's center, not the finger midpoint. Going
                        // from a start angle of 30 to 45 degrees rotates by 15.
                        MainActivity.this.imageMatrix.postRotate(calcRotation(event) - this.startRotation, this.touchedView.getMeasuredWidth() / 2, this.touchedView.getMeasuredHeight() / 2);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The second finger switches to two-finger mode, recording angle, spacing, a
                    // fresh matrix snapshot and the midpoint together, so the next move starts
                    // from an unchanged image.
                    this.startRotation = calcRotation(event);
                    this.startSpacing = calcSpacing(event);
                    MainActivity.this.savedMatrix.set(MainActivity.this.imageMatrix);
                    calcMidPoint(this.midPoint, event);
                    this.touchMode = 2;
                    break;
                // Lifting one of two fingers ends the gesture. Later moves change nothing until a
                // new first-finger down.
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = 0;
                    break;
            }
            // The matrix is pushed after every event, including up events where it has not
            // changed.
            this.touchedView.setImageMatrix(MainActivity.this.imageMatrix);
            // Consuming the down event is what makes the view receive the moves and ups that
            // follow.
            return true;
        }

        /**
         * atan2 gives the angle of the line from pointer 1 to pointer 0, converted to degrees in
         * the range -180 to 180.
         */
        private float calcRotation(MotionEvent event) {
            return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
        }

        private void calcMidPoint(PointF point, MotionEvent event) {
            point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        }

        /**
         * Euclidean distance between pointers 0 and 1. Offsets of 3 and 4 give 5.
         */
        private float calcSpacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((x * x) + (y * y));
        }
    }

    // Doubles the sample size until both dimensions fit within the screen height.
    private Bitmap decodeSampledBitmap(String path) {
        int width, height;
        BitmapFactory.Options bmpFactoryOptionsTemp = new BitmapFactory.Options();
        // First pass reads only the image size, without allocating pixels.
        bmpFactoryOptionsTemp.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmpFactoryOptionsTemp);
        width = bmpFactoryOptionsTemp.outWidth;
        height = bmpFactoryOptionsTemp.outHeight;
        bmpFactoryOptionsTemp.inJustDecodeBounds = false;
        bmpFactoryOptionsTemp.inSampleSize = 1;
        // With screenHeight 1920, a 4000 by 3000 image halves to 2000 by 1500 and then to 1000 by
        // 750, giving a sample size of 4.
        while (width > screenHeight || height > screenHeight) {
            width /= 2;
            height /= 2;
            bmpFactoryOptionsTemp.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, bmpFactoryOptionsTemp);
    }
    /**
     * Back asks for confirmation through the dialog instead of closing at once.
     */
    public void onBackPressed() {
        showExitDialog();
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cut_off:
                resetToolbarButtons();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request 123. A chosen image is forwarded to the cut-off eraser under request 4,
                // whose result becomes a sticker.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 123);
                findViewById(R.id.btn_cut_off).setBackgroundResource(R.drawable.btn_cut_off_hover);
                return;
            case R.id.btn_flip:
                try {
                    Matrix matrixforFlip = new Matrix();
                    // Scaling x by -1 mirrors horizontally. Flipping twice restores the original
                    // orientation.
                    matrixforFlip.postScale(-1.0f, 1.0f);
                    // Replaces sourceBitmap, so a later blur starts from the mirrored image.
                    sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrixforFlip, true);
                    backgroundImage.setBackgroundDrawable(new BitmapDrawable(sourceBitmap));
                } catch (Exception e) {
                }
                return;
            case R.id.btn_gallery:
                Intent intentPick = new Intent(Intent.ACTION_PICK);
                intentPick.setType("image/*");
                startActivityForResult(intentPick, 111);
                // Runs right after the picker starts. The result arrives later, so tempImageFile
                // is set before request 111 writes into it.
                createTempFile();
                this.pickForBackground = true;
                return;

            case R.id.btn_text:
                resetToolbarButtons();
                Intent textIntent = new Intent(this, TextActivity.class);
                // Request 1 has no case in onActivityResult, so whatever the text screen returns
                // is not handled here.
                textIntent.putExtra("SelectObjectCode", 4);
                startActivityForResult(textIntent, 1);
                findViewById(R.id.btn_text).setBackgroundResource(R.drawable.text_selected);
                return;

            case R.id.btn_background:
                resetToolbarButtons();
                findViewById(R.id.btn_background).setBackgroundResource(R.drawable.btn_frame_hover);
                findViewById(R.id.blur_seek_layout).setVisibility(View.VISIBLE);
                // The grid opens in mode 2 under request 3. The blur slider stays shown so the
                // chosen frame can be blurred next.
                Intent frameIntent = new Intent(getBaseContext(), GridLayoutActivity.class);
                frameIntent.putExtra("SelectObjectCode", 2);
                startActivityForResult(frameIntent, 3);
                return;

            case R.id.btn_shape:
                resetToolbarButtons();
                // The same image pick as the gallery button. pickForBackground false sends the
                // result to the blend screen instead of the background.
                Intent shapePickIntent = new Intent(Intent.ACTION_PICK);
                shapePickIntent.setType("image/*");
                startActivityForResult(shapePickIntent, 111);
                createTempFile();
                this.pickForBackground = false;
                findViewById(R.id.btn_shape).setBackgroundResource(R.drawable.btn_shape_hover);
                return;

            case R.id.btn_object:
                resetToolbarButtons();
                Intent objectIntent = new Intent(getBaseContext(), GridLayoutActivity.class);
                // Mode 1 of the grid under request 2. The chosen index selects from objectIds.
                objectIntent.putExtra("SelectObjectCode", 1);
                startActivityForResult(objectIntent, 2);
                findViewById(R.id.btn_object).setBackgroundResource(R.drawable.btn_object_hover);
                return;

            case R.id.btn_save:
                // The sticker view is locked before saveImage captures the layout.
                stickerView.setLocked(true);

                saveImage();
                // saveImage has already started the share screen and finished this activity. This
                // then closes the eraser screen through its static instance.
                EraserActivity.instance.finish();

                finish();
                return;

            case R.id.btn_filter:
                resetToolbarButtons();
                findViewById(R.id.btn_filter).setBackgroundResource(R.drawable.btn_filter_hover);
                findViewById(R.id.filterGallery).setVisibility(View.VISIBLE);
                return;

            case R.id.btn_sticker:
                resetToolbarButtons();
                findViewById(R.id.btn_sticker).setBackgroundResource(R.drawable.btn_sticker_hover);
                findViewById(R.id.stickerGallery).setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }

    }
    AdapterView.OnItemClickListener stickerClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // The tapped position indexes stickerIds, and that drawable is added as a new sticker.
            MainActivity.addStickerFromDrawable(ContextCompat.getDrawable(MainActivity.this, stickerIds[position]));
        }
    };
    /**
     * Any result but RESULT_OK is ignored. The handled request codes are 2 for the
     * object grid, 3 for the background grid, 4 for the cut-off eraser, 111 for gallery picks and
     * 123 for the cut-off chooser. Request 1 (text) has no case.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The grid returns a position under "result". It indexes objectIds and the
                    // drawable becomes a sticker.
                    addStickerFromDrawable(ContextCompat.getDrawable(this, objectIds[data.getExtras().getInt("result")]));
                    return;
                case 3:
                    int position = data.getExtras().getInt("result");
                    // The shown background and sourceBitmap are updated together, so later blur
                    // and flip act on the new frame.
                    backgroundImage.setBackgroundResource(frameIds[position]);
                    sourceBitmap = BitmapFactory.decodeResource(this.getResources(),
                            frameIds[position]);
                    return;
                case 4:
                    try {
                        // The eraser returns the cut image's URI under "orignal_uri". It is
                        // streamed into a drawable and added as a sticker.
                        Uri uri = Uri.parse(data.getExtras().getString("orignal_uri"));
                        try {
                            InputStream in = getContentResolver().openInputStream(uri);
                            addStickerFromDrawable(Drawable.createFromStream(in, uri.toString()));
                            in.close();
                            return;
                        } catch (FileNotFoundException e) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 111:
                    try {
                        // The picked content is copied to the temp file first, so it can then be
                        // decoded by path with sampling.
                        InputStream is = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fos = new FileOutputStream(this.tempImageFile);
                        copyStream(is, fos);
                        fos.close();
                        is.close();
                        if (this.pickForBackground) {
                            this.sourceBitmap = decodeSampledBitmap(this.tempImageFile.getAbsoluteFile().toString());
                            // extractThumbnail scales and center-crops to the target size. A 1080
                            // by 1920 screen gives a 1000 by 1920 background.
                            this.sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, screenWidth - 80, screenHeight);
                            this.backgroundImage.setBackgroundDrawable(new BitmapDrawable(this.sourceBitmap));
                            return;
                        }
                        // Shape picks open the blend screen with the temp file path. Nothing comes
                        // back from it, since it is started without a request code.
                        Intent intent = new Intent(getApplicationContext(), BlandeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ImageUri", this.tempImageFile.getAbsoluteFile().toString());
                        bundle.putInt("SelectObjectCode", 4);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                        return;
                    }
                case 123:
                    // Without a data URI there is nothing to cut, so the error toast is shown.
                    if (resultCode == RESULT_OK && data.getData() != null) {
                        Intent cutOffIntent = new Intent(this, CutOffEraserActivity.class);
                        Bundle cutOffBundle = new Bundle();
                        cutOffBundle.putString("ImageUri", data.getData().toString());
                        cutOffBundle.putInt("SelectObjectCode", 4);
                        cutOffIntent.putExtras(cutOffBundle);
                        startActivityForResult(cutOffIntent, 4);
                        return;
                    }
                    Toast.makeText(getApplicationContext(), R.string.error_occured, Toast.LENGTH_LONG).show();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the temp image, then recycles the three bitmaps. These steps share one try
        // block, so an exception at any step skips the steps after it.
        try {
            if (this.tempImageFile.exists()) {
                this.tempImageFile.delete();
            }
            if (!this.originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            if (!this.blurredBitmap.isRecycled()) {
                blurredBitmap.recycle();
            }
            if (!this.filteredBitmap.isRecycled()) {
                filteredBitmap.recycle();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Writes the composed layout as a JPEG and then opens the share screen. The file name adds
     * hour, minute, second, day, month and year to "PEraser".
     */
    protected void saveImage() {
        String fileName = "PEraser" + new SimpleDateFormat("HH_mm_ss_dd_MM_yyyy").format(new Date()) + ".jpg";
        String dirPath = Environment.getExternalStorageDirectory().toString();
        new File(dirPath + "/" + getString(R.string.app_name)).mkdir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.savedFile = new File(dirPath + "/" + getString(R.string.app_name) + "/" + fileName);
            try {
                // Opening and closing the stream creates an empty file at the target path before
                // the image is written.
                new FileOutputStream(this.savedFile).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without mounted external storage, the output goes to the app's files directory under
            // the fixed name "File_".
            this.savedFile = new File(getFilesDir(), "File_");
        }
        mainLayout.setDrawingCacheEnabled(true);
        int width = mainLayout.getMeasuredWidth();
        int height = mainLayout.getMeasuredHeight();
        // Lays out the layout at its measured size so the drawing cache is built at that size.
        mainLayout.layout(0, 0, width, height);

        // The cached bitmap is the whole layout as drawn, so background, image and stickers are
        // saved as one picture.
        Bitmap b = mainLayout.getDrawingCache(true);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.savedFile);
            // JPEG at quality 90. The stream is closed only when compress returns normally.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mainLayout.setDrawingCacheEnabled(false);
        Toast.makeText(this, String.format("Image save at %s/%s.", dirPath + "/" + getString(R.string.app_name), fileName), Toast.LENGTH_LONG).show();
        try {
            // The media scan lets gallery apps see the new file. The completion callback does
            // nothing.
            MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{savedFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            Log.i("inCathc Block", "Hello welcome in catch blocke");
            System.out.println("error is==" + e);
        }

        Intent intent = new Intent(this.getApplicationContext(), ShareActivity.class);
        intent.putExtra("ImageUri", savedFile.getAbsolutePath());
        startActivity(intent);
        // Finishing here means the save button's own finish call runs on an activity that is
        // already finishing.
        finish();
    }
    AdapterView.OnItemClickListener filterClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // FilterFactory turns the tapped position into a filter, and setFilter decides whether
            // to apply it.
            MainActivity.this.setFilter(FilterFactory.create(MainActivity.this, position));
        }
    };
    private void setFilter(ImageFilter newFilter) {
        // With a current filter, the new one is applied only when it is non-null and of a
        // different class. Tapping a filter of the current class again does nothing.
        if (this.currentFilter == null || !(newFilter == null || this.currentFilter.getClass().equals(newFilter.getClass()))) {
            this.currentFilter = newFilter;
            filteredBitmap = applyFilter(this.originalBitmap);
            this.mainImageView.setImageBitmap(this.filteredBitmap);
        }
    }
    public Bitmap applyFilter(Bitmap src) {
        // Each call builds a fresh renderer for the current filter, sized from the shared
        // renderer's output width and height.
        ImageRenderer renderer = new ImageRenderer(this.currentFilter);
        renderer.configure(Rotation.NORMAL, this.filterRenderer.getOutputWidth(), this.filterRenderer.getOutputHeight());
        // An offscreen canvas sized to the source bitmap renders the preview. It is released once
        // its bitmap has been read.
        FilterCanvas renderPreview = new FilterCanvas(src.getWidth(), src.getHeight());
        renderPreview.addRenderer(renderer);
        renderer.setImage(src, false);
        Bitmap b = renderPreview.getBitmap();
        renderPreview.release();
        // The shared renderer then takes the same filter and image. Its output size is what the
        // next call configures with.
        this.filterRenderer.setFilter(this.currentFilter);
        this.filterRenderer.setImage(src, false);
        return b;
    }
}
