package com.google.android.material.theme.wrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Wraps a view's context in the theme overlay named by materialThemeOverlay, so a component can
 * restyle itself without changing the caller's theme.
 */
public class ThemeOverlayWrapper {

  private static final int[] THEME_ATTRS =
      new int[] {android.R.attr.theme, R.attr.theme};

  private static final int[] APPEARANCE_ATTRS =
      new int[] {R.attr.materialThemeOverlay};

  /**
   * Obtains and applies a theme overlay from a {@link Context} and an {@link AttributeSet},
   * defaulting to {@code context} if no theme overlay is specified. If a theme overlay is
   * specified, a new {@link Context} is created, otherwise, {@code context} is returned.
   *
   * @param context the context to be wrapped.
   * @param attrs the attributes to extract the theme attribute from.
   * @return a context wrapping {@code context} with the specified overlay or {@code context} if no
   *     overlay is specified.
   */
  public static Context createWrappedContext(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int themeOverlayResourceId = resolveAppearanceId(context, attrs, defStyleAttr, defStyleRes);
    // A context that already wraps this exact overlay is returned as it is, so the same overlay is
    // not layered twice.
    boolean hasSameOverlay =
        context instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId;
    if (themeOverlayResourceId == 0 || hasSameOverlay) {
      return context;
    }

    Context wrappedContext = new ContextThemeWrapper(context, themeOverlayResourceId);
    // Applied with force=true over the overlay, so a theme set directly in the XML attributes wins
    // over materialThemeOverlay values.
    int overlayTheme = resolveThemeOverlayId(context, attrs);
    if (overlayTheme != 0) {
      wrappedContext.getTheme().applyStyle(overlayTheme, true);
    }
    return wrappedContext;
  }

  private static int resolveThemeOverlayId(Context context, AttributeSet attrs) {
    TypedArray themeOverlayTypedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
    int themeOverlayId = themeOverlayTypedArray.getResourceId(0, 0);
    int materialThemeOverlayId = themeOverlayTypedArray.getResourceId(1, 0);
    themeOverlayTypedArray.recycle();
    // android:theme takes priority. app:theme is used only when android:theme is absent, and 0
    // means neither is set.
    return themeOverlayId == 0 ? materialThemeOverlayId : themeOverlayId;
  }

  private static int resolveAppearanceId(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray appearanceTypedArray =
        context.obtainStyledAttributes(attrs, APPEARANCE_ATTRS, defStyleAttr, defStyleRes);
    // Is 0 when neither the attributes, defStyleAttr nor defStyleRes supply materialThemeOverlay,
    // which leaves the context unwrapped.
    int appearanceId = appearanceTypedArray.getResourceId(0, 0);
    appearanceTypedArray.recycle();
    return appearanceId;
  }
}
