/*
 * Wraps a Drawable in decorators chosen from settings: a scale-type wrapper with an optional focus
 * point, a matrix wrapper, an overlay-colour rounding wrapper, or rounded bitmap and colour
 * replacements. Each wrapping method returns its input unchanged when the drawable or its setting
 * is null, so callers can chain them. Both rounding paths copy their settings through the shared
 * helper at 96. The BITMAP_ONLY path may swap a child inside a nested parent chain. It finds that
 * chain's deepest parent with the walker at 103.
 */
package com.facebook.drawee.b;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.facebook.drawee.drawable.DrawableParent;
import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.drawable.g;
import com.facebook.drawee.drawable.i;
import com.facebook.drawee.drawable.j;
import com.facebook.drawee.drawable.k;
import com.facebook.drawee.drawable.l;

import javax.annotation.Nullable;

public class f {
    // Temporary drawable put into the root parent while its child is swapped for a rounded one
    private static final Drawable a_3;

    static {
        // Colour 0 is fully transparent in ARGB. One shared instance fills the slot only while the
        // real child is being replaced.
        a_3 = new ColorDrawable(0);
    }

    /**
     * Same as the three-argument form with no focus point, so the wrapper keeps its default focus.
     */
    @Nullable static Drawable a(@Nullable Drawable drawable, @Nullable ScalingUtils.ScaleType scaleType) {
        return a(drawable, scaleType, null);
    }

    /**
     * A wrapper is made only when both drawable and scale type are given. The focus point is
     * applied only if it is also non-null; otherwise the input comes back as is.
     */
    @Nullable static Drawable a(@Nullable Drawable drawable, @Nullable ScalingUtils.ScaleType scaleType, @Nullable PointF focusPoint) {
        if (drawable != null && scaleType != null) {
            l scaleTypeDrawable = new l(drawable, scaleType);
            if (focusPoint != null) {
                scaleTypeDrawable.a(focusPoint);
            }
            return scaleTypeDrawable;
        }
        return drawable;
    }

    /**
     * Either argument being null skips wrapping, so a missing matrix costs no extra layer.
     */
    @Nullable static Drawable a(@Nullable Drawable drawable, @Nullable Matrix matrix) {
        if (drawable == null || matrix == null) {
            return drawable;
        }
        return new g(drawable, matrix);
    }

    /**
     * Only the OVERLAY_COLOR mode wraps here. BITMAP_ONLY and any other mode return the drawable
     * untouched and are handled by the Resources overload instead. Rounding settings go on before
     * the overlay colour from d().
     */
    static Drawable a(@Nullable Drawable drawable, @Nullable e roundingParams) {
        if (drawable == null || roundingParams == null) {
            return drawable;
        }
        if (roundingParams.c() != e.a.OVERLAY_COLOR) {
            return drawable;
        }
        k overlayColorDrawable = new k(drawable);
        a((Rounded) overlayColorDrawable, roundingParams);
        overlayColorDrawable.a(roundingParams.d());
        return overlayColorDrawable;
    }

    /**
     * Handles only BITMAP_ONLY. When the drawable is an f, its chain is walked to the deepest
     * parent. Putting the placeholder in returns the current child, which is rounded and set back.
     * The outer drawable itself is returned unchanged.
     */
    static Drawable a(@Nullable Drawable drawable, @Nullable e roundingParams, Resources resources) {
        if (!(drawable == null || roundingParams == null)) {
            if (roundingParams.c() != e.a.BITMAP_ONLY) {
                return drawable;
            }

            if (drawable instanceof com.facebook.drawee.drawable.f) {
                DrawableParent topParent = a((com.facebook.drawee.drawable.f) drawable);
                topParent.a(b(topParent.a(a_3), roundingParams, resources));
                return drawable;
            }
            drawable = b(drawable, roundingParams, resources);
        }
        return drawable;
    }

    /**
     * A BitmapDrawable becomes an i sharing its bitmap and paint. A ColorDrawable becomes a j only
     * on API 11 and up. Any other type, or a ColorDrawable on older APIs, is returned unrounded.
     */
    private static Drawable b(Drawable drawable, e roundingParams, Resources resources) {
        if (drawable instanceof BitmapDrawable) {
            i roundedBitmapDrawable = new i(resources, ((BitmapDrawable) drawable).getBitmap(), ((BitmapDrawable) drawable).getPaint());
            a((Rounded) roundedBitmapDrawable, roundingParams);
            return roundedBitmapDrawable;
        } else if (Build.VERSION.SDK_INT < 11 || !(drawable instanceof ColorDrawable)) {
            return drawable;
        } else {
            j roundedColorDrawable = j.a((ColorDrawable) drawable);
            a((Rounded) roundedColorDrawable, roundingParams);
            return roundedColorDrawable;
        }
    }

    /**
     * Four settings are copied from the rounding parameters. The two-argument call receives f()
     * first and e() second, so changing that order changes meaning.
     */
    static void a(Rounded rounded, e roundingParams) {
        rounded.a(roundingParams.a());
        rounded.a(roundingParams.b());
        rounded.a(roundingParams.f(), roundingParams.e());
        rounded.a(roundingParams.g());
    }

    /**
     * Follows each parent's child while that child is itself a DrawableParent. It stops on a
     * non-parent child or on a parent that holds itself. For example, parent A holding parent B
     * holding a bitmap returns B.
     */
    static DrawableParent a(DrawableParent current) {
        while (true) {
            Drawable parentDrawable = current.a();
            if (parentDrawable == current || !(parentDrawable instanceof DrawableParent)) {
                return current;
            } else {
                current = (DrawableParent) parentDrawable;
            }
        }
    }
}
