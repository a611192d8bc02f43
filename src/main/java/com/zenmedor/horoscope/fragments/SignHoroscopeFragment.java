/*
 * Displays one sign's horoscope as a RecyclerView list backed by HoroscopeAdapter, with a banner
 * ad above it. newInstance stores the sign's ordinal in the arguments, onCreate turns it back into
 * a ZodiacSign, and onCreateView builds the list and the ad from it. The resumed flag, which is
 * true from onResume until onPause, decides whether a failed ad load is retried. A view gets one
 * ad request from onCreateView and another from each onResume. onDestroyView releases the banner,
 * and onDetach clears the stored context.
 */
package com.zenmedor.horoscope.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenmedor.horoscope.MainActivity;
import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.fragments.adapters.HoroscopeAdapter;

public class SignHoroscopeFragment extends Fragment {

    private static final String TAG = SignUtils.getLogTag(SignHoroscopeFragment.class);

    /**
     * Stays null when the fragment has no arguments, and that null is then passed to the adapter.
     */
    private ZodiacSign sign;
    /**
     * The host, kept from attach until detach. Its only use is building the layout manager and the
     * adapter.
     */
    private Context context;
    private AdView adView;
    /**
     * Checked both when a load fails and again when the delayed retry runs, so a paused fragment
     * stops requesting ads.
     */
    private boolean resumed = false;
    private View rootView;


    public SignHoroscopeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity context) {
        // Both overloads apply the same MainActivity check, so the host is accepted or rejected
        // the same way whichever one the framework calls.
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.context = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.context = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Returns null before onCreateView has inflated the root, as well as for an id missing from
     * the layout. Callers therefore null-check the result.
     */
    private View findView(int id) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads back the ordinal that newInstance wrote. A bundle without this key yields 0
            // from getInt.
            sign = SignUtils.getSignByIndex(getArguments().getInt("extra.key.sign"));
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sign_horoscope, container, false);
        adView = (AdView) findView(R.id.adView);
        if (adView != null) {
            // Kept hidden until onAdLoaded, so a banner that never loads takes no space above the
            // list.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdClosed() {

                                     }

                                     @Override
                                     public void onAdFailedToLoad(int error) {
                                         Log.e(TAG, "onAdFailedToLoad: error = " + error);
                                         // For example, a failure at 0 s while resumed, followed
                                         // by a pause at 10 s, leads to retryLoadAd at 25 s, which
                                         // sees resumed false and does nothing. The next onResume
                                         // loads again anyway.
                                         if (resumed) {
                                             new Handler(Looper.getMainLooper()).postDelayed(() -> retryLoadAd(), 25_000);
                                         }
                                     }

                                     @Override
                                     public void onAdImpression() {

                                     }

                                     @Override
                                     public void onAdLoaded() {
                                         adView.setVisibility(View.VISIBLE);
                                     }

                                     @Override
                                     public void onAdOpened() {

                                     }
                                 }
            );
        }
        // onCreateView runs before onResume, so a newly shown fragment issues this request and
        // then a second one from onResume.
        loadAd();
        // Set the adapter
        RecyclerView listView = (RecyclerView) findView(R.id.list);
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            listView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter receives the sign read in onCreate. It takes its package-name check from
            // this context.
            HoroscopeAdapter adapter = new HoroscopeAdapter(context, sign);
            listView.setAdapter(adapter);
        }
        return rootView;

    }

    private void loadAd() {
        if (adView != null) {

            // A fresh default request is built on every call, so retries and resumes do not share
            // request state.
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        } else {
            Log.e(TAG, "onResume: null adview");
        }
    }

    @Override
    public void onDestroyView() {
        // The banner goes with the view, so its loads and listener no longer hold the fragment.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is no longer held. A later onCreateView happens only
        // after a new attach sets it again.
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this is what stops pending 25-second retries from loading once they fire.
        resumed = false;
    }

    private void retryLoadAd() {
        if (resumed) {
            loadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        loadAd();
    }

    /**
     * The sign is stored as its ordinal under extra.key.sign, the same key onCreate reads, so the
     * sign survives the fragment being re-created from its arguments.
     */
    public static SignHoroscopeFragment newInstance(ZodiacSign sign) {
        SignHoroscopeFragment fragment = new SignHoroscopeFragment();
        Bundle args = new Bundle();
        args.putInt("extra.key.sign", sign.ordinal());
        fragment.setArguments(args);
        return fragment;
    }
}
