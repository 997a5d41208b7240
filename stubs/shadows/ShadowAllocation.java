/*
 * Stand-in for the host: a Robolectric shadow of RenderScript's Allocation, whose copyTo does
 * nothing there. It keeps the bytes that ShadowScriptIntrinsicBlur wrote into it and copies them
 * into the bitmap.
 */
package shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Allocation.class)
public class ShadowAllocation {
    byte[] pixels;

    @Implementation
    protected void copyTo(Bitmap bitmap) {
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
    }
}
