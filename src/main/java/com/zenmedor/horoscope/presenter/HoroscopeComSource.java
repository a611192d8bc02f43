/*
 * Scrapes horoscope text and the day's star ratings for one zodiac sign from one website with
 * jsoup, and hands each result to a callback as an HTML fragment. Each public getter starts a new
 * thread that runs a private load method. The load builds a URL from the sign: its lowercase
 * English name, its ordinal plus one, or, for compatibility, both signs' raw ordinals. It then
 * downloads and parses the page with the same connection settings each time, picks elements with
 * CSS selectors, and calls onResult, onRatings or onError. Callbacks therefore run on that
 * background thread, and every call to one is skipped when the callback is null.
 */
package com.zenmedor.horoscope.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zenmedor.horoscope.data.RatingItem;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HoroscopeComSource extends HoroscopeSource {
    private static final String TAG = SignUtils.getLogTag(HoroscopeComSource.class);


    public HoroscopeComSource(ZodiacSign sign) {
        super(sign);
    }

    /**
     * Runs on the worker thread started by getYearly. The year comes from the device's default
     * calendar at load time, so the page it asks for changes when the year turns. It delivers only
     * the first paragraph inside a main element with class yearly-horoscope.
     */
    private void loadYearly(TextCallback callback) {
        String targetUrl = "https://www.horoscope.com/us/horoscopes/yearly/" + Calendar.getInstance().get(Calendar.YEAR) + "-horoscope-" + getSignName() + ".aspx";

        Element document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            // Error statuses do not throw here, so a missing page is parsed like any other and
            // then fails at the paragraph selection below.
            connection.ignoreHttpErrors(true);
            // Responses that are not HTML are parsed instead of rejected.
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            // Connect and read limit of 10 000 ms. A timeout surfaces as an IOException and ends
            // in onError.
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getYearlyInfo: IOException = " + e.toString());
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (document == null) {
            Log.e(TAG, "getYearlyInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // Two-step selection: first every main element with the yearly-horoscope class, then the
        // paragraphs below them. Later paragraphs are dropped because only index 0 is sent.
        Elements elements = document.select("main.yearly-horoscope").select("p");
        Log.e(TAG, "getYearlyInfo: " + elements.toString());
        if (elements == null || elements.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            // Element.toString gives outer HTML, so the text keeps its <p> tags and inline markup
            // for the caller to render.
            callback.onResult(elements.get(0).toString());
        }
    }

    /**
     * Sets each preset rating's value from the star icons that follow each heading. The headings'
     * joined HTML is split on the literal "<h3>", so piece 0 is whatever comes before the first
     * heading (an empty string when the HTML starts with one), and piece i belongs to
     * ratings[i-1]. It returns false only when there is no HTML or the split yields no pieces.
     * Fewer headings than ratings leave the rest untouched and still return true.
     */
    private boolean parseStarRatings(Elements ratingsHeading, ArrayList<RatingItem> ratings) {
        String ratingsHTML = ratingsHeading == null ? "" : ratingsHeading.toString();
        if (TextUtils.isEmpty(ratingsHTML)) {
            return false;
        }

        // Only bare <h3> tags split the text. A heading written with attributes stays inside the
        // previous piece.
        String[] starratings = ratingsHTML.split("<h3>");
        if (starratings == null || starratings.length == 0) {
            return false;
        }
        for (int i = 1; i < starratings.length; i++) {
            // Stops once every rating has a piece. With four ratings, a fifth heading (i = 5) is
            // ignored.
            if (i > ratings.size()) {
                break;
            }
            // Counts exact matches of the filled-star tag text, class order included. For example,
            // a piece with three such icons and two with another class gives value 3.
            Matcher m = Pattern.compile("<i class=\"icon-star-filled highlight\">").matcher(starratings[i]);
            int filledStars = 0;
            while (m.find()) {
                filledStars++;
            }
            ratings.get(i - 1).setValue(filledStars);
        }

        return true;
    }

    /**
     * Same positional scheme as parseStarRatings, but for paragraphs: the joined HTML is split on
     * the literal "<p>", and piece i, with every "</p>" removed, becomes the text of ratings[i-1].
     * For example, "<p>Good day</p>\n<p>Calm</p>" gives "Good day\n" and "Calm", since jsoup joins
     * elements with newlines. Inline markup inside a paragraph is kept.
     */
    private boolean parseRatingTexts(Elements ratingTexts, ArrayList<RatingItem> ratings) {
        String ratingsHTML = ratingTexts == null ? "" : ratingTexts.toString();
        if (TextUtils.isEmpty(ratingsHTML)) {
            return false;
        }

        String[] texts = ratingsHTML.split("<p>");
        if (texts == null || texts.length == 0) {
            return false;
        }

        for (int i = 1; i < texts.length; i++) {
            if (i > ratings.size()) {
                break;
            }
            String text = texts[i].replace("</p>", "");
            ratings.get(i - 1).setText(text);
        }

        return true;
    }

    /**
     * One-based position of the sign in the enum's declaration order, so the first constant maps
     * to 1. It is used as the sign query value of the daily, weekly and monthly pages.
     */
    private int getSignNumber() {
        return sign.ordinal() + 1;
    }

    /**
     * Lowercase English sign name used in URL paths. Any constant not listed gets an empty name.
     */
    private String getSignName() {
        String signName;
        switch (sign) {
            case ARIES:
                signName = "aries";
                break;
            case TAURUS:
                signName = "taurus";
                break;
            case GEMINI:
                signName = "gemini";
                break;
            case CANCER:
                signName = "cancer";
                break;
            case LEO:
                signName = "leo";
                break;
            case VIRGO:
                signName = "virgo";
                break;
            case LIBRA:
                signName = "libra";
                break;
            case SCORPIO:
                signName = "scorpio";
                break;
            case SAGITTARIUS:
                signName = "sagittarius";
                break;
            case CAPRICORN:
                signName = "capricorn";
                break;
            case AQUARIUS:
                signName = "aquarius";
                break;
            case PISCES:
                signName = "pisces";
                break;
            default:
                signName = "";
                break;
        }

        return signName;
    }
    /**
     * Same fetch-then-first-paragraph flow as loadYearly, but the page is chosen by sign number
     * and the text comes from the first paragraph under a div with class main-horoscope.
     */
    private void loadMonthly(TextCallback callback) {
        String targetUrl = "https://www.horoscope.com/us/horoscopes/general/horoscope-general-monthly.aspx?sign=" + getSignNumber();

        Element document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            connection.ignoreHttpErrors(true);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getWeeklyInfo: IOException = " + e.toString());
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (document == null) {
            Log.e(TAG, "getWeeklyInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements elements = document.select("div.main-horoscope").select("p");
        if (elements == null || elements.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            callback.onResult(elements.get(0).toString());
        }
    }

    /**
     * Fetches the sign's profile page and rebuilds an HTML string from the paragraphs under main
     * elements. Unlike the other loads it does not fail when nothing matches: an empty selection
     * splits into one empty piece, the loop adds nothing, and onResult receives an empty string.
     */
    private void loadGeneralTraits(TextCallback callback) {
        String targetUrl = "https://www.horoscope.com/zodiac-signs/" + getSignName();

        Element document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            connection.ignoreHttpErrors(true);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getSignGeneralTraits: IOException = " + e.toString());
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (document == null) {
            Log.e(TAG, "getSignGeneralTraits: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements elements = document.select("main").select("p");
        String html = elements.toString();
        // Splitting on the closing tag leaves pieces such as "<p>text" and "\n<p>more", each
        // starting with the newline jsoup put between elements, hence the trim below.
        String[] paragraphs = html.split("</p>");
        if (paragraphs == null || paragraphs.length == 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        StringBuilder results = new StringBuilder();
        for (int i = 0; i < paragraphs.length - 1; i++) {
            String p = paragraphs[i].trim();
            // Keeps only pieces that open with a bare <p>, so a paragraph such as <p class="x"> is
            // dropped, and puts back the closing tag the split removed.
            if (p.startsWith("<p>")) {
                results.append(p).append("</p>");
            }
        }

        if (callback != null) {
            callback.onResult(results.toString());
        }
    }

    /**
     * Reads the same profile page as loadGeneralTraits, downloaded again on its own, but takes the
     * grid blocks inside module-skin divs and flattens them into headings each followed by a line
     * break. Nothing after the download leads to onError; an empty selection gives an empty
     * string.
     */
    private void loadMainFacts(TextCallback callback) {
        String targetUrl = "https://www.horoscope.com/zodiac-signs/" + getSignName();

        Element document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            connection.ignoreHttpErrors(true);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getSignMainFacts: IOException = " + e.toString());
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (document == null) {
            Log.e(TAG, "getSignMainFacts: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements elements = document.select("div.module-skin").select("div.grid");


        if (callback != null) {
            // For example, <div class="grid grid-2 facts"><div><h3>Element</h3>Fire</div></div>
            // becomes "Element<br>Fire", apart from the whitespace jsoup adds. The wrapper is
            // removed only when its class text matches exactly, and tags other than div and h3 are
            // left in place.
            String result = elements.toString().replace("<div class=\"grid grid-2 facts\">", "")
                    .replace("<h3>","").replace("<div>","").replace("</div>","").replace("</h3>", "<br>").trim();
            callback.onResult(result);
        }
    }

    /**
     * Today's page, chosen by sign number. It delivers the first paragraph under main-horoscope,
     * as loadMonthly does.
     */
    private void loadToday(TextCallback callback) {
        String targetUrl = "https://www.horoscope.com/us/horoscopes/general/horoscope-general-daily-today.aspx?sign=" + getSignNumber();

        Element document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            connection.ignoreHttpErrors(true);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getTodayInfo: IOException = " + e.toString());
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (document == null) {
            Log.e(TAG, "getTodayInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements elements = document.select("div.main-horoscope").select("p");
        if (elements == null || elements.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            callback.onResult(elements.get(0).toString());
        }
    }

    /**
     * Builds four RatingItems and fills them by position: values from the star icons after the h3
     * headings, texts from the paragraphs, both found inside module-skin divs. The k-th heading
     * and the k-th paragraph land in the same item, so the page must list them in matching order.
     * Any failing step reports onError and sends no partial list.
     */
    private void loadTodayRatings(RatingsCallback callback) {
        String targetUrl = "https://www.horoscope.com/star-ratings/today/" + getSignName();

        Element document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            connection.ignoreHttpErrors(true);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getTodayRatings: IOException = " + e.toString());
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (document == null) {
            Log.e(TAG, "getTodayRatings: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements moduleSkin = document.select("div.module-skin");
        if (moduleSkin == null) {
            Log.e(TAG, "getTodayRatings: null moduleSkin");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements header = moduleSkin.select("h3");
        ArrayList<RatingItem> ratings = new ArrayList<>();
        // This fixed count of four caps how many headings and paragraphs are read. Extra ones on
        // the page are ignored, and missing ones leave items as constructed.
        for (int i = 0; i < 4; i++) {
            ratings.add(new RatingItem());
        }
        // Values are parsed before texts, so when the headings are missing the paragraphs are
        // never read.
        if(!parseStarRatings(header, ratings)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements paragraphs = moduleSkin.select("p");
        Log.e(TAG, "getTodayRatings: " + paragraphs.toString());
        if (!parseRatingTexts(paragraphs, ratings)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            callback.onRatings(ratings);
        }
    }

    /**
     * Tomorrow's page by sign number, with the same extraction as loadToday.
     */
    private void loadTomorrow(TextCallback callback) {
        String targetUrl = "https://www.horoscope.com/us/horoscopes/general/horoscope-general-daily-tomorrow.aspx?sign=" + getSignNumber();

        Element document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            connection.ignoreHttpErrors(true);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getTomorrowInfo: IOException = " + e.toString());
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (document == null) {
            Log.e(TAG, "getTomorrowInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements elements = document.select("div.main-horoscope").select("p");
        if (elements == null || elements.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            callback.onResult(elements.get(0).toString());
        }
    }

    /**
     * Weekly page by sign number, with the same extraction as loadToday.
     */
    private void loadWeekly(TextCallback callback) {
        String targetUrl = "https://www.horoscope.com/us/horoscopes/general/horoscope-general-weekly.aspx?sign=" + getSignNumber();

        Element document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            connection.ignoreHttpErrors(true);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getWeeklyInfo: IOException = " + e.toString());
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (document == null) {
            Log.e(TAG, "getWeeklyInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Elements elements = document.select("div.main-horoscope").select("p");
        if (elements == null || elements.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            callback.onResult(elements.get(0).toString());
        }
    }

    /**
     * Ignores this instance's sign and uses both arguments. It reads the first paragraph, and a page
     * without one ends in onError.
     */
    @Override
    public void getCompatibility(ZodiacSign current, ZodiacSign partner, TextCallback callback) {
        new Thread(() -> {
            // Both signs are sent as raw enum ordinals, so the first constant is 0 here, while the
            // other pages use getSignNumber's one-based value.
            String targetUrl = "https://www.horoscope.com/us/games/compatibility/game-love-compatibility.aspx?ZodiacSignSelector_alphastring=" + current.ordinal() + "&PartnerZodiacSignSelector_alphastring=" + partner.ordinal();

            Element document;
            try {
                Connection connection = Jsoup.connect(targetUrl);
                connection.followRedirects(true);
                connection.ignoreHttpErrors(true);
                connection.ignoreContentType(true);
                connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
                connection.timeout(10000);
                document = connection.get();
            } catch (IOException e) {
                Log.e(TAG, "getCompatibilityInfo: IOException = " + e.toString());
                if (callback != null) {
                    callback.onError();
                }
                return;
            }

            if (document == null) {
                Log.e(TAG, "getCompatibilityInfo: null document");
                if (callback != null) {
                    callback.onError();
                }
                return;
            }

            // Takes the paragraphs under module-skin divs and delivers and logs only the first.
            Elements elements = document.select("div.module-skin").select("p");
            if (elements.size() <= 0) {
                if (callback != null) {
                    callback.onError();
                }
                return;
            }
            if (callback != null) {
                String result = elements.get(0).toString();
                Log.e(TAG, "getCompatibilityInfo: " + result);
                callback.onResult(result);
            }
        }).start();
    }

    @Override
    public void getMonthly(TextCallback callback) {
        // Each getter returns at once and runs its load on a new thread per call. Callbacks run on
        // that thread, so a caller must hand results to the main thread before touching views.
        new Thread(() -> loadMonthly(callback)).start();
    }

    @Override
    public void getGeneralTraits(TextCallback callback) {
        new Thread(() -> loadGeneralTraits(callback)).start();

    }

    @Override
    public void getMainFacts(TextCallback callback) {
        new Thread(() -> loadMainFacts(callback)).start();

    }

    @Override
    public void getToday(TextCallback callback) {
        new Thread(() -> loadToday(callback)).start();
    }

    @Override
    public void getTodayRatings(RatingsCallback callback) {
        new Thread(() -> loadTodayRatings(callback)).start();
    }

    @Override
    public void getTomorrow(TextCallback callback) {
        new Thread(() -> loadTomorrow(callback)).start();
    }

    @Override
    public void getWeekly(TextCallback callback) {
        new Thread(() -> loadWeekly(callback)).start();
    }

    @Override
    public void getYearly(TextCallback callback) {
        new Thread(() -> loadYearly(callback)).start();
    }
}
