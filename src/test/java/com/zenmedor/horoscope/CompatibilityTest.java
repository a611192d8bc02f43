/*
 * Checks the compatibility screen, a BaseFragmentActivity that shows a CompatibilityFragment for
 * extra.fragment.id 1 and is reached from the main screen's compatibility button and sign picker.
 * It also checks that a popped fragment ignores late results and sends no retry after an error,
 * that a recreated screen holds one fragment, and that the activity finishes without a fragment
 * id.
 */
package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenmedor.horoscope.fragments.CompatibilityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityTest {

    @Test
    public void pickedSignOpensTheCompatibilityOfBothSigns() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.signCompatBtn).performClick();
        // Item 2 of the picker pairs with the main list's Aries; the texts below show the pair as
        // Aries and Gemini.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("extra.fragment.id", -1));

        BaseFragmentActivity screen = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        View fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder).getView();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof CompatibilityFragment);
        // The compatibility text loads in the background, so the looper runs until no spinner
        // shows or 20 s pass.
        Screens.runUntilLoaded(fragment, 20);

        assertEquals("Compatibility", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(List.of("Aries", "Gemini", "Aries and Gemini: fire meets air, a match of 80%."), Screens.texts(fragment));
    }

    @Test
    public void poppedFragmentDropsLateResultsAndAsksNoMore() throws Exception {
        BaseFragmentActivity screen = Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent().putExtra("extra.fragment.id", 1)).setup().get();
        CompatibilityFragment fragment = new CompatibilityFragment();
        // A second CompatibilityFragment is pushed over the one the screen opened, so back pops it
        // instead of finishing.
        screen.addAndShowFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = fragment.getView().findViewById(R.id.infoTextView);
        Screens.runUntilLoaded(fragment.getView(), 20);
        // Back pops the pushed fragment; the screen stays open because the first fragment remains.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // A result that arrives after the pop must leave the text alone, so it still shows the
        // loaded line.
        fragment.onResult("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aries and Gemini: fire meets air, a match of 80%.", info.getText().toString().trim());
        // The log is cleared so that only requests made after the error are counted.
        ShadowLog.clear();
        fragment.onError();
        // Looper time moves past two seconds after the error and the real sleep leaves room for a
        // background request; none may be logged, since the fragment is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Thread.sleep(1500);
        assertEquals("no request after leaving", 0, ShadowLog.getLogs().stream()
                .filter(log -> log.msg.startsWith("getCompatibilityInfo")).count());
    }

    @Test
    public void recreatedScreenKeepsOneFragmentThatBackCloses() {
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent().putExtra("extra.fragment.id", 1)).setup();
        // After recreation the restored fragment must not be joined by a newly added one: exactly
        // one remains, and back then finishes the screen.
        controller.recreate();
        BaseFragmentActivity screen = controller.get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CompatibilityFragment).count());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noFragmentIdFinishes() {
        assertTrue(Robolectric.buildActivity(BaseFragmentActivity.class).setup().get().isFinishing());
    }
}
