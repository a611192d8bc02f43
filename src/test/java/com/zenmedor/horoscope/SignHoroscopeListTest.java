/*
 * Checks MainActivity's sign list: the Aries rows filled from the sites, their star ratings and
 * texts, the sign image and the yearly row at the end. It also checks the retry after a failed
 * read, which waits two seconds and runs only while the row is attached, and the private rating
 * parsers of HoroscopeComSource, called by reflection. Expected star counts come from
 * SitesServer.stars for the same sign index, day and slot.
 */
package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmedor.horoscope.data.RatingItem;
import com.zenmedor.horoscope.data.Section;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.fragments.adapters.HoroscopeAdapter;
import com.zenmedor.horoscope.presenter.HoroscopeComSource;
import com.zenmedor.horoscope.viewholder.HoroscopeViewHolder;
import com.zenmedor.horoscope.viewholder.TodayViewHolder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import sites.SitesServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SignHoroscopeListTest {

    /**
     * True when any text begins with the prefix; used where only the start of a row's text is
     * known.
     */
    private static boolean startsAnyOf(List<String> texts, String start) {
        return texts.stream().anyMatch(text -> text.startsWith(start));
    }

    @Test
    public void ariesListShowsEveryRowFromTheSites() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        Screens.runUntilLoaded(list, 20);

        assertFalse(Screens.loading(list));
        List<String> texts = Screens.texts(list);
        LocalDate today = LocalDate.now();
        // US English month names match the row texts, for example a full month name, the day and
        // the year after a comma.
        DateTimeFormatter date = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
        assertEquals(List.of("Aries", "March 21 - April 19", "More info", "Compatibility", "Today"), texts.subList(0, 5));
        assertTrue(startsAnyOf(texts, "Aries, today, " + today.format(date) + ": a good day to"));
        assertTrue(startsAnyOf(texts, "Aries, tomorrow, " + today.plusDays(1).format(date) + ":"));
        assertTrue(startsAnyOf(texts, "Aries, the week of "));
        assertTrue(startsAnyOf(texts, "Aries, " + today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)) + ":"));
        // The today row shows only its first paragraph, so the "More for Aries" paragraph that
        // follows must be absent.
        assertFalse("only the first paragraph", startsAnyOf(texts, "More for Aries"));
        int[] bars = {R.id.ratingBarSex, R.id.ratingBarHustle, R.id.ratingBarVibe, R.id.ratingBarSuccess};
        String[] names = {"Sex", "Hustle", "Vibe", "Success"};
        // Slots 0 to 3 are Sex, Hustle, Vibe and Success; each bar's rating and the line about it
        // must equal the stars served for that slot.
        for (int k = 0; k < 4; k++) {
            int stars = SitesServer.stars(0, today, k);
            assertEquals(stars, ((MaterialRatingBar) list.findViewById(bars[k])).getRating(), 0);
            assertTrue(texts.contains(names[k] + " for Aries on " + today.format(date) + ": " + stars + " of 5."));
        }
        // The image arrives after the rows; a call with 0 seconds still runs one 100 ms looper
        // step and a 50 ms sleep, so this waits up to 50 such steps while the drawable is null.
        for (int i = 0; i < 50 && ((ImageView) list.findViewById(R.id.mainLogo)).getDrawable() == null; i++) {
            Screens.runUntilLoaded(list, 0);
        }
        assertNotNull("sign image", ((ImageView) list.findViewById(R.id.mainLogo)).getDrawable());

        // Position 6 is the yearly row; once scrolled into view, its title and text are the last
        // two texts.
        list.scrollToPosition(6);
        Screens.runUntilLoaded(list, 20);
        texts = Screens.texts(list);
        assertEquals(List.of("Yearly", "Aries in " + today.getYear() + ": a year of fire and new starts."),
                texts.subList(texts.size() - 2, texts.size()));
    }

    @Test
    public void failedReadKeepsTheSpinnerAndRetriesAfterTwoSecondsOnlyOnScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HoroscopeAdapter adapter = new HoroscopeAdapter(activity, ZodiacSign.LEO);
        // A TODAY holder built for a detached FrameLayout is never shown, so its error must not
        // send a request.
        HoroscopeViewHolder offScreen = adapter.createViewHolder(new FrameLayout(activity), Section.TODAY.ordinal());
        ((TodayViewHolder) offScreen).onError();
        // Looper time passes two seconds and the real sleep gives a background read time to
        // finish; the spinner still showing proves none ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        View offScreenSpinner = offScreen.itemView.findViewById(R.id.loadingLayout);
        assertEquals("no request while off screen", View.VISIBLE, offScreenSpinner.getVisibility());
        activity.addContentView(offScreen.itemView, new ViewGroup.LayoutParams(-1, -2));
        // Adding the view and reporting the attach to the adapter lets the held retry run, after
        // which the read completes and the spinner hides.
        adapter.onViewAttachedToWindow(offScreen);
        Screens.runUntilLoaded(offScreen.itemView, 5);
        assertEquals("the held retry runs once shown", View.GONE, offScreenSpinner.getVisibility());

        HoroscopeViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), Section.TODAY.ordinal());
        View row = holder.itemView;
        activity.addContentView(row, new ViewGroup.LayoutParams(-1, -2));
        ((TodayViewHolder) holder).onError();
        // 1.9 s is short of the two-second delay, so the attached row must still show its spinner
        // and no Leo text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.findViewById(R.id.loadingLayout).getVisibility() == View.VISIBLE);
        assertFalse(startsAnyOf(Screens.texts(row), "Leo, today"));

        // The last 100 ms reaches 2 s; the loop then waits for the background read, up to 100
        // rounds of 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 100 && row.findViewById(R.id.loadingLayout).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, row.findViewById(R.id.loadingLayout).getVisibility());
    }

    /**
     * Calls a private parser of a new Aries HoroscopeComSource by name; each parser takes the
     * selected elements and the rating list and returns whether it parsed.
     */
    private static boolean parse(String parser, Elements sections, ArrayList<RatingItem> ratings) throws Exception {
        Method method = HoroscopeComSource.class.getDeclaredMethod(parser, Elements.class, ArrayList.class);
        method.setAccessible(true);
        return (boolean) method.invoke(new HoroscopeComSource(ZodiacSign.ARIES), sections, ratings);
    }

    @Test
    public void ratingParsersFillTheFourSlotsAndIgnoreExtraSections() throws Exception {
        // Two class orders for a star mark; heading B has three of the first and one of the
        // second, and its expected value of 3 shows how they are counted.
        String filled = "<i class=\"icon-star-filled highlight\"></i>";
        String other = "<i class=\"highlight icon-star-filled\"></i>";
        // Five headings and five paragraphs meet four slots, so the fifth of each must be ignored;
        // heading C has no star and gives 0.
        Element page = Jsoup.parse("<div><h3>A" + filled + "</h3><h3>B" + filled + filled + filled + other + "</h3><h3>C</h3>"
                + "<h3>D" + filled + filled + "</h3><h3>E" + filled + "</h3>"
                + "<p>one</p><p>two</p><p>three</p><p>four</p><p>five</p></div>");
        // The list is filled beforehand with four items that the parsers set in place, so its size
        // stays 4.
        ArrayList<RatingItem> ratings = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ratings.add(new RatingItem());
        }

        assertTrue(parse("parseStarRatings", page.select("h3"), ratings));
        assertTrue(parse("parseRatingTexts", page.select("p"), ratings));
        assertEquals(4, ratings.size());
        int[] values = {1, 3, 0, 2};
        String[] texts = {"one", "two", "three", "four"};
        for (int i = 0; i < 4; i++) {
            assertEquals(values[i], ratings.get(i).getValue());
            assertEquals(texts[i], ratings.get(i).getText().trim());
        }
        // An empty selection and a null one both make the parsers return false.
        assertFalse(parse("parseStarRatings", new Elements(), ratings));
        assertFalse(parse("parseRatingTexts", null, ratings));
    }
}
