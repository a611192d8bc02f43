package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Caches the width of text measured with one TextPaint and passes font and appearance changes on
 * to a weakly held StateCallback.
 */
public class TextPaintHelper {

  private float measuredWidth;
  private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
  private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
    @Override
    public void onFontRetrievalFailed(int reason) {
      dirty = true;
      StateCallback delegate = callbackRef.get();
      if (delegate != null) delegate.invalidate();
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
      // A font resolved synchronously is already on the paint when the appearance call returns, so
      // only a late font marks the width stale and asks the owner to redraw.
      if (!fontResolvedSynchronously) {
        dirty = true;
        StateCallback delegate = callbackRef.get();
        if (delegate != null) delegate.invalidate();
      }
    }
  };

  private TextAppearance textAppearance;
  private boolean dirty = true;
  /**
   * Held weakly so the helper never keeps its owner alive; once the owner is collected,
   * notifications are silently dropped.
   */
  private WeakReference<StateCallback> callbackRef = new WeakReference<>(null);

  public TextPaintHelper(StateCallback callback) {
    setCallback(callback);
  }

  private float measureTextWidth(CharSequence text) {
    return text == null ? 0 : paint.measureText(text, 0, text.length());
  }

  /** Returns text appearance assigned to this helper instance. */
  public TextAppearance getTextAppearance() {
    return textAppearance;
  }

  /**
   * Returns the {@link TextPaint} associated with this helper.
   */
  public TextPaint getTextPaint() {
    return paint;
  }

  /** Returns the measured text width, remeasuring if the dirty flag is set. */
  public float getTextWidth(String text) {
    // The cached width ignores the text argument, so a caller that changes the text must call
    // setTextWidthDirty(true) first or it gets the old width back.
    if (!dirty) return measuredWidth;
    measuredWidth = measureTextWidth(text);
    dirty = false;
    return measuredWidth;
  }

  public void setCallback(StateCallback stateCallback) {
    callbackRef = new WeakReference<>(stateCallback);
  }

  /**
   * Sets the {@link TextAppearance} to be used for {@link TextPaint} metrics (including effects),
   * and applies it to the {@link TextPaint}.
   */
  public void setTextAppearance(TextAppearance textAppearance, Context context) {
    // Passing the same instance again does nothing. A null appearance is stored and the owner is
    // still notified, but the paint and the dirty flag are left as they were.
    if (this.textAppearance != textAppearance) {
      this.textAppearance = textAppearance;
      if (textAppearance != null) {
        // The owner's state goes on the paint first, so a state-dependent color is picked for it.
        StateCallback delegate = callbackRef.get();
        if (delegate != null) {
          paint.drawableState = delegate.getState();
        }
        textAppearance.updateDrawState(context, paint, fontCallback);
        textAppearance.updateMeasureState(context, paint, fontCallback);
        dirty = true;
      }

      StateCallback delegate = callbackRef.get();
      if (delegate != null) {
        delegate.invalidate();
        // The owner gets its own current state back so it can reapply state-dependent styling.
        delegate.onStateChange(delegate.getState());
      }
    }
  }

  /**
   * Setting text width dirty ensures that the text width is recalculated the next time {@link
   * #getTextWidth(String)} is called.
   */
  public void setTextWidthDirty(boolean textWidthDirty) {
    dirty = textWidthDirty;
  }

  /** Refreshes the font state used to measure text width. */
  public void refreshFont(Context context) {
    textAppearance.updateMeasureState(context, paint, fontCallback);
  }

  /** A delegate to consume text updates from {@link TextPaintHelper}. */
  public interface StateCallback {
    void invalidate();

    boolean onStateChange(int[] state);

    int[] getState();
  }
}
