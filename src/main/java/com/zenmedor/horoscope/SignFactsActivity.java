/*
 * Shows the trait list of one zodiac sign, chosen by the index in the "extra.sign" extra, under a
 * toolbar with an up caret and above a banner ad. onCreate checks the extra, titles the toolbar
 * with the sign name, starts the first ad request and fills the RecyclerView from TraitsAdapter.
 * The resumed flag, set in onResume and cleared in onPause, makes sure failed ad loads are retried
 * only while the activity is in front.
 */
package com.zenmedor.horoscope;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.fragments.adapters.TraitsAdapter;

public class SignFactsActivity extends AppCompatActivity {

    private static final String TAG = SignUtils.getLogTag(SignFactsActivity.class);
    /**
     * Checked in onCreate before anything uses it; a layout without it throws
     * IllegalStateException.
     */
    private Toolbar toolbar;
    /**
     * Assigned only after a valid sign index is read; while it is null, reloadAds logs instead of
     * loading.
     */
    private AdView adView;
    /**
     * True between onResume and onPause; the ad listener checks it before each retry.
     */
    private boolean resumed = false;

    /** Reloads advertisements in the banner. */
    private void reloadAds() {
        if (adView != null) {
            // A fresh request on every call, made from onCreate, onResume and delayed retries.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            Log.e(TAG, "onResume: null adview");
        }
    }

    private void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up caret behave like the back key; returning true marks it handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_facts);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id 'toolbar'");
        }
        int signIndex = -1;
        if (getIntent() != null && getIntent().hasExtra("extra.sign")) {
            signIndex = getIntent().getIntExtra("extra.sign", -1);
        }
        // -1 marks a missing extra; finish plus return skips the title, the ads and the list.
        if (signIndex == -1) {
            finish();
            return;
        }
        // The index is passed on as read; only -1 is rejected here.
        ZodiacSign sign = SignUtils.getSignByIndex(signIndex);
        // Built from the facts title, a space and the sign's name, for example "<facts title>
        // <sign name>" with both parts taken from string resources.
        String title = getResources().getString(R.string.sign_facts_title)
                + " "
                + getResources().getString(SignUtils.getSignNameRes(sign));
        setToolbarTitle(title);
        // The title is set before setSupportActionBar, so the action bar takes over a toolbar that
        // already has it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Turn on the Navigation Up caret
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        /**
         * Start loading ads here...
         */
        adView = findViewById(R.id.adView);
        // Hidden until onAdLoaded makes it visible, so no empty banner area shows.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE );
            }

            private void retryLoadAd() {
                if (resumed) {
                    reloadAds();
                }
            }

            @Override
            public void onAdFailedToLoad(int error) {
                Log.e(TAG, "onAdFailedToLoad: error = " + error);
                // Retries after 25 * 1000 = 25000 ms (25 s). resumed is checked now and again when
                // the delay ends, so a pause in between cancels the retry.
                if (resumed) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                      () -> retryLoadAd(),
                      25 * 1000
                    );
                }
            }

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdClicked() {}

            @Override
            public void onAdClosed() {}
        });
        // The first ad request, made before the list is filled; onResume requests again.
        reloadAds();

        /** Load traits of sign */
        RecyclerView traitsRecycler = findViewById(R.id.list);
        traitsRecycler.setVisibility(View.VISIBLE);
        traitsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built from the sign chosen above, and the linear layout manager lists the
        // traits in a single vertical column.
        traitsRecycler.setAdapter(new TraitsAdapter(sign));

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Every resume loads a new ad, including the first resume right after onCreate.
        reloadAds();
    }
}
