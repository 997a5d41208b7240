/*
 * Reuses the eraser screen but, instead of opening the editor, sends the erased picture's file uri
 * back to the caller that started it for a result.
 */
package com.dalvaria.hoarding.photo.frame.Activity;

import android.content.Intent;
import android.net.Uri;

/**
 * The eraser on a picture that the editor picked for a cut-out; done returns the erased PNG's uri
 * to the editor as "orignal_uri".
 */
public class CutOffEraserActivity extends EraserActivity {

    @Override
    protected void onDone(Uri result) {
        setResult(RESULT_OK, new Intent().putExtra("orignal_uri", result.toString()));
        finish();
    }
}
