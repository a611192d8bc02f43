/*
 * Declares what a horoscope source for one sign must offer: one fetch method per kind of reading,
 * plus a lookup for two signs, each reporting through a callback instead of a return value.
 * TextCallback carries an HTML string and RatingsCallback a list of ratings. Both share onError
 * for failures.
 */
package com.zenmedor.horoscope.presenter;

import com.zenmedor.horoscope.data.RatingItem;
import com.zenmedor.horoscope.data.ZodiacSign;

import java.util.List;

public abstract class HoroscopeSource {
    /**
     * Fixed at construction; subclasses build their page addresses from it.
     */
    protected final ZodiacSign sign;

    public HoroscopeSource(ZodiacSign sign) {
        this.sign = sign;
    }

    public abstract void getGeneralTraits(TextCallback callback);
    public abstract void getMainFacts(TextCallback callback);

    public abstract void getToday(TextCallback callback);
    public abstract void getTodayRatings(RatingsCallback callback);
    public abstract void getTomorrow(TextCallback callback);
    public abstract void getWeekly(TextCallback callback);
    public abstract void getMonthly(TextCallback callback);
    public abstract void getYearly(TextCallback callback);

    public abstract void getCompatibility(ZodiacSign current, ZodiacSign other, TextCallback callback);

    public interface ErrorCallback {
        void onError();
    }

    public interface TextCallback extends ErrorCallback {
        void onResult(String text);
    }

    public interface RatingsCallback extends ErrorCallback {
        void onRatings(List<RatingItem> ratings);
    }

}
