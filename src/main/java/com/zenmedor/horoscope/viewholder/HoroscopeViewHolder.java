package com.zenmedor.horoscope.viewholder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;

/**
 * Base RecyclerView holder class with some common methods
 */
public class HoroscopeViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = SignUtils.getLogTag(HoroscopeViewHolder.class);

    protected final ZodiacSign sign;
    /**
     * Left null when the holder is built with no itemView.
     */
    protected Context context;
    private Runnable heldRetry;

    public HoroscopeViewHolder(View itemView, ZodiacSign sign) {
        super(itemView);
        if (itemView != null) {
            this.context = itemView.getContext();
        }
        this.sign = sign;
    }

    /**
     * Returns null when there is no itemView. The result takes whatever view type the caller
     * assigns it to.
     */
    public final <T extends View> T findView(int id) {
        if (itemView == null) {
            return null;
        }
        return itemView.findViewById(id);
    }

    public void onBind() {
    }

    /**
     * Runs a retry held back while the row was off screen.
     */
    public void onShown() {
        if (heldRetry != null) {
            Runnable retry = heldRetry;
            heldRetry = null;
            retry.run();
        }
    }

    public void onHidden() {
    }

    /**
     * Runs the retry while the row is on screen. Off screen, scrolled away or with its screen
     * closed, the retry is held and sends no request until onShown.
     */
    protected void retryWhileShown(Runnable retry) {
        if (itemView.isAttachedToWindow()) {
            retry.run();
        } else {
            heldRetry = retry;
        }
    }

    /**
     * Always posts, even from the main thread, so the action runs on a later loop pass rather than
     * inline.
     */
    protected void runOnMainThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
