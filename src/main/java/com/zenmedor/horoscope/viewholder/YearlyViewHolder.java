/*
 * Shows a sign's yearly text in a list row. onBind calls getYearly unless this holder's cache
 * already has the text. onResult moves to the main thread, stores the reply in the cache's
 * subtitle slot and swaps the loading layout for the formatted text. onError schedules a retry
 * that the base class sends only while the row is attached.
 */
package com.zenmedor.horoscope.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.data.Horoscope;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.presenter.HoroscopeSource;

/**
 * Holder used to display yearly horoscope data
 */
public class YearlyViewHolder extends HoroscopeViewHolder implements HoroscopeSource.TextCallback {

    private static final String TAG = SignUtils.getLogTag(YearlyViewHolder.class);

    /**
     * Field initializers run after the superclass constructor, so itemView is set when these views
     * are looked up.
     */
    private final RelativeLayout loadingLayout = findView(R.id.loadingLayout);
    private final TextView dayTextView = findView(R.id.dayTextView);
    private final TextView infoTextView = findView(R.id.infoTextView);

    /**
     * Kept per holder, so a later bind of the same holder reuses the fetched text without a
     * request.
     */
    private final Horoscope cache = new Horoscope(sign);

    private final HoroscopeSource presenter;

    public YearlyViewHolder(View view, ZodiacSign sign) {
        super(view, sign);
        this.presenter = SignUtils.createHoroscopeProvider(context, sign);
    }

    @Override
    public void onBind() {
        dayTextView.setText(R.string.yearly_text);
        // The yearly text lives in the subtitle slot; null or "" there starts a new request.
        if (TextUtils.isEmpty(cache.getSubtitle())) {
            loadingLayout.setVisibility(View.VISIBLE);
            infoTextView.setVisibility(View.GONE);
            presenter.getYearly(this);
        } else {
            showContent();
        }
    }

    /**
     * Retries every 2000 ms, and keeps retrying for as long as errors keep coming while the row is
     * on screen.
     */
    @Override
    public void onError() {
        // retry the request after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> retryWhileShown(() -> requestData()), 2000);
    }

    private void requestData() {
        presenter.getYearly(this);
    }

    @Override
    public void onResult(String newText) {
        // The post keeps the cache write and view updates on the main thread.
        runOnMainThread(() -> saveAndShow(newText));
    }

    private void saveAndShow(String newText) {
        cache.setSubtitle(newText);
        showContent();
    }

    private void showContent() {
        infoTextView.setText(Html.fromHtml(cache.getSubtitle()));
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        loadingLayout.setVisibility(View.GONE);
        infoTextView.setVisibility(View.VISIBLE);
        // A new animation is loaded on each call, so the zoom replays whenever the text is shown,
        // cached or fresh.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        infoTextView.startAnimation(anim);
    }
}
