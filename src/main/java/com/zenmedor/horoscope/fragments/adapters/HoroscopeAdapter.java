/*
 * Supplies the rows of a sign's horoscope list. getItemViewType maps each position to a Section
 * and returns its ordinal as the view type. onCreateViewHolder inflates the layout for that
 * Section and builds the matching holder with the sign. The application package name chooses the
 * row set: com.zenmedor.horoscopero has no RATINGS row. getItemCount and the two switch blocks in
 * getItemViewType must change together, or positions will point at the wrong Section. Holders get
 * onBind when bound, and onShown or onHidden when their view enters or leaves the window.
 */
package com.zenmedor.horoscope.fragments.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.data.Section;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.viewholder.HoroscopeViewHolder;
import com.zenmedor.horoscope.viewholder.MonthlyViewHolder;
import com.zenmedor.horoscope.viewholder.RatingsViewHolder;
import com.zenmedor.horoscope.viewholder.SignViewHolder;
import com.zenmedor.horoscope.viewholder.TodayViewHolder;
import com.zenmedor.horoscope.viewholder.TomorrowViewHolder;
import com.zenmedor.horoscope.viewholder.WeeklyViewHolder;
import com.zenmedor.horoscope.viewholder.YearlyViewHolder;

public class HoroscopeAdapter extends RecyclerView.Adapter<HoroscopeViewHolder> {

    /**
     * Used only to read the application package name, which getItemViewType and getItemCount both
     * test.
     */
    private final Context context;
    /**
     * The same sign goes to every holder, so rows differ only by Section and never by sign.
     */
    private final ZodiacSign sign;

    public HoroscopeAdapter(Context context, ZodiacSign sign) {
        this.context = context;
        this.sign = sign;
    }

    @Override
    public int getItemViewType(int position) {
        // Looked up on every call rather than cached, so each row's type is decided against the
        // current package name.
        String packageName = context.getApplicationContext().getPackageName();
        Section section;
        // In every build except com.zenmedor.horoscopero, RATINGS sits at position 3. In that build
        // RATINGS is left out and WEEKLY, MONTHLY and YEARLY each move up one position.
        if (TextUtils.isEmpty(packageName) || !("com.zenmedor.horoscopero".equals(packageName))) {

            // Position 0, and any position not listed, falls through to HEADER. Only the seven-row
            // build reaches case 6.
            switch (position) {
                case 1:
                    section = Section.TODAY;
                    break;
                case 2:
                    section = Section.TOMORROW;
                    break;
                case 3:
                    section = Section.RATINGS;
                    break;
                case 4:
                    section = Section.WEEKLY;
                    break;
                case 5:
                    section = Section.MONTHLY;
                    break;
                case 6:
                    section = Section.YEARLY;
                    break;
                default:
                    section = Section.HEADER;
                    break;
            }
        } else {
            // With only six rows here, position 5 is the last one, and it maps to YEARLY.
            switch (position) {
                case 1:
                    section = Section.TODAY;
                    break;
                case 2:
                    section = Section.TOMORROW;
                    break;
                case 3:
                    section = Section.WEEKLY;
                    break;
                case 4:
                    section = Section.MONTHLY;
                    break;
                case 5:
                    section = Section.YEARLY;
                    break;
                default:
                    section = Section.HEADER;
                    break;
            }
        }
        // The ordinal becomes the view type, and onCreateViewHolder compares against the same
        // ordinals, so the two methods stay consistent whatever order Section declares.
        return section.ordinal();
    }

    @NonNull
    @Override
    public HoroscopeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The checks compare the view type against each Section's ordinal in turn. The first match
        // decides the layout and the holder type.
        if (viewType == Section.HEADER.ordinal()) {
            View view = LayoutInflater.from(parent.
                    getContext()).inflate(R.layout.view_item_main_header, parent, false);
            return new SignViewHolder(view, sign);
        }
        if (viewType == Section.TODAY.ordinal()) {
            View view = LayoutInflater.from(parent.
                    getContext()).inflate(R.layout.view_item_today_header, parent, false);
            return new TodayViewHolder(view, sign);
        }
        if (viewType == Section.TOMORROW.ordinal()) {
            View view = LayoutInflater.from(parent.
                    getContext()).inflate(R.layout.view_item_tomorrow_header, parent, false);
            return new TomorrowViewHolder(view, sign);
        }
        if (viewType == Section.RATINGS.ordinal()) {
            View view = LayoutInflater.from(parent.
                    getContext()).inflate(R.layout.view_item_today_ratings, parent, false);
            return new RatingsViewHolder(view, sign);
        }
        if (viewType == Section.WEEKLY.ordinal()) {
            View view = LayoutInflater.from(parent.
                    getContext()).inflate(R.layout.view_item_week_header, parent, false);
            return new WeeklyViewHolder(view, sign);
        }
        // YEARLY and MONTHLY inflate the same week-header layout as WEEKLY. Only the holder class
        // differs between the three.
        if (viewType == Section.YEARLY.ordinal()) {
            View view = LayoutInflater.from(parent.
                    getContext()).inflate(R.layout.view_item_week_header, parent, false);
            return new YearlyViewHolder(view, sign);
        }
        if (viewType == Section.MONTHLY.ordinal()) {
            View view = LayoutInflater.from(parent.
                    getContext()).inflate(R.layout.view_item_week_header, parent, false);
            return new MonthlyViewHolder(view, sign);
        }
        // Any view type not matched above gets the main header layout and a SignViewHolder, the
        // same as HEADER.
        View view = LayoutInflater.from(parent.
                getContext()).inflate(R.layout.view_item_main_header, parent, false);
        return new SignViewHolder(view, sign);
    }

    @Override
    public void onBindViewHolder(@NonNull HoroscopeViewHolder holder, int position) {

        // The position is not passed on. Each holder already knows its sign and Section from
        // construction.
        holder.onBind();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull HoroscopeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Called on every attach, so a holder scrolled out and back in sees onShown again.
        holder.onShown();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull HoroscopeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Each holder sees onShown and onHidden in pairs as it scrolls in and out.
        holder.onHidden();
    }


    /**
     * A null package name gives 7 here, and it also takes the seven-row switch in getItemViewType,
     * so the two stay in step.
     */
    @Override
    public int getItemCount() {
        // Six rows in com.zenmedor.horoscopero, positions 0 through 5; seven in every other build,
        // whose RATINGS row puts YEARLY at position 6.
        return "com.zenmedor.horoscopero".equals(context.getApplicationContext().getPackageName()) ? 6 : 7;
    }

}
