/*
 * Static helpers that load images into ImageViews with Glide, from a URL, a File or a drawable
 * resource, some turning the result into a circular drawable, plus a RenderScript blur and a probe
 * of the GPU's maximum texture size. The long-image loaders call getMaxBitmap, which picks an
 * off-screen EGL probe or a direct GLES10 query by API level and clamps the result, then use it as
 * the height bound of the requested size. The only shared state is the static RenderScript context
 * that blurBitmap creates once and reuses.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almevel.mumuclass.lib_common.R;

import java.io.File;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class ImageLoader {

    /**
     * Created lazily by the first blurBitmap call and reused by every later call; nothing here
     * destroys it.
     */
    public static RenderScript rs;

    /**
     * Blurs a copy of the bitmap at radius 25 and returns the new ARGB_8888 bitmap of the same
     * size. The input bitmap is recycled, so callers must not draw or reuse it after this returns.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Instantiate a new Renderscript
        if (rs == null)
            rs = RenderScript.create(context);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // The script reads from the first allocation and writes to the second, so both must have
        // the same dimensions, which the size-matched outBitmap guarantees.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur
        //Radius range (0 < radius <= 25) 25：最模糊
        blurScript.setRadius(25f);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        // The blurred pixels stay inside allOut until copyTo moves them into outBitmap.
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //recycle the original bitmap
        bitmap.recycle();
        return outBitmap;
    }

    /**
     * Glide支持Bitmap最大尺寸由这里决定
     * 上限为4200，取不到时为3000
     */
    public static int getMaxBitmap() {
        int value;
        // From Lollipop on, the limit comes from a temporary EGL context built just for the query;
        // below it, GLES10 is asked directly, which reads from whatever GL context is current on
        // the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            value = getGLESTextureLimitEqualAboveLollipop();
        } else {
            value = getGLESTextureLimitBelowLollipop();
        }

        // Example: a device reporting 8192 gets 4200, one reporting 2048 gets 2048, and a probe
        // that yields 0, as when no EGL config matches, gets 3000.
        if (value > 4200) return 4200;
        else if (value <= 0) return 3000;

        return value;
    }

    /**
     * Reads GL_MAX_TEXTURE_SIZE into a one-element array.
     */
    private static int getGLESTextureLimitBelowLollipop() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    /**
     * Builds a throwaway display, config, 64x64 pbuffer surface and GLES 1 context so the texture
     * limit can be read off-screen, then unbinds and tears everything down. Returns 0 when no
     * config matches.
     */
    private static int getGLESTextureLimitEqualAboveLollipop() {
        final EGL10 egl = (EGL10) EGLContext.getEGL();

        final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Asks for an RGB, pbuffer-capable config at the main framebuffer level; only the first
        // match is kept.
        final int[] configurationsAttributes = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configurations = new EGLConfig[1];
        int[] numConfigurations = new int[1];
        egl.eglChooseConfig(display, configurationsAttributes, configurations, 1, numConfigurations);
        // With no config there is nothing to query, so the display is terminated before returning
        // 0.
        if (numConfigurations[0] == 0) {
            egl.eglTerminate(display);
            return 0;
        }

        final EGLConfig configuration = configurations[0];
        final int[] surfaceAttributes = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };
        // The pbuffer exists only so the context can be made current; its size does not enter the
        // result.
        final EGLSurface surface = egl.eglCreatePbufferSurface(display, configuration, surfaceAttributes);

        // Client version 1 matches the GLES10 call used for the query.
        final int[] contextAttributes = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL14.EGL_NONE
        };
        final EGLContext context = egl.eglCreateContext(display, configuration,
                EGL10.EGL_NO_CONTEXT, contextAttributes);

        // glGetIntegerv reads from the current context, so this context must be bound on this
        // thread first.
        egl.eglMakeCurrent(display, surface, surface, context);

        final int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Unbinding first releases the surface and context from this thread before they are
        // destroyed and the display terminated.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        return maxSize[0];
    }


    /**
     * 常规方法，可加载各种大小的图
     *
     * @param context
     * @param img
     * @param url
     */
    public static void load(final Context context, final ImageView img, String url) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
    }

    /**
     * 常规方法，可加载各种大小的图
     *
     * @param context
     * @param img
     * @param url
     */
    public static void load(final Context context, final ImageView img, String url, @DrawableRes int res) {
        // Fits the image inside the view, shows the library's loading icon while pending and the
        // given drawable on failure.
        Glide.with(context)
                .load(url)
                .fitCenter()
                .placeholder(R.drawable.icon_image_loading)
                .error(res)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
    }

    /**
     * 加载为圆形图片
     *
     * @param context
     * @param img
     * @param url
     * @param placeholder
     * @param size
     */
    public static void load(final Context context, final ImageView img, String url, @DrawableRes int placeholder, int size) {
        // Loads a centre-cropped bitmap and shows it as a circle; the same drawable serves as
        // placeholder and error image.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .centerCrop()
                .error(placeholder)
                .into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the default bitmap display, so the view
                        // gets the circular drawable instead of the square bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public static void loadFromFile(Context context, File file, ImageView imageView) {
        // Files load with the disk cache off, so each call decodes from the file again.
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);

    }

    public static void loadFromFile(Context context, File file, ImageView imageView, @DrawableRes int error) {
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(error)
                .into(imageView);
    }

    public static void loadFromFile(Context context, File file, ImageView imageView, float size) {
        // thumbnail(size) first shows a copy at that fraction of the full size, e.g. 0.1f for a
        // tenth, while the full image loads.
        Glide.with(context)
                .load(file)
                .thumbnail(size)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);

    }

    public static void loadCircleFromFile(final Context context, File file, final ImageView imageView) {
        // Same circular wrapping as the URL variant, without placeholder, error image or explicit
        // cache strategy.
        Glide.with(context)
                .load(file)
                .asBitmap()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public static void loadCircle(final Context context, @DrawableRes int resId, final ImageView imageView) {
        // Circular display of a drawable resource, using the same setResource override.
        Glide.with(context)
                .load(resId)
                .asBitmap()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 用于加载长图
     *
     * @param url
     * @param imageView
     * @param activity
     */
    public static void loadUrlAsBitmap(String url, ImageView imageView, Context activity) {

        // Backslashes in the URL become forward slashes first. The override box is screen width by
        // getMaxBitmap(), and fitCenter scales a tall image to fit inside it, e.g. inside
        // 1080x4200 on a 1080-wide screen reporting 8192. The context must be an Activity because
        // of the cast.
        Glide.with(activity)
                .load(url.replace("\\", "/"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .override(DisplayUtil.getScreenWidth((Activity) activity), ImageLoader.getMaxBitmap())
                .into(imageView);
    }

    /**
     * 用于加载长图
     *
     * @param file
     * @param imageView
     * @param activity
     */
    public static void loadUrlAsBitmap(File file, ImageView imageView, Activity activity) {
        // Same bounding box as the URL variant, with disk caching off and no fitCenter requested.
        Glide.with(activity)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(DisplayUtil.getScreenWidth(activity), ImageLoader.getMaxBitmap())
                .into(imageView);
    }

}
