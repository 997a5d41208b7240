/*
 * Lets the user pick a frame or an object from MainActivity's arrays, shown in a three-column
 * grid, and returns the picked index to the caller that started it for a result.
 */
package com.dalvaria.hoarding.photo.frame.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import adapter.StickerAdapter;

/**
 * A grid of MainActivity's frames (SelectObjectCode 2) or objects (1); a tap returns its position
 * as "result".
 */
public class GridLayoutActivity extends Activity implements AdapterView.OnItemClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Any code other than 2, a missing extra included, shows the objects.
        Integer[] ids = getIntent().getIntExtra("SelectObjectCode", 1) == 2 ? MainActivity.frameIds : MainActivity.objectIds;
        grid.setAdapter(new StickerAdapter(this, ids));
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is returned, not the drawable id, so the caller must look it up in the same
        // array it asked for.
        setResult(RESULT_OK, new Intent().putExtra("result", position));
        finish();
    }
}
