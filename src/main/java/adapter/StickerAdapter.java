/*
 * Feeds a list of drawable resource ids to a gallery or grid as square image cells. The
 * one-argument constructor uses MainActivity.stickerIds, and the other takes any array, such as
 * the frames or objects that GridLayoutActivity shows. Item ids are just positions, so a click
 * reports where in the array the drawable sits.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalvaria.hoarding.photo.frame.Activity.MainActivity;

/**
 * Shows drawables by resource id, one image an item, in the order of the given list.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final Integer[] drawableIds;

    public StickerAdapter(Context context) {
        // Keeps the array reference taken now, so reassigning MainActivity.stickerIds later does
        // not reach this adapter, though edits to the array's elements do.
        this(context, MainActivity.stickerIds);
    }

    public StickerAdapter(Context context, Integer[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public int getCount() {
        return drawableIds.length;
    }

    public Object getItem(int position) {
        return drawableIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell only when it is an ImageView; otherwise builds a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // A 64 dp square in pixels: at density 2.0 the cell is 128 by 128.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
