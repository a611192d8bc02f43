/*
 * Shows a compatibility reading for two zodiac signs. initViews takes the pair from the host
 * activity's intent extras, or uses the field defaults when an extra is missing. It then fills in
 * the name and icon views, shows the loading layout and asks a HoroscopeSource for the text,
 * passing this fragment as the callback. onResult hands the text to the UI thread, where showInfo
 * swaps the spinner for the reading. onError schedules the same request again. initViews runs on
 * every onCreateView, so each view creation sends a new request.
 */
package com.zenmedor.horoscope.fragments;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.presenter.HoroscopeSource;

public class CompatibilityFragment extends BaseFragment implements HoroscopeSource.TextCallback {
    private static final String TAG = SignUtils.getLogTag(CompatibilityFragment.class);

    /**
     * Defaults, used when the matching intent extra is absent. Both are overwritten in initViews
     * before the request is sent.
     */
    private ZodiacSign firstSign = ZodiacSign.ARIES;
    private ZodiacSign secondSign = ZodiacSign.GEMINI;

    private TextView infoView;
    private RelativeLayout loadingLayout;
    /**
     * Created in initViews and reused by every retry from onError, so a retry goes to the same
     * provider.
     */
    private HoroscopeSource loader;

    public CompatibilityFragment() {
    }

    @Override
    public void onResult(String text) {
        // The callback may arrive off the main thread. It is dropped when the fragment is
        // detached, and only logged when the activity is finishing.
        runOnUiThreadSafely(() -> showInfo(text));
    }

    /**
     * Retries after 2000 ms on the main thread. There is no retry limit, so repeated errors keep
     * polling every two seconds until the fragment is detached or its activity finishes.
     */
    @Override
    public void onError() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> runOnUiThreadSafely(() -> loadCompatibility()), 2000);
    }

    private void loadCompatibility() {
        loader.getCompatibility(firstSign, secondSign, this);
    }

    private void showInfo(String text) {
        // The loading layout is hidden in the same step the text appears, so the two never show
        // together after a result.
        infoView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // The reply is treated as HTML, and LinkMovementMethod makes any anchors in it clickable.
        infoView.setText(Html.fromHtml(text));
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.compatibility_check));

        infoView = findView(R.id.infoTextView);
        loadingLayout = findView(R.id.loadingLayout);

        RoundedImageView signRoundView1 = findView(R.id.signRoundView1);
        RoundedImageView signRoundView2 = findView(R.id.signRoundView2);

        TextView signNameView1 = findView(R.id.signNameView1);
        TextView signNameView2 = findView(R.id.signNameView2);

        // -1 marks a missing extra. For example, with only compatibility.second.sign set, the
        // first sign stays ARIES and only the second is replaced.
        int checkSign = activity.getIntent().getIntExtra("compatibility.first.sign", -1);
        if (checkSign != -1) {
            firstSign = SignUtils.getSignByIndex(checkSign);
        }
        checkSign = activity.getIntent().getIntExtra("compatibility.second.sign", -1);
        if (checkSign != -1) {
            secondSign = SignUtils.getSignByIndex(checkSign);
        }

        if (signNameView1 != null) {
            signNameView1.setText(SignUtils.getSignNameRes(firstSign));
        }
        if (signNameView2 != null) {
            signNameView2.setText(SignUtils.getSignNameRes(secondSign));
        }

        if (signRoundView1 != null) {
            signRoundView1.setImageResource(SignUtils.getSignDrawableRes(firstSign));
            // SRC_ATOP paints white_color only over the drawable's non-transparent pixels, which
            // recolours the sign glyph but leaves its shape.
            signRoundView1.setColorFilter(activity.getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
        }
        if (signRoundView2 != null) {
            signRoundView2.setImageResource(SignUtils.getSignDrawableRes(secondSign));
            signRoundView2.setColorFilter(activity.getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
        }

        // The provider is chosen from the first sign alone; the second sign only enters as an
        // argument to getCompatibility.
        loader = SignUtils.createHoroscopeProvider(activity, firstSign);

        infoView.setVisibility(View.GONE);
        // The loading state is set before the request, so a reply that arrives quickly still finds
        // the views in place for showInfo.
        loadingLayout.setVisibility(View.VISIBLE);

        loader.getCompatibility(firstSign, secondSign, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_compatibility_signs;
    }
}
