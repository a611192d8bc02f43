/*
 * Runs the app under the Romanian package and checks that it loads Romanian resources and that its
 * list, sign facts and compatibility screens show the Romanian texts. The list test reads rows by
 * position from Screens.texts, so it depends on the exact row order and count: indices 4 to 13
 * pair each section title with its text, and 14 texts in all leave no room for a ratings row.
 */
package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** The Romanian app: run by the README's test command with -Dapp.package=com.zenmedor.horoscopero. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class RomanianAppTest {

    @Test
    public void listShowsTheRomanianSitesRowsWithYearlyAndNoRatings() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = activity.findViewById(R.id.list);
        // Rows load in the background, so the looper runs until no spinner is left or 20 s pass.
        Screens.runUntilLoaded(list, 20);

        assertEquals("com.zenmedor.horoscopero", activity.getPackageName());
        assertEquals("ro", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // This package builds its list without the ratings row that the English list shows.
        assertNull("no ratings row", list.findViewById(R.id.ratingsLayout));
        List<String> texts = Screens.texts(list);
        LocalDate today = LocalDate.now();
        DateTimeFormatter date = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        // The today text is compared only up to its first colon, since what follows is the day's
        // reading; dates use the dd.MM.yyyy pattern.
        assertEquals(List.of("Today", "Horoscop Berbec pentru " + today.format(date) + " de la astrele:"),
                List.of(texts.get(4), texts.get(5).substring(0, texts.get(5).indexOf(':') + 1)));
        assertTrue("the site's name in all its spellings is replaced", texts.get(5).endsWith("Mai mult pe astrele si astrele."));
        assertEquals("Tomorrow", texts.get(6));
        assertTrue(texts.get(7).startsWith("Horoscop Berbec pentru " + today.plusDays(1).format(date)));
        assertEquals("Weekly", texts.get(8));
        // (?s) lets .* cross line breaks, so the weekly text must run from its heading through
        // part 1 to part 3; the next check caps it at three parts.
        assertTrue(texts.get(9).matches("(?s)Berbec, saptamana .*partea 1\\..*partea 3\\."));
        assertFalse("three paragraphs at most", texts.get(9).contains("partea 4"));
        assertEquals("Monthly", texts.get(10));
        assertTrue(texts.get(11).matches("(?s)Berbec, luna .*partea 3\\."));
        assertEquals("Yearly", texts.get(12));
        // The yearly text is two paragraphs joined by a blank line, each naming the current year.
        assertEquals("Berbec in " + today.getYear() + ": un an de foc.\n\nBerbec in " + today.getYear() + ": planuri noi.", texts.get(13));
        assertEquals(14, texts.size());
    }

    @Test
    public void signFactsShowTheFirstParagraphAsFactsAndTheSecondAsTraits() throws Exception {
        // Sign index 4 opens Leo; the labels stay English while the body is Romanian, with the
        // first paragraph as facts and the second as traits.
        Intent intent = new Intent().putExtra("extra.sign", 4);
        SignFactsActivity facts = Robolectric.buildActivity(SignFactsActivity.class, intent).setup().get();
        View list = facts.findViewById(R.id.list);
        Screens.runUntilLoaded(list, 20);

        assertEquals(List.of("Leo", "July 23 - August 22", "Leu este zodia 5, semn de foc.", "Personality traits",
                "Leu are opusul in Varsator."), Screens.texts(list));
    }

    @Test
    public void compatibilityShowsTheTextOfBothSigns() throws Exception {
        // Signs 6 and 11 are passed as the compatibility pair and are shown as Libra and Pisces.
        Intent intent = new Intent().putExtra("extra.fragment.id", 1)
                .putExtra("compatibility.first.sign", 6).putExtra("compatibility.second.sign", 11);
        BaseFragmentActivity screen = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        View fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder).getView();
        Screens.runUntilLoaded(fragment, 20);

        assertEquals(List.of("Libra", "Pisces", "Balanta si Pesti: aer cu apa."), Screens.texts(fragment));
    }
}
