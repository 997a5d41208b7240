/*
 * Stand-in for the host: Robolectric has no RenderScript engine, so ScriptIntrinsicBlur does no
 * work there. This shadow blurs for real in Java: a Gaussian of the given radius (sigma
 * 0.4 r + 0.6), run across then down, edges clamped, on the premultiplied bytes of the input
 * allocation's bitmap (kept by ShadowAllocation); the output allocation keeps the result.
 */
package shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    @RealObject
    private ScriptIntrinsicBlur realBlur;
    private float radius = 5;

    @Implementation
    protected void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation output) {
        Allocation input = ReflectionHelpers.getField(realBlur, "mInput");
        Bitmap bitmap = ((ShadowAllocation) Shadow.extract(input)).bitmap;
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        byte[] across = pass(pixels.array(), w, h, kernel, 1, 0);
        // Unlike RenderScript, which writes the blur into the output allocation's own memory, this
        // stub swaps in a new ARGB_8888 bitmap on the output's shadow.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(ByteBuffer.wrap(pass(across, w, h, kernel, 0, 1)));
        ((ShadowAllocation) Shadow.extract(output)).bitmap = result;
    }

    private static byte[] pass(byte[] in, int w, int h, float[] kernel, int dx, int dy) {
        byte[] out = new byte[in.length];
        int r = kernel.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Every pixel is read as four bytes here, whereas the real intrinsic also blurs
                // one-byte U8 allocations.
                for (int c = 0; c < 4; c++) {
                    float acc = 0;
                    for (int i = -r; i <= r; i++) {
                        int sx = Math.max(0, Math.min(w - 1, x + i * dx));
                        int sy = Math.max(0, Math.min(h - 1, y + i * dy));
                        acc += kernel[i + r] * (in[(sy * w + sx) * 4 + c] & 255);
                    }
                    out[(y * w + x) * 4 + c] = (byte) Math.round(acc);
                }
            }
        }
        return out;
    }
}
