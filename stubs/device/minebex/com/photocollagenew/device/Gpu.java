package minebex.com.photocollagenew.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's GPU (a renderer, not rebuilt here): Robolectric shadows, registered
 * in robolectric.properties, of GL (GLES20, GLUtils) and of the offscreen surface through which
 * GPUImage reaches EGL. Every shader passes its picture through unchanged: a draw copies the
 * texture on unit 0 into the bound framebuffer or onto the surface, and reading the surface gives
 * that picture back. So whatever GPUImage renders comes back as the picture it was given, while
 * GPUImage's own code (filters, renderer, its queue of GL tasks) runs for real.
 */
public class Gpu {

    private static final AtomicInteger names = new AtomicInteger(1);

    /** The GL context current on a thread. */
    static class State {
        Map<Integer, Bitmap> textures = new HashMap<>();
        Map<Integer, Integer> framebufferTextures = new HashMap<>();
        int[] boundTextures = new int[32];
        int activeUnit, framebuffer, viewportWidth, viewportHeight;
        Bitmap surface;
    }

    private static final ThreadLocal<State> current = ThreadLocal.withInitial(State::new);

    /**
     * GPUImage's offscreen surface, the one place where it reaches EGL and GL10 (which no shadow
     * reaches under Robolectric): it makes no EGL context, and reading it gives what the last draw
     * onto the surface left there. The renderer's own calls run as in the library.
     */
    @Implements(className = "jp.co.cyberagent.android.gpuimage.PixelBuffer", isInAndroidSdk = false)
    public static class Surface {
        @RealObject
        Object pixelBuffer;

        /** A new surface comes with a context of its own, with nothing in it. */
        @Implementation
        protected void __constructor__(int width, int height) {
            ReflectionHelpers.setField(pixelBuffer, "mWidth", width);
            ReflectionHelpers.setField(pixelBuffer, "mHeight", height);
            ReflectionHelpers.setField(pixelBuffer, "mThreadOwner", Thread.currentThread().getName());
            current.set(new State());
        }

        @Implementation
        protected void convertToBitmap() {
            Bitmap surface = current.get().surface;
            int width = ReflectionHelpers.getField(pixelBuffer, "mWidth");
            int height = ReflectionHelpers.getField(pixelBuffer, "mHeight");
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (surface != null) {
                new Canvas(bitmap).drawBitmap(surface, null, new Rect(0, 0, width, height), null);
            }
            ReflectionHelpers.setField(pixelBuffer, "mBitmap", bitmap);
        }

        /** Draws twice as the library does before it releases EGL, which is not there to release. */
        @Implementation
        protected void destroy() {
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(pixelBuffer, "mRenderer");
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
        }
    }

    @Implements(GLUtils.class)
    public static class Utils {

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            State state = current.get();
            state.textures.put(state.boundTextures[state.activeUnit], bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }

        @Implementation
        protected static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap) {
            // The whole texture is replaced and xoffset and yoffset are dropped, where GLUtils
            // writes the bitmap only into that region of the existing texture.
            texImage2D(target, level, bitmap, 0);
        }
    }

    @Implements(GLES20.class)
    public static class Gles20 {

        @Implementation
        protected static void glGenTextures(int n, int[] textures, int offset) {
            for (int i = 0; i < n; i++) {
                textures[offset + i] = names.getAndIncrement();
            }
        }

        @Implementation
        protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
            // Framebuffer names come from the texture counter, so a framebuffer never shares a
            // number with a texture, unlike GL, where each kind has names of its own.
            glGenTextures(n, framebuffers, offset);
        }

        @Implementation
        protected static int glCreateShader(int type) {
            return names.getAndIncrement();
        }

        @Implementation
        protected static int glCreateProgram() {
            return names.getAndIncrement();
        }

        /** Every shader compiles and every program links. */
        @Implementation
        protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
            params[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
            params[offset] = GLES20.GL_TRUE;
        }

        @Implementation
        protected static void glActiveTexture(int texture) {
            current.get().activeUnit = texture - GLES20.GL_TEXTURE0;
        }

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            State state = current.get();
            state.boundTextures[state.activeUnit] = texture;
        }

        @Implementation
        protected static void glBindFramebuffer(int target, int framebuffer) {
            current.get().framebuffer = framebuffer;
        }

        @Implementation
        protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
            State state = current.get();
            state.framebufferTextures.put(state.framebuffer, texture);
        }

        @Implementation
        protected static void glViewport(int x, int y, int width, int height) {
            current.get().viewportWidth = width;
            current.get().viewportHeight = height;
        }

        /** Passes the picture on unit 0 through, at the size of the viewport. */
        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            State state = current.get();
            Bitmap picture = state.textures.get(state.boundTextures[0]);
            // With no texture on unit 0 or an empty viewport, the target keeps what it had; GL
            // would still run the shader.
            if (picture == null || state.viewportWidth <= 0 || state.viewportHeight <= 0) {
                return;
            }
            Bitmap drawn = Bitmap.createScaledBitmap(picture, state.viewportWidth, state.viewportHeight, true);
            if (state.framebuffer == 0) {
                state.surface = drawn;
            } else {
                state.textures.put(state.framebufferTextures.get(state.framebuffer), drawn);
            }
        }
    }
}
