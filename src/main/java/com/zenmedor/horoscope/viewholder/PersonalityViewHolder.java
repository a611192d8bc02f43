/*
 * Shows a sign's personality traits text in a list row. onBind asks the HoroscopeSource for the
 * general traits unless this holder's cache already holds them. onResult hops to the main thread,
 * stores the text in the cache's summary slot and reveals it in place of the loading layout.
 * onError schedules a retry that the base class sends only while the row is attached.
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
 * Holder used to display person traits horoscope data
 */
public class PersonalityViewHolder extends HoroscopeViewHolder implements HoroscopeSource.TextCallback {

    private static final String TAG = SignUtils.getLogTag(PersonalityViewHolder.class);

    /**
     * These initializers run after the superclass constructor has set itemView, so findView
     * searches this row's layout.
     */
    private final RelativeLayout loadingLayout = findView(R.id.loadingLayout);
    private final TextView dayTextView = findView(R.id.dayTextView);
    private final TextView infoTextView = findView(R.id.infoTextView);

    /**
     * A per-holder cache: once filled, rebinding the same holder skips the request and goes
     * straight to showContent.
     */
    private final Horoscope cache = new Horoscope(sign);

    private final HoroscopeSource presenter;

    public PersonalityViewHolder(View view, ZodiacSign sign) {
        super(view, sign);
        this.presenter = SignUtils.createHoroscopeProvider(context, sign);
    }

    @Override
    public void onBind() {
        dayTextView.setText(R.string.personality_traits_text);
        // Both null and an empty string count as missing here, so an empty reply triggers a fresh
        // request on the next bind.
        if (TextUtils.isEmpty(cache.getSummary())) {
            loadingLayout.setVisibility(View.VISIBLE);
            infoTextView.setVisibility(View.GONE);
            presenter.getGeneralTraits(this);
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

    /**
     * A retry repeats only the request; the loading layout is still visible from onBind because
     * showContent has not run since.
     */
    private void requestData() {
        presenter.getGeneralTraits(this);
    }

    @Override
    public void onResult(String newText) {
        runOnMainThread(() -> saveAndShow(newText));
    }

    private void saveAndShow(String newText) {
        cache.setSummary(newText);
        showContent();
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        infoTextView.setText(Html.fromHtml(cache.getSummary()));
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        infoTextView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        infoTextView.startAnimation(anim);
    }
}
