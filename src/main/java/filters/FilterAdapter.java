/*
 * Lists the filter names from resources as simple gallery items; an item's position is what
 * FilterFactory.create turns into a filter.
 */
package filters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalvaria.hoarding.photo.frame.R;

/**
 * One item a filter, named from R.array.filters in the order FilterFactory.create reads.
 */
public class FilterAdapter extends ArrayAdapter<String> {

    public FilterAdapter(Context context) {
        super(context, android.R.layout.simple_gallery_item, context.getResources().getStringArray(R.array.filters));
    }
}
