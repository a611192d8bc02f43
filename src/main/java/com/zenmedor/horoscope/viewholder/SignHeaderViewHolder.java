/*
 * Fills a header row with the sign's name, image and date range from SignUtils resources, then
 * loads the sign's main facts text below them. onBind requests the facts unless this holder's
 * cache has them. onResult moves to the main thread and stores the text in the cache's ratings
 * slot, and showContent reveals it in place of the loading layout. Errors schedule a retry that
 * the base class sends only while the row is attached.
 */
package com.zenmedor.horoscope.viewholder;

import android.graphics.PorterDuff;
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.data.Horoscope;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.presenter.HoroscopeSource;

/**
 * Holder used to display sign image and some info
 */
public class SignHeaderViewHolder extends HoroscopeViewHolder implements HoroscopeSource.TextCallback {

    private static final String TAG = SignUtils.getLogTag(SignHeaderViewHolder.class);

    private final RoundedImageView signImage = findView(R.id.signRoundView);
    private final TextView signName = findView(R.id.signNameView);
    private final TextView signDate = findView(R.id.signDateView);

    private final Horoscope cache = new Horoscope(sign);

    private final HoroscopeSource presenter;

    /**
     * Assigned in the constructor rather than at declaration; either way the lookup happens after
     * the superclass has set itemView.
     */
    private final TextView infoText;
    private final RelativeLayout loadingLayout;

    public SignHeaderViewHolder(View view, ZodiacSign sign) {
        super(view, sign);
        this.presenter = SignUtils.createHoroscopeProvider(context, sign);
        this.loadingLayout = findView(R.id.loadingLayout);
        this.infoText = findView(R.id.infoTextView);
    }

    @Override
    public void onBind() {
        signName.setText(SignUtils.getSignNameRes(sign));
        signImage.setImageResource(SignUtils.getSignDrawableRes(sign));
        signDate.setText(SignUtils.getDateStringRes(sign));
        // SRC_ATOP paints white only over the image's opaque pixels, so the sign glyph turns white
        // while transparent areas stay clear.
        signImage.setColorFilter(context.getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
        // The facts text lives in the cache's ratings slot; this check, saveAndShow and
        // showContent must all use that same slot.
        if (TextUtils.isEmpty(cache.getRatings())) {
            loadingLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            presenter.getMainFacts(this);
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
        presenter.getMainFacts(this);
    }

    @Override
    public void onResult(String newText) {
        // Posting keeps the cache write and the view changes on the main thread.
        runOnMainThread(() -> saveAndShow(newText));
    }

    private void saveAndShow(String newText) {
        cache.setRatings(newText);
        showContent();
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(Html.fromHtml(cache.getRatings()));
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        // Each showContent loads a new animation, so the zoom plays on every reveal, including
        // rebinds served from the cache.
        infoText.startAnimation(anim);
    }
}
