/*
 * Resolves resource IDs from their names at run time, so SDK code can use layouts, strings,
 * drawables, styles, view IDs, colors, dimens and XML files without generated R constants. Each
 * method does the same steps with a different resource type: it takes the Resources and package
 * name from ImgoGameApplicationWrapper and calls getIdentifier. A name with no matching resource
 * gives 0, so callers should check for 0 before using the result. Nothing is cached, so each call
 * repeats the lookup.
 */
package com.cyvenor.gamesdk.core;

import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.annotation.XmlRes;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public final class ResourceIds {

    /**
     * The annotation lets lint check that the returned int is used where a layout ID is expected;
     * at run time it is a plain int.
     */
    @LayoutRes
    public static int getLayoutId(String resourceName) {
        // For a name such as "login_view", this asks for the layout entry of that name in the
        // package the wrapper reports; the result is 0 if there is none.
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String packageName = ImgoGameApplicationWrapper.getPackageName();
        return resources.getIdentifier(resourceName, "layout", packageName);
    }

    @StringRes
    public static int getStringId(String resourceName) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String packageName = ImgoGameApplicationWrapper.getPackageName();
        return resources.getIdentifier(resourceName, "string", packageName);
    }

    @DrawableRes
    public static int getDrawableId(String resourceName) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String packageName = ImgoGameApplicationWrapper.getPackageName();
        return resources.getIdentifier(resourceName, "drawable", packageName);
    }

    @StyleRes
    public static int getStyleId(String name) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String packageName = ImgoGameApplicationWrapper.getPackageName();
        return resources.getIdentifier(name, "style", packageName);
    }

    /**
     * ViewUtils.findView passes this result straight to findViewById, so an unknown name there is
     * searched for as ID 0.
     */
    @IdRes
    public static int getViewId(String id) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String packageName = ImgoGameApplicationWrapper.getPackageName();
        return resources.getIdentifier(id, "id", packageName);
    }

    @ColorRes
    public static int getColorId(String colorName) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String packageName = ImgoGameApplicationWrapper.getPackageName();
        return resources.getIdentifier(colorName, "color", packageName);
    }

    @DimenRes
    public static int getDimenId(String dimenName) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String packageName = ImgoGameApplicationWrapper.getPackageName();
        return resources.getIdentifier(dimenName, "dimen", packageName);
    }

    @XmlRes
    public static int getXmlId(String resourceName) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String packageName = ImgoGameApplicationWrapper.getPackageName();
        return resources.getIdentifier(resourceName, "xml", packageName);
    }
}
