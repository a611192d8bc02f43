/*
 * Supplies the two rows of a sign's personality screen. Position 0 is the TRAITS_HEADER row, built
 * as a SignHeaderViewHolder, and position 1 is the TRAITS_DESCRIPTION row, built as a
 * PersonalityViewHolder. Both holders are built with the same sign. The ordinal of each Section
 * serves as the view type, and holders get onBind, onShown and onHidden from the RecyclerView
 * callbacks.
 */
package com.zenmedor.horoscope.fragments.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.data.Section;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.viewholder.HoroscopeViewHolder;
import com.zenmedor.horoscope.viewholder.PersonalityViewHolder;
import com.zenmedor.horoscope.viewholder.SignHeaderViewHolder;
import com.zenmedor.horoscope.viewholder.SignViewHolder;

public class TraitsAdapter extends RecyclerView.Adapter<HoroscopeViewHolder> {

    /**
     * Passed unchanged to every holder this adapter creates.
     */
    private final ZodiacSign sign;

    public TraitsAdapter(ZodiacSign sign) {
        this.sign = sign;
    }

    @Override
    public int getItemViewType(int position) {
        Section section;
        // For example, position 1 gives TRAITS_DESCRIPTION, while position 0, and any other value,
        // gives TRAITS_HEADER.
        switch (position) {
            case 1:
                section = Section.TRAITS_DESCRIPTION;
                break;
            default:
                section = Section.TRAITS_HEADER;
                break;
        }
        return section.ordinal();
    }

    @NonNull
    @Override
    public HoroscopeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Section.TRAITS_HEADER.ordinal()) {
            View view = LayoutInflater.from(parent.
                    getContext()).inflate(R.layout.view_item_personality_header, parent, false);
            return new SignHeaderViewHolder(view, sign);
        }
        if (viewType == Section.TRAITS_DESCRIPTION.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_personality_traits_header, parent, false);
            return new PersonalityViewHolder(itemView, sign);
        }
        // Reached only for a view type that getItemViewType here does not return. It builds a
        // main-header row.
        View view = LayoutInflater.from(parent.
                getContext()).inflate(R.layout.view_item_main_header, parent, false);
        return new SignViewHolder(view, sign);
    }

    @Override
    public void onBindViewHolder(@NonNull HoroscopeViewHolder holder, int position) {
        // The position is ignored, because each holder binds from the sign it received at
        // construction.
        holder.onBind();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull HoroscopeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // onShown and onHidden are paired on window attach and detach, not on binding.
        holder.onShown();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull HoroscopeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onHidden();
    }


    @Override
    public int getItemCount() {
        // Fixed at 2, matching the two positions that getItemViewType tells apart.
        return 2;
    }

}
