/*
 * Hosts one screen of fragments, chosen by an integer extra, under a toolbar with an up caret and
 * above a banner ad. onCreate reads the title and fragment extras, rebuilds fragmentStack from any
 * fragments the manager restored, and adds the first fragment only when none came back. After
 * that, addAndShowFragment and onBackPressed keep fragmentStack in step with the fragment back
 * stack. The resumed flag is set in onResume and cleared in onPause, and it gates ad retries so
 * that loading stops while the activity is in the background.
 */
package com.zenmedor.horoscope;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.fragments.BaseFragment;
import com.zenmedor.horoscope.fragments.CompatibilityFragment;

import java.util.ArrayList;

public class BaseFragmentActivity extends AppCompatActivity {
    private static final String TAG = SignUtils.getLogTag(BaseFragmentActivity.class);

    /**
     * Assigned in onCreate only after a fragment id was accepted; while it is null, reloadAds logs
     * an error instead of loading.
     */
    private AdView adView;
    /**
     * Fragments in the order they were shown, with the visible one last; onBackPressed uses its
     * size to choose between popping and finishing.
     */
    private final ArrayList<BaseFragment> fragmentStack = new ArrayList<>();
    /**
     * True between onResume and onPause; the ad listener reads it so that a failed load is only
     * retried while the screen is in front.
     */
    private boolean resumed = false;

    /** Reloads advertisements in the banner. */
    private void reloadAds() {
        if (adView != null) {
            // A new request is built on every call, so each resume and each retry asks for a new
            // ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            Log.e(TAG, "reloadAds: null adview");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar's up caret through onBackPressed, so it pops fragments exactly like
        // the back key; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    public synchronized void addAndShowFragment(final BaseFragment fragment) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction =  manager.beginTransaction();
            // Add the fragment
            fragmentTransaction.add(R.id.fragmentHolder, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.show(fragment);
            // Make sure we hide the other fragments that we have before showing the curent one
            for (BaseFragment f : fragmentStack) {
                fragmentTransaction.hide(f);
            }
            // The entry is named by the simple class name, the same as the tag, and popping it
            // reverses the whole transaction: the add, the show and every hide.
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            fragmentTransaction.commit();
            // The list grows only after commit returns, so a transaction that throws leaves
            // fragmentStack unchanged; the exception is logged and not rethrown.
            fragmentStack.add(fragment);
        } catch (Exception e) {
            Log.e(TAG, "addAndShowFragment: exception = " + e.toString());
        }
    }

    public void setToolbarTitle(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // With two fragments, the list drops to one and super.onBackPressed pops the last
        // transaction, which removes the top fragment and shows the hidden one again. With one
        // fragment, the list empties and the activity finishes instead of popping to an empty
        // holder.
        if (!fragmentStack.isEmpty()) {
            // Remove last fragment
            fragmentStack.remove(fragmentStack.size() - 1);
        }
        if (fragmentStack.isEmpty()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The title extra is optional; without it the toolbar keeps its title from the layout.
        if (getIntent() != null) {
            if (getIntent().hasExtra("extra.title")) {
                toolbar.setTitle(getIntent().getStringExtra("extra.title"));
            }
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Turn on the Navigation Up caret
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // -1 marks a missing id; finish plus return skips choosing a fragment and setting up ads.
        int id = -1;
        if (getIntent() != null && getIntent().hasExtra("extra.fragment.id")) {
            id = getIntent().getIntExtra("extra.fragment.id", -1);
        }
        if (id == -1) {
            finish();
            return;
        }
        // Fragments restored from a saved state are tracked, and then none is added over them.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof BaseFragment) {
                fragmentStack.add((BaseFragment) restored);
            }
        }
        // Only id 1 is handled here, and any other value finishes the activity.
        switch (id) {
            case 1:
                if (fragmentStack.isEmpty()) {
                    addAndShowFragment(new CompatibilityFragment());
                }
                break;
            default:
                finish();
        }
        /**
         * Start loading ads here...
         */
        adView = findViewById(R.id.adView);
        // Hidden until onAdLoaded, so no empty banner space shows while the first request is
        // pending.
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
                // A failed load is retried after 25 * 1000 = 25000 ms (25 s). resumed is checked
                // both now and when the delay ends, so a pause in between drops the retry.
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
        reloadAds();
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
        // Every resume requests a fresh ad, on top of the request made at the end of onCreate.
        reloadAds();
    }
}
