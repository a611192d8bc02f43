/*
 * Fetches horoscope readings for one sign from several Romanian-language pages, with Romanian sign
 * names in each URL, and hands each result to a callback as an HTML fragment. Each public getter
 * starts a new thread that runs a private load method. The load calls fetchDocument, which returns
 * a parsed page or null on any failure, picks paragraphs with a CSS selector, and reports onResult
 * or onError. Pages differ in what is taken: every paragraph for the year, up to three for the
 * week and month, and a single paragraph for the other readings. Today's star ratings are not
 * provided, and compatibility pairs this instance's sign with the partner.
 */
package com.zenmedor.horoscope.presenter;

import android.util.Log;

import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class RomanianHoroscopeSource extends HoroscopeSource {
    private static final String TAG = SignUtils.getLogTag(RomanianHoroscopeSource.class);


    public RomanianHoroscopeSource(ZodiacSign sign) {
        super(sign);
    }

    /**
     * The year comes from the device's default calendar at load time. Every paragraph under the
     * zodie-content-texts div is appended in page order, tags included, with no separator between
     * them.
     */
    private void loadYearly(TextCallback callback) {
        String targetUrl = "https://www.horoscop.ro/horoscop-" + getSignName() + "-" + Calendar.getInstance().get(Calendar.YEAR) + "/";

        // Download failures were already logged inside fetchDocument; here they only turn into
        // onError.
        Element document = fetchDocument(targetUrl);
        if (document == null) {
            Log.e(TAG, "getYearlyInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // Elements extends ArrayList<Element>, so the selection can be held under that type.
        ArrayList<Element> paragraphs = document.select("div.zodie-content-texts").select("p");
        if (paragraphs == null || paragraphs.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < paragraphs.size(); i++) {
            Element paragraph = paragraphs.get(i);
            result.append(paragraph.toString());
        }

        if (callback != null) {
            callback.onResult(result.toString());
        }
    }

    /**
     * Shared download step with the same settings as the other source: redirects followed, HTTP
     * error pages and non-HTML bodies parsed, and a 10 000 ms timeout. It returns null instead of
     * throwing, so one null check in each caller covers both network failure and a missing
     * document.
     */
    private Document fetchDocument(String targetUrl) {
        Document document;
        try {
            Connection connection = Jsoup.connect(targetUrl);
            connection.followRedirects(true);
            // With error statuses ignored, a 404 page comes back as a document and fails later at
            // selection.
            connection.ignoreHttpErrors(true);
            connection.ignoreContentType(true);
            connection.userAgent("Mozilla/5.0 (Android 4.4; Tablet; rv:41.0) Gecko/41.0 Firefox/41.0");
            connection.timeout(10000);
            document = connection.get();
        } catch (IOException e) {
            Log.e(TAG, "getJsoupDocument: IOException = " + e.toString());
            return null;
        }

        if (document == null) {
            Log.e(TAG, "getJsoupDocument: null document");
            return null;
        }
        return document;
    }

    /**
     * Slug for this instance's sign. The helper below takes the sign as an argument because
     * compatibility also needs the partner's slug.
     */
    private String getSignName() {
        return getRomanianSignName(sign);
    }

    /**
     * Lowercase Romanian slug for each sign, used in every URL here. Any constant not listed gets
     * an empty slug.
     */
    private String getRomanianSignName(ZodiacSign sign) {
        String signName;
        switch (sign) {
            case ARIES:
                signName = "berbec";
                break;
            case TAURUS:
                signName = "taur";
                break;
            case GEMINI:
                signName = "gemeni";
                break;
            case CANCER:
                signName = "rac";
                break;
            case LEO:
                signName = "leu";
                break;
            case VIRGO:
                signName = "fecioara";
                break;
            case LIBRA:
                signName = "balanta";
                break;
            case SCORPIO:
                signName = "scorpion";
                break;
            case SAGITTARIUS:
                signName = "sagetator";
                break;
            case CAPRICORN:
                signName = "capricorn";
                break;
            case AQUARIUS:
                signName = "varsator";
                break;
            case PISCES:
                signName = "pesti";
                break;
            default:
                signName = "";
                break;
        }

        return signName;
    }

    /**
     * The path is this instance's slug followed by the partner's slug, so the caller's current
     * sign plays no part. Only the first paragraph under col-md-12 divs is returned.
     */
    private void loadCompatibility(ZodiacSign partner, TextCallback callback) {
        String targetUrl = "https://www.zodiacool.ro/zodii/zodiac-european/compatibilitate/" + getSignName() + "/" + getRomanianSignName(partner);

        Element document = fetchDocument(targetUrl);
        if (document == null) {
            Log.e(TAG, "getCompatibilityInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        ArrayList<Element> paragraphs = document.select("div.col-md-12").select("p");
        if (paragraphs == null || paragraphs.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            callback.onResult(paragraphs.get(0).toString());
        }
    }

    private void loadMonthly(TextCallback callback) {
        String targetUrl = "https://www.astrodex.ro/horoscop-lunar.php?zodia=" + getSignName();

        Element document = fetchDocument(targetUrl);
        if (document == null) {
            Log.e(TAG, "getMonthlyInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // Both monthly and weekly pages keep their text in caseta divs.
        ArrayList<Element> paragraphs = document.select("div.caseta").select("p");
        if (paragraphs == null || paragraphs.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            StringBuilder result = new StringBuilder();
            // Joins at most three paragraphs: five matches give paragraphs 0 to 2, and two matches
            // give both.
            for (int i = 0; i < Math.min(paragraphs.size(), 3); i++) {
                Element paragraph = paragraphs.get(i);
                result.append(paragraph.toString());
            }
            callback.onResult(result.toString());
        }
    }

    private void loadGeneralTraits(TextCallback callback) {
        String targetUrl = "https://www.astrocafe.ro/zodiac/european/zodia-" + getSignName();

        Element document = fetchDocument(targetUrl);
        if (document == null) {
            Log.e(TAG, "getSignGeneralTraits: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // the second <p> is the one containing general traits
        Elements elements = document.select("article.post-body").select("p");
        // At least two paragraphs are needed because index 1 is read, so a page with only one
        // fails instead of returning the wrong paragraph.
        if (elements == null || elements.size() <= 1) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            Log.e(TAG, "getSignGeneralTraits: results = " + elements.toString());
            callback.onResult(elements.get(1).toString());
        }
    }

    /**
     * Same page as loadGeneralTraits, downloaded again on its own.
     */
    private void loadMainFacts(TextCallback callback) {
        String targetUrl = "https://www.astrocafe.ro/zodiac/european/zodia-" + getSignName();

        Element document = fetchDocument(targetUrl);
        if (document == null) {
            Log.e(TAG, "getSignMainFacts: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // the first <p> is the one containing the main facts
        Elements elements = document.select("article.post-body").select("p");
        if (elements == null || elements.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            Log.e(TAG, "getSignMainFacts: results = " + elements.toString());
            callback.onResult(elements.get(0).toString());
        }
    }

    /**
     * Daily page chosen by Romanian slug. The first paragraph under contentLining is returned
     * after the name replacements below.
     */
    private void loadToday(TextCallback callback) {
        String targetUrl = "https://www.eastrolog.ro/horoscop-zilnic/horoscop-" + getSignName() + ".php";

        Element document = fetchDocument(targetUrl);
        if (document == null) {
            Log.e(TAG, "getTodayInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        ArrayList<Element> paragraphs = document.select("div.contentLining").select("p");
        if (paragraphs == null || paragraphs.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            String result = paragraphs.get(0).toString();
            // Replaces the source site's name, written three ways, with a fixed word. replace is
            // case-sensitive, hence the capitalized variant, and none of the spellings contains
            // another, so their order does not change the result.
            result = result.replace("eastrolog.ro", "astrele");
            result = result.replace("e-astrolog.ro", "astrele");
            result = result.replace("Eastrolog.ro", "astrele");
            callback.onResult(result);
        }
    }

    /**
     * Same as loadToday, but for the tomorrow page, whose file name adds a suffix after the slug.
     */
    private void loadTomorrow(TextCallback callback) {
        String targetUrl = "https://www.eastrolog.ro/horoscop-zilnic/horoscop-" + getSignName() + "-maine.php";

        Element document = fetchDocument(targetUrl);
        if (document == null) {
            Log.e(TAG, "getTomorrowInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        ArrayList<Element> paragraphs = document.select("div.contentLining").select("p");
        if (paragraphs == null || paragraphs.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            String result = paragraphs.get(0).toString();
            result = result.replace("eastrolog.ro", "astrele");
            result = result.replace("e-astrolog.ro", "astrele");
            result = result.replace("Eastrolog.ro", "astrele");
            callback.onResult(result);
        }
    }

    /**
     * Weekly counterpart of loadMonthly: same container and the same cap of three paragraphs.
     */
    private void loadWeekly(TextCallback callback) {
        String targetUrl = "https://www.astrodex.ro/horoscop-saptamanal.php?zodia=" + getSignName();

        Element document = fetchDocument(targetUrl);
        if (document == null) {
            Log.e(TAG, "getWeeklyInfo: null document");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        ArrayList<Element> paragraphs = document.select("div.caseta").select("p");
        if (paragraphs == null || paragraphs.size() <= 0) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (callback != null) {
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < Math.min(paragraphs.size(), 3); i++) {
                Element paragraph = paragraphs.get(i);
                result.append(paragraph.toString());
            }
            callback.onResult(result.toString());
        }
    }

    @Override
    public void getCompatibility(ZodiacSign current, ZodiacSign partner, TextCallback callback) {
        // The current argument is dropped here; loadCompatibility pairs this instance's sign with
        // the partner.
        new Thread(() -> loadCompatibility(partner, callback)).start();
    }

    @Override
    public void getMonthly(TextCallback callback) {
        // Each getter starts its own thread, and callbacks run on that thread rather than the
        // caller's.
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

    /**
     * Returns without starting a thread or calling either callback method, so a caller waiting for
     * onRatings or onError receives nothing.
     */
    @Override
    public void getTodayRatings(RatingsCallback callback) {
        // NOP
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
