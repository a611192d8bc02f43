/*
 * Checks SignFactsActivity. The main screen's More info button starts it with extra.sign 0, the
 * index of Aries, and the screen then shows its title, the sign's name and dates, a facts table
 * and the traits, and finishes on up. Without the extra it finishes at once.
 */
package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SignFactsActivityTest {

    @Test
    public void moreInfoOpensTheSignFactsWithMainFactsAndTraits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.moreInfoBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignFactsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("extra.sign", -1));

        SignFactsActivity facts = Robolectric.buildActivity(SignFactsActivity.class, intent).setup().get();
        View list = facts.findViewById(R.id.list);
        // The facts load in the background, so the looper runs until no spinner is left or 20 s
        // pass.
        Screens.runUntilLoaded(list, 20);

        assertEquals("Facts about Aries", ((Toolbar) facts.findViewById(R.id.toolbar)).getTitle().toString());
        List<String> texts = Screens.texts(list);
        assertEquals(List.of("Aries", "March 21 - April 19"), texts.subList(0, 2));
        // The facts table's text carries layout spaces around its line breaks and between words;
        // the two replaceAll calls collapse them, so "Element \n  Fire" becomes "Element\nFire"
        // and only labels and values remain.
        assertEquals("Element\nFire Quality\nCardinal Opposite sign\nLibra", texts.get(2).replaceAll("\\s*\n\\s*", "\n").replaceAll(" +", " "));
        assertEquals("Personality traits", texts.get(3));
        assertTrue(texts.get(4).startsWith("Aries is sign 1 of the zodiac, a cardinal fire sign."));
        assertTrue(texts.get(4).contains("Aries is at its best facing Libra."));
        assertFalse("a <p> with attributes is left out", texts.get(4).contains("Read more"));

        // Up navigation must finish this screen rather than start another one.
        facts.onSupportNavigateUp();
        assertTrue(facts.isFinishing());
    }

    @Test
    public void noSignExtraFinishes() {
        assertTrue(Robolectric.buildActivity(SignFactsActivity.class).setup().get().isFinishing());
    }
}
