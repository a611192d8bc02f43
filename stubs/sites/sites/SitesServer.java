/*
 * Stand-in for the web sites the app reads, which can't be had here: www.horoscope.com, the
 * Romanian sites www.eastrolog.ro, www.astrodex.ro, www.horoscop.ro, www.astrocafe.ro and
 * www.zodiacool.ro, and the sign images of horoscope-images.example. It answers https on port 443
 * and http on port 80 of 127.0.0.1 (the hosts file beside it points the names here), with pages
 * that carry the markup each loader of the app selects, their text made from the request: the
 * sign or signs, the period, today's date, and star counts from the sign and the day. A path or
 * sign it does not know gets 404 and a page without the block.
 */
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SitesServer {
    static final String[] ENGLISH = {"aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra",
            "scorpio", "sagittarius", "capricorn", "aquarius", "pisces"};
    static final String[] ROMANIAN = {"berbec", "taur", "gemeni", "rac", "leu", "fecioara", "balanta",
            "scorpion", "sagetator", "capricorn", "varsator", "pesti"};
    static final String[] ELEMENTS = {"Fire", "Earth", "Air", "Water"};
    static final String[] ELEMENTS_RO = {"foc", "pamant", "aer", "apa"};
    static final String[] QUALITIES = {"Cardinal", "Fixed", "Mutable"};
    static final String[] RATINGS = {"Sex", "Hustle", "Vibe", "Success"};

    private static final DateTimeFormatter ENGLISH_DATE = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
    private static final DateTimeFormatter ROMANIAN_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;

    /** Starts both servers with the key pair of the keystore at sites.keystore. */
    public void start() throws Exception {
        char[] password = System.getProperty("sites.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("sites.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the
        // security providers, which they can't start under.
        ssl.createSSLEngine();

        executor = Executors.newCachedThreadPool();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::answer);
            server.setExecutor(executor);
            server.start();
        }
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (host.equals("horoscope-images.example")) {
            body = signImage(path);
            type = "image/jpeg";
        } else {
            String block = host.equals("www.horoscope.com") ? english(path, query) : romanian(host, path, query);
            if (block != null) {
                body = page(block);
            }
        }
        int status = 200;
        if (body == null) {
            status = 404;
            type = "text/html; charset=utf-8";
            body = page("<h1>Not found</h1>");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The block of a www.horoscope.com page, or null for a page it does not have. */
    static String english(String path, Map<String, String> query) {
        LocalDate today = LocalDate.now();
        Matcher m;
        if ((m = match("/us/horoscopes/general/horoscope-general-(daily-today|daily-tomorrow|weekly|monthly)\\.aspx", path)) != null) {
            int sign = number(query.get("sign"), 1);
            if (sign < 0) {
                return null;
            }
            String period;
            switch (m.group(1)) {
                case "daily-today":
                    period = "today, " + today.format(ENGLISH_DATE);
                    break;
                case "daily-tomorrow":
                    period = "tomorrow, " + today.plusDays(1).format(ENGLISH_DATE);
                    break;
                case "weekly":
                    period = "the week of " + today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).format(ENGLISH_DATE);
                    break;
                default:
                    period = today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
                    break;
            }
            return "<div class=\"main-horoscope\"><p>" + title(ENGLISH[sign]) + ", " + period + ": "
                    + advice(sign, today) + "</p><p>More for " + title(ENGLISH[sign]) + " below.</p></div>";
        }
        if ((m = match("/us/horoscopes/yearly/(\\d{4})-horoscope-([a-z]+)\\.aspx", path)) != null) {
            int sign = index(ENGLISH, m.group(2));
            return sign < 0 ? null : "<main class=\"yearly-horoscope\"><p>" + title(ENGLISH[sign])
                    + " in " + m.group(1) + ": a year of " + ELEMENTS[sign % 4].toLowerCase(Locale.US) + " and new starts.</p></main>";
        }
        if ((m = match("/zodiac-signs/([a-z]+)", path)) != null) {
            int sign = index(ENGLISH, m.group(1));
            if (sign < 0) {
                return null;
            }
            String name = title(ENGLISH[sign]);
            return "<main><p>" + name + " is sign " + (sign + 1) + " of the zodiac, a "
                    + QUALITIES[sign % 3].toLowerCase(Locale.US) + " " + ELEMENTS[sign % 4].toLowerCase(Locale.US) + " sign.</p>"
                    + "<p>" + name + " is at its best facing " + title(ENGLISH[(sign + 6) % 12]) + ".</p>"
                    + "<p class=\"teaser\">Read more about " + name + ".</p></main>"
                    + "<aside><div class=\"module-skin\"><div class=\"grid grid-2 facts\">"
                    + "<div><h3>Element</h3>" + ELEMENTS[sign % 4] + "</div>"
                    + "<div><h3>Quality</h3>" + QUALITIES[sign % 3] + "</div>"
                    + "<div><h3>Opposite sign</h3>" + title(ENGLISH[(sign + 6) % 12]) + "</div>"
                    + "</div></div></aside>";
        }
        if ((m = match("/star-ratings/today/([a-z]+)", path)) != null) {
            int sign = index(ENGLISH, m.group(1));
            if (sign < 0) {
                return null;
            }
            StringBuilder headings = new StringBuilder();
            StringBuilder texts = new StringBuilder();
            for (int k = 0; k < RATINGS.length; k++) {
                int stars = stars(sign, today, k);
                headings.append("<h3>").append(RATINGS[k]);
                for (int star = 0; star < 5; star++) {
                    headings.append(star < stars ? "<i class=\"icon-star-filled highlight\"></i>" : "<i class=\"icon-star-filled\"></i>");
                }
                headings.append("</h3>");
                texts.append("<p>").append(RATINGS[k]).append(" for ").append(title(ENGLISH[sign])).append(" on ")
                        .append(today.format(ENGLISH_DATE)).append(": ").append(stars).append(" of 5.</p>");
            }
            return "<div class=\"module-skin\">" + headings + texts + "</div>";
        }
        if (path.equals("/us/games/compatibility/game-love-compatibility.aspx")) {
            int first = number(query.get("ZodiacSignSelector_alphastring"), 0);
            int second = number(query.get("PartnerZodiacSignSelector_alphastring"), 0);
            if (first < 0 || second < 0) {
                return null;
            }
            return "<div class=\"module-skin\"><p>" + title(ENGLISH[first]) + " and " + title(ENGLISH[second]) + ": "
                    + ELEMENTS[first % 4].toLowerCase(Locale.US) + " meets " + ELEMENTS[second % 4].toLowerCase(Locale.US)
                    + ", a match of " + (50 + 5 * ((first * 7 + second * 3) % 10)) + "%.</p></div>";
        }
        return null;
    }

    /** The block of a page of the Romanian sites, or null for a page they do not have. */
    static String romanian(String host, String path, Map<String, String> query) {
        LocalDate today = LocalDate.now();
        Matcher m;
        switch (host) {
            case "www.eastrolog.ro":
                if ((m = match("/horoscop-zilnic/horoscop-([a-z]+?)(-maine)?\\.php", path)) != null) {
                    int sign = index(ROMANIAN, m.group(1));
                    LocalDate day = m.group(2) == null ? today : today.plusDays(1);
                    return sign < 0 ? null : "<div class=\"contentLining\"><p>Horoscop " + title(ROMANIAN[sign])
                            + " pentru " + day.format(ROMANIAN_DATE) + " de la Eastrolog.ro: " + sfat(sign, day)
                            + " Mai mult pe eastrolog.ro si e-astrolog.ro.</p></div>";
                }
                return null;
            case "www.astrodex.ro":
                if ((m = match("/horoscop-(saptamanal|lunar)\\.php", path)) != null) {
                    int sign = index(ROMANIAN, query.get("zodia"));
                    String period = m.group(1).equals("lunar")
                            ? "luna " + today.format(DateTimeFormatter.ofPattern("MM.yyyy"))
                            : "saptamana din " + today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).format(ROMANIAN_DATE);
                    if (sign < 0) {
                        return null;
                    }
                    StringBuilder block = new StringBuilder("<div class=\"caseta\">");
                    for (int part = 1; part <= 4; part++) {
                        block.append("<p>").append(title(ROMANIAN[sign])).append(", ").append(period)
                                .append(", partea ").append(part).append(".</p>");
                    }
                    return block.append("</div>").toString();
                }
                return null;
            case "www.horoscop.ro":
                if ((m = match("/horoscop-([a-z]+)-(\\d{4})/", path)) != null) {
                    int sign = index(ROMANIAN, m.group(1));
                    return sign < 0 ? null : "<div class=\"zodie-content-texts\"><p>" + title(ROMANIAN[sign])
                            + " in " + m.group(2) + ": un an de " + ELEMENTS_RO[sign % 4] + ".</p><p>" + title(ROMANIAN[sign])
                            + " in " + m.group(2) + ": planuri noi.</p></div>";
                }
                return null;
            case "www.astrocafe.ro":
                if ((m = match("/zodiac/european/zodia-([a-z]+)", path)) != null) {
                    int sign = index(ROMANIAN, m.group(1));
                    return sign < 0 ? null : "<article class=\"post-body\"><p>" + title(ROMANIAN[sign])
                            + " este zodia " + (sign + 1) + ", semn de " + ELEMENTS_RO[sign % 4] + ".</p><p>"
                            + title(ROMANIAN[sign]) + " are opusul in " + title(ROMANIAN[(sign + 6) % 12])
                            + ".</p></article>";
                }
                return null;
            case "www.zodiacool.ro":
                if ((m = match("/zodii/zodiac-european/compatibilitate/([a-z]+)/([a-z]+)", path)) != null) {
                    int first = index(ROMANIAN, m.group(1));
                    int second = index(ROMANIAN, m.group(2));
                    return first < 0 || second < 0 ? null : "<div class=\"col-md-12\"><p>" + title(ROMANIAN[first])
                            + " si " + title(ROMANIAN[second]) + ": " + ELEMENTS_RO[first % 4] + " cu "
                            + ELEMENTS_RO[second % 4] + ".</p></div>";
                }
                return null;
            default:
                return null;
        }
    }

    /** Stars 0 to 5 of one rating, from the sign and the day. */
    public static int stars(int sign, LocalDate day, int rating) {
        return (sign * 7 + day.getDayOfYear() * 3 + rating * 5) % 6;
    }

    private static String advice(int sign, LocalDate day) {
        String[] moods = {"take the first step", "slow down and listen", "trust your friends",
                "finish what you started", "say what you mean"};
        return "a good day to " + moods[(sign + day.getDayOfYear()) % moods.length] + ".";
    }

    private static String sfat(int sign, LocalDate day) {
        String[] moods = {"faci primul pas", "asculti", "ai incredere in prieteni", "termini ce ai inceput",
                "spui ce gandesti"};
        return "o zi buna sa " + moods[(sign + day.getDayOfYear()) % moods.length] + ".";
    }

    /** A plain JPEG of one solid colour for a sign, or null for another path. */
    private static byte[] signImage(String path) throws IOException {
        Matcher m = match("/horoscope/([a-z]+)\\.jpg", path);
        int sign = m == null ? -1 : index(ENGLISH, m.group(1));
        if (sign < 0) {
            return null;
        }
        BufferedImage image = new BufferedImage(320, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(sign / 12f, 0.6f, 0.7f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static byte[] page(String block) {
        return ("<!DOCTYPE html><html><head><title>Horoscope</title></head><body>" + block + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static int index(String[] names, String name) {
        return Arrays.asList(names).indexOf(name);
    }

    /** The sign index of a number counted from base, or -1 when it names no sign. */
    private static int number(String value, int base) {
        try {
            int n = Integer.parseInt(value) - base;
            return n >= 0 && n < 12 ? n : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String title(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Names and values are stored exactly as sent, with no percent-decoding and no turning of plus
     * signs into spaces, unlike a usual web server. For example, "zodia=a%20b" keeps "a%20b", so
     * only plain letters and digits match a sign.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
        return values;
    }
}
