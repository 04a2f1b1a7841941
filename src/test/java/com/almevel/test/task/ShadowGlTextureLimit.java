package com.almevel.test.task;

import com.almevel.mumuclass.lib_common.utils.ImageLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL, and EGLContext (a javax.* class, which Robolectric never instruments)
 * cannot be shadowed: the GPU query behind ImageLoader.getMaxBitmap reports nothing here, as on a
 * device without GLES, so the app's own fallback (3000) applies. Use with
 * {@code @Config(shadows = ShadowGlTextureLimit.class,
 * instrumentedPackages = "com.almevel.mumuclass.lib_common.utils.ImageLoader")}.
 */
@Implements(ImageLoader.class)
public class ShadowGlTextureLimit {

    @Implementation
    protected static int getGLESTextureLimitEqualAboveLollipop() {
        return 0;
    }
}
