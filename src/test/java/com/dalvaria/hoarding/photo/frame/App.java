/*
 * Test helpers that walk the app screen by screen under Robolectric. They build test pictures as
 * PNG files, start the launcher and answer its gallery pick, follow started activities and hand
 * results back, and send clicks, taps and drags. Each started or requested intent is used up when
 * read, so the helpers must be called in the order the screens open one another.
 */
package com.dalvaria.hoarding.photo.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvaria.hoarding.photo.frame.Activity.EraserActivity;
import com.dalvaria.hoarding.photo.frame.Activity.GridLayoutActivity;
import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app as a user would: from the launcher, through the screens it opens. */
public final class App {

    /** A PNG file of the given size, the left half red and the right half blue. */
    public static File picture(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        Canvas canvas = new Canvas(bitmap);
        // Only the right half takes the blue; with an odd width such as 5 the clip starts at
        // column 2, so blue covers 3 columns.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(0xFF0000FF);
        return save(bitmap);
    }

    public static File save(Bitmap bitmap) throws IOException {
        // A fresh temporary file on each call, so pictures from different tests do not overwrite
        // one another.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the launcher and answers its gallery pick with the file. */
    public static EraserActivity startEraser(File picture) {
        // setup runs onCreate, which without an "ImageUri" extra sends the gallery pick that
        // answer replies to.
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class).setup().get();
        answer(eraser, new Intent().setData(Uri.fromFile(picture)));
        // Runs work posted to the main thread so the eraser has its picture before the caller goes
        // on.
        ShadowLooper.idleMainLooper();
        return eraser;
    }

    /** Answers the activity's last request with RESULT_OK and the data. */
    public static void answer(Activity activity, Intent data) {
        // Reading the request removes it, so a later call sees the next one.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** The launcher on the picture, done at once: the editor as the app opens it. */
    public static MainActivity openEditor(File picture) {
        EraserActivity eraser = startEraser(picture);
        // Done with nothing erased saves the picture and starts the editor with its file uri under
        // "URI".
        eraser.findViewById(R.id.btn_done).performClick();
        return follow(eraser, MainActivity.class);
    }

    /** Builds and shows the activity that the given one started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds the activity that the given one started for a result, lets the action work it, and
     * hands its result back.
     */
    public static <T extends Activity> T through(Activity from, Class<T> type, Consumer<T> action) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // Built from the request's own intent, so it sees the same extras the app sent.
        T child = Robolectric.buildActivity(type, request).setup().get();
        action.accept(child);
        // The child's result is read after the action, so the action must make the child set one,
        // as a grid tap or a done click does.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    /** Clicks btn_background or btn_object and taps the item at the position in the grid. */
    public static void choose(MainActivity editor, int button, int position) {
        editor.findViewById(button).performClick();
        // GridLayoutActivity sets the grid as its content view, so it is the content frame's only
        // child; the position doubles as the id, and the null view is fine because the grid's
        // handler reads only the position.
        through(editor, GridLayoutActivity.class, grid -> ((GridView) ((ViewGroup) grid.findViewById(
                android.R.id.content)).getChildAt(0)).performItemClick(null, position, position));
    }

    /** The picture that the editor's mainImgview shows. */
    public static Bitmap shown(MainActivity editor) {
        // Assumes the editor shows the picture through a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainImgview)).getDrawable()).getBitmap();
    }

    public static Bitmap draw(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A one-finger drag from (x0, y0) to (x1, y1) in four moves. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Every event shares down time t, and later events step by 1 ms; a drag from x 0 to 100
        // moves through 25, 50, 75 and 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    public static void tap(View view, float x, float y) {
        // A zero-length drag never passes the touch slop, so a StickerView reads it as a click.
        drag(view, x, y, x, y);
    }
}
