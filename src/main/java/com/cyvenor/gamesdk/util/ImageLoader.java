/*
 * Wraps Glide so callers load an image into an ImageView from a resource id, a drawable, a URI or
 * a URL in one call, with each request bound to the given Activity or Context. The prefix variants
 * put a fixed host before a relative path and then delegate to the URL loaders.
 */
package com.cyvenor.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * imageView加载器
 */
public final class ImageLoader {
    /**
     * 用于监听图片下载的成功与失败
     */
    public interface ImageLoadListener {
        void onLoadingComplete(ImageView imgView, GlideDrawable glideDrawable);

        void onLoadingError(String code);
    }

    private ImageLoader() {
        throw new AssertionError();
    }

    public static void loadDrawable(Activity activity, ImageView imageView, int resId) {
        // dontAnimate makes the image appear without Glide's transition animation, unlike the
        // other loaders here.
        Glide.with(activity)
                .load(resId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadImage(Activity activity, ImageView imageView, @DrawableRes int iconRes) {
        // Resolves the drawable eagerly on the calling thread and hands Glide the Drawable object,
        // whereas loadDrawable passes the resource id.
        Drawable ch = activity.getResources().getDrawable(iconRes);
        Glide.with(activity)
                .load(ch)
                .into(imageView);
    }

    public static void loadImage(Activity activity, ImageView imageView, Uri uri) {
        Glide.with(activity)
                .load(uri)
                .into(imageView);
    }

    public static void loadImage(Activity activity, ImageView imageView, String imgUrl) {
        Glide.with(activity)
                .load(imgUrl)
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String imgUrl) {
        // An Activity context is routed to the Activity overload so the request follows that
        // Activity's lifecycle; any other context goes straight to Glide.
        if (context instanceof Activity) {
            loadImage((Activity) context, imageView, imgUrl);
        } else {
            Glide.with(context)
                    .load(imgUrl)
                    .into(imageView);
        }
    }

    public static void loadImageWithoutPrefix(Activity activity, ImageView imageView, String imgUrl) {
        // The path is concatenated with no separator, so imgUrl must supply its own leading slash,
        // as in "/a.png".
        loadImage(activity, imageView, "https://images.example" + imgUrl);
    }

    public static void loadImageWithoutPrefix(Context context, ImageView imageView, String imgUrl) {
        loadImage(context, imageView, "https://images.example" + imgUrl);
    }
}
