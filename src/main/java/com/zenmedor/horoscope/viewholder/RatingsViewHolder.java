/*
 * Shows four ratings for a sign, each as a rating bar with a description. The constructor gathers
 * the bars and the description views into two lists in matching order. onBind requests today's
 * ratings unless the cache has items; onRatings hops to the main thread and stores the list.
 * showRatings then copies item i into bar i and text i. Errors schedule a retry that the base
 * class sends only while the row is attached.
 */
package com.zenmedor.horoscope.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.data.Horoscope;
import com.zenmedor.horoscope.data.RatingItem;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.presenter.HoroscopeSource;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Holder used to display some sign ratings
 */
public class RatingsViewHolder extends HoroscopeViewHolder implements HoroscopeSource.RatingsCallback {

    private static final String TAG = SignUtils.getLogTag(RatingsViewHolder.class);

    /**
     * Both lists are filled in the constructor in the same order, so index i of one pairs with
     * index i of the other.
     */
    private final ArrayList<MaterialRatingBar> ratingBars = new ArrayList<>();
    private final ArrayList<TextView> descriptionViews = new ArrayList<>();

    private final RelativeLayout loadingLayout = findView(R.id.loadingLayout);
    private final LinearLayout ratingsLayout = findView(R.id.ratingsLayout);

    private final Horoscope cache = new Horoscope(sign);

    private final HoroscopeSource presenter;

    public RatingsViewHolder(View view, ZodiacSign sign) {
        super(view, sign);

        this.presenter = SignUtils.createHoroscopeProvider(context, sign);

        ratingBars.add(findView(R.id.ratingBarSex));
        ratingBars.add(findView(R.id.ratingBarHustle));
        ratingBars.add(findView(R.id.ratingBarVibe));
        ratingBars.add(findView(R.id.ratingBarSuccess));

        descriptionViews.add(findView(R.id.loveDescriptionView));
        descriptionViews.add(findView(R.id.hustleDescriptionView));
        descriptionViews.add(findView(R.id.vibeDescriptionView));
        descriptionViews.add(findView(R.id.successDescriptionView));
    }

    @Override
    public void onBind() {
        // Only an empty cache starts a request; once items are stored, later binds of this holder
        // redraw them without the network.
        if (!cache.hasItems()) {
            loadingLayout.setVisibility(View.VISIBLE);
            ratingsLayout.setVisibility(View.GONE);
            presenter.getTodayRatings(this);
        } else {
            showRatings();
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
        presenter.getTodayRatings(this);
    }

    @Override
    public void onRatings(List<RatingItem> ratings) {
        // The post moves the cache write and all view updates onto the main thread.
        runOnMainThread(() -> saveAndShow(ratings));
    }

    private void saveAndShow(List<RatingItem> ratings) {
        cache.setItems(ratings);
        showRatings();
    }

    private void showRatings() {
        // The count of 4 matches the four bars and four description views added in the
        // constructor; a larger value would make get throw at index 4.
        int length = 4;
        for (int i = 0; i < length; i++) {
            RatingItem item = cache.getItem(i);
            // When getItem gives null for an index, that bar and its text are left as they were
            // and the loop goes on to fill the rest.
            if (item != null) {
                ratingBars.get(i).setRating(item.getValue());
                descriptionViews.get(i).setText(item.getText());
            }
        }
        loadingLayout.setVisibility(View.GONE);
        ratingsLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        ratingsLayout.startAnimation(anim);
    }
}
