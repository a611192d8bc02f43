/*
 * Shows a sign's static header: a remote logo loaded with Glide, plus the sign's name, image and
 * date range. One button starts SignFactsActivity for this sign. The other opens a
 * SignPickerDialog whose choice arrives in onSignSelected and starts BaseFragmentActivity with
 * both signs. onHidden dismisses a picker that is still open.
 */
package com.zenmedor.horoscope.viewholder;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenmedor.horoscope.BaseFragmentActivity;
import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.SignFactsActivity;
import com.zenmedor.horoscope.data.SignPickerDialog;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;

/**
 * Holder used to display static sign image and some static text.
 * On click on some view info (more details and signs compatibility) will be shown
 */
public class SignViewHolder extends HoroscopeViewHolder implements SignPickerDialog.OnSignSelectedListener {

    private static final String TAG = SignUtils.getLogTag(SignViewHolder.class);

    private final RoundedImageView signImage = findView(R.id.signRoundView);
    private final ImageView logo = findView(R.id.mainLogo);
    private final TextView signName = findView(R.id.signNameView);
    private final TextView signDate = findView(R.id.signDateView);

    /**
     * Holds the last picker opened so that onHidden can dismiss it.
     */
    private SignPickerDialog compatibilityDialog;

    public SignViewHolder(View view, ZodiacSign sign) {
        super(view, sign);
        Button moreInfoButton = findView(R.id.moreInfoBtn);
        Button compatibilityButton = findView(R.id.signCompatBtn);
        // findView returns null when the id is not in the layout or itemView is null, and that
        // button then gets no listener.
        if (moreInfoButton != null) {
            moreInfoButton.setOnClickListener(this::openSignFacts);
        }
        if (compatibilityButton != null) {
            compatibilityButton.setOnClickListener(this::showCompatibilityDialog);
        }
    }

    private void openSignFacts(View v) {
        Intent intent = new Intent(context, SignFactsActivity.class);
        // The sign travels as its enum ordinal, so the receiver must map it back using the same
        // ZodiacSign declaration order.
        intent.putExtra("extra.sign", sign.ordinal());
        context.startActivity(intent);
    }

    private void showCompatibilityDialog(View v) {
        // Each click builds a new picker and replaces the stored one, so onHidden can reach only
        // the most recent.
        compatibilityDialog = new SignPickerDialog();
        compatibilityDialog.showSignPicker(context, this);
    }

    @Override
    public void onBind() {
        Glide.with(context).load(SignUtils.getSignImageUrl(sign)).into(logo);
        signName.setText(SignUtils.getSignNameRes(sign));
        signImage.setImageResource(SignUtils.getSignDrawableRes(sign));
        signDate.setText(SignUtils.getDateStringRes(sign));
        // SRC_ATOP tints only the opaque pixels, turning the glyph white while leaving transparent
        // areas clear.
        signImage.setColorFilter(context.getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onHidden() {
        // Dismissed when the row leaves the window so a picker does not outlive the row that opened it.
        if (compatibilityDialog != null) {
            compatibilityDialog.dismissDialog();
            // Cleared so that a second onHidden does nothing until another picker is opened.
            compatibilityDialog = null;
        }
    }

    @Override
    public void onSignSelected(ZodiacSign anotherSign) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        // Both signs go as ordinals under the compatibility keys, together with a fragment id and
        // a title read from resources.
        intent.putExtra("extra.fragment.id", 1);
        intent.putExtra("extra.title", context.getResources().getString(R.string.compatibility_check));
        intent.putExtra("compatibility.first.sign", sign.ordinal());
        intent.putExtra("compatibility.second.sign", anotherSign.ordinal());
        context.startActivity(intent);
    }
}
