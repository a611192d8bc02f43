package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.zenmedor.horoscope.fragments.SignHoroscopeFragment;
import com.zenmedor.horoscope.receivers.BaseAppReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment shownList(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.listContainer);
    }

    @Test
    public void startShowsStartupSignListAndDrawerMenu() {
        MainActivity activity = start();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Horoscope", toolbar.getTitle().toString());
        assertNotNull("drawer toggle", toolbar.getNavigationIcon());
        Fragment list = shownList(activity);
        assertTrue(list instanceof SignHoroscopeFragment);
        assertTrue(Screens.texts(list.getView()).contains("Aries"));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals(16, menu.size());
        assertEquals("Aries", menu.findItem(R.id.drawer_menu_aries).getTitle().toString());
        assertEquals("Pisces", menu.findItem(R.id.drawer_menu_pisces).getTitle().toString());
        assertEquals("About", menu.findItem(R.id.drawer_about).getTitle().toString());

        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        assertEquals(BaseAppReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
