/*
 * Checks two Material internals under Robolectric. TextPaintHelper caches a measured text width
 * until it is marked dirty, re-measures and invalidates its owner when a font arrives late, and
 * takes its paint color from the owner's drawable state. ThemeOverlayWrapper wraps a context only
 * when the attributes carry materialThemeOverlay. The anonymous owner is shared by the helper
 * tests: it counts invalidate calls in invalidations and returns ownerState as its state, so a
 * test sets ownerState before it builds a helper.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.theme.wrapper.ThemeOverlayWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MaterialPiecesTest {

    /**
     * Counts the owner's invalidate calls; the font test expects 0 after a synchronous font and 1
     * after a late one.
     */
    private int invalidations;
    /**
     * State the owner reports from getState; it starts empty and the color test sets it to the
     * enabled state before the helper reads it.
     */
    private int[] ownerState = new int[0];

    private final TextPaintHelper.StateCallback owner = new TextPaintHelper.StateCallback() {
        @Override
        public void invalidate() {
            invalidations++;
        }

        @Override
        public boolean onStateChange(int[] state) {
            // Reports no change, so no check here depends on the owner redrawing for a state
            // change.
            return false;
        }

        @Override
        public int[] getState() {
            return ownerState;
        }
    };

    @Test
    public void textPaintHelperCachesTheWidthUntilDirtyAndTellsOfALateFont() throws Exception {
        TextPaintHelper helper = new TextPaintHelper(owner);
        // The first measure fills the cache; the longer text then gets the same width because the
        // dirty flag is still clear.
        float shortWidth = helper.getTextWidth("ab");
        assertEquals(helper.getTextPaint().measureText("ab"), shortWidth, 0);
        assertEquals("cached", shortWidth, helper.getTextWidth("a much longer text"), 0);
        helper.setTextWidthDirty(true);
        float longWidth = helper.getTextWidth("a much longer text");
        assertNotEquals(shortWidth, longWidth, 0);

        // The font callback is a private field, so reflection fetches it to fake a font arriving.
        Field field = TextPaintHelper.class.getDeclaredField("fontCallback");
        field.setAccessible(true);
        TextAppearanceFontCallback fonts = (TextAppearanceFontCallback) field.get(helper);
        // A synchronous font (second argument true) must neither invalidate the owner nor clear
        // the cache, so "ab" still gets the long text's width.
        fonts.onFontRetrieved(Typeface.MONOSPACE, true);
        assertEquals(0, invalidations);
        assertEquals("still cached", longWidth, helper.getTextWidth("ab"), 0);
        // A late font invalidates the owner once and marks the width dirty, so the next call
        // re-measures "ab" instead of returning the cached long width.
        fonts.onFontRetrieved(Typeface.MONOSPACE, false);
        assertEquals(1, invalidations);
        assertEquals("remeasured after the late font", shortWidth, helper.getTextWidth("ab"), 0);
    }

    @Test
    public void textPaintHelperPicksTheAppearanceColorForTheOwnersState() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(com.zenmedor.horoscope.R.style.AppTheme);
        // Set before the helper is built and the appearance applied, so the helper reads the
        // enabled state from the owner.
        ownerState = new int[]{android.R.attr.state_enabled};
        TextAppearance chip = new TextAppearance(app, R.style.TextAppearance_MaterialComponents_Chip);
        TextPaintHelper helper = new TextPaintHelper(owner);
        helper.setTextAppearance(chip, app);
        // Guards the test itself: if the chip color were the same in every state, the next check
        // could not tell which state was used.
        assertNotEquals(chip.textColor.getColorForState(new int[0], 0), chip.textColor.getColorForState(ownerState, 0));
        assertEquals(chip.textColor.getColorForState(ownerState, 0), helper.getTextPaint().getColor());
    }

    @Test
    public void themeOverlayWrapperWrapsOnlyWithMaterialThemeOverlay() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(com.zenmedor.horoscope.R.style.AppTheme);
        // With no attributes there is no overlay to apply, so the same context comes back
        // unwrapped.
        assertSame(app, ThemeOverlayWrapper.createWrappedContext(app, null, 0, 0));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        ContextThemeWrapper wrapped = (ContextThemeWrapper) ThemeOverlayWrapper.createWrappedContext(app, attrs, 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, wrapped.getThemeResId());
        assertSame(app, wrapped.getBaseContext());
        // Wrapping an already wrapped context with the same overlay returns it as it is instead of
        // nesting a second wrapper.
        assertSame("the same overlay is not layered twice", wrapped, ThemeOverlayWrapper.createWrappedContext(wrapped, attrs, 0, 0));
    }
}
