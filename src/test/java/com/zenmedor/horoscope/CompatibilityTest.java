package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zenmedor.horoscope.fragments.CompatibilityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityTest {

    @Test
    public void pickedSignOpensTheCompatibilityOfBothSigns() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.signCompatBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("extra.fragment.id", -1));

        BaseFragmentActivity screen = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        View fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder).getView();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof CompatibilityFragment);
        Screens.runUntilLoaded(fragment, 20);

        assertEquals("Compatibility", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(List.of("Aries", "Gemini", "Aries and Gemini: fire meets air, a match of 80%."), Screens.texts(fragment));
    }

    @Test
    public void noFragmentIdFinishes() {
        assertTrue(Robolectric.buildActivity(BaseFragmentActivity.class).setup().get().isFinishing());
    }
}
