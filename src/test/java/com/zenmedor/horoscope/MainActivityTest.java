/*
 * Checks MainActivity. On start it shows the startup sign's list in listContainer under the app
 * title, a 16-item drawer, a scheduled BaseAppReceiver alarm and English resources. Drawer items
 * switch the sign, save the startup sign and open the about dialog, the store or web page and a
 * mail chooser; recreation and back are checked too. Drawer actions go through chooseInDrawer,
 * which opens the drawer without animation, performs the item and then runs the slide shut,
 * because MainActivity acts on an item only after the drawer has closed.
 */
package com.zenmedor.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.zenmedor.horoscope.fragments.SignHoroscopeFragment;
import com.zenmedor.horoscope.receivers.BaseAppReceiver;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // Each call builds a new activity through create, start and resume; the my-zodiac test
        // uses a second one to see what a fresh start shows.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the drawer's slide: Robolectric draws no frames, which would call computeScroll. */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms give about 960 ms of looper time, and each is followed by the
        // computeScroll call that a drawn frame would make to step the slide.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // A final idle runs whatever the last slide step left on the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item in the open drawer; MainActivity acts on it once the drawer has closed. */
    private void chooseInDrawer(MainActivity activity, int itemId) {
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Opened without animation so the item's action starts from a fully open drawer and the
        // slide below closes it.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        slide(drawer);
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
        // The next scheduled alarm's pending intent must target BaseAppReceiver, which shows that
        // start schedules the daily notification.
        assertEquals(BaseAppReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        // The default package runs in English; RomanianAppTest expects ro for the other package.
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void drawerSignBecomesTheOnlyListUnderTheAppName() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title is changed first, so the check below proves that choosing a sign sets it back
        // to the app name.
        toolbar.setTitle("Elsewhere");

        chooseInDrawer(activity, R.id.drawer_menu_leo);

        // Exactly one SignHoroscopeFragment must exist afterwards: the Leo list replaces the Aries
        // list rather than stacking on it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SignHoroscopeFragment).count());
        assertTrue(Screens.texts(shownList(activity).getView()).contains("Leo"));
        assertEquals("Horoscope", toolbar.getTitle().toString());
    }

    @Test
    public void myZodiacPickSavesTheStartupSignAndCancelOnlyCloses() {
        MainActivity activity = start();
        chooseInDrawer(activity, R.id.drawer_my_zodiac);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(12, picker.getListView().getAdapter().getCount());
        assertEquals("Pisces", picker.getListView().getAdapter().getItem(11));

        // Item 4 is Leo: the snackbar confirms it, and a freshly started activity then shows Leo's
        // list, so the choice is saved.
        shadowOf(picker).clickOnItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Leo opens at start", ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertTrue(Screens.texts(shownList(start()).getView()).contains("Leo"));

        chooseInDrawer(activity, R.id.drawer_my_zodiac);
        picker = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel only dismisses the picker, and the saved startup sign stays Leo.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        assertEquals(ZodiacSign.LEO, SignUtils.getStartupSign(activity));
    }

    @Test
    public void aboutShowsNameVersionAndWebsite() {
        MainActivity activity = start();
        chooseInDrawer(activity, R.id.drawer_about);
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("About", about.getTitle().toString());
        assertEquals("Horoscope\nVersion 1.0\nWebsite http://www.developer.example", about.getMessage().toString());
    }

    @Test
    public void rateOpensTheStorePageOrTheWebPageWithoutAStore() {
        MainActivity activity = start();
        chooseInDrawer(activity, R.id.drawer_rate_app);
        // By default Robolectric starts an intent without checking for a handler, so the market
        // link is what gets started.
        assertEquals(Uri.parse("market://details?id=com.zenmedor.horoscope"), shadowOf(activity).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zenmedor.horoscope"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web link gets a handler, and checkActivities makes starting an unhandled intent
        // fail, so the market attempt fails and the web page is started instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        chooseInDrawer(activity, R.id.drawer_rate_app);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void contactOffersTheMailChooserWithAddressAndSubject() {
        MainActivity activity = start();
        chooseInDrawer(activity, R.id.drawer_contact);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The mail intent is wrapped in a chooser titled Contact us; its address and its subject,
        // which includes the app's package, are read from the inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Contact us", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Contact: com.zenmedor.horoscope", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void recreatedScreenHoldsOneListThatBackFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A sign is chosen before recreate so the saved state holds a replaced list; afterwards
        // one fragment sits in listContainer and back finishes, so the switch left nothing on the
        // back stack.
        chooseInDrawer(controller.get(), R.id.drawer_menu_leo);
        controller.recreate();
        MainActivity activity = controller.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.listContainer).count());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeOnTheRootOpensTheDrawerAndBackFinishes() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Home on the root screen must be handled and open the drawer; slide runs the opening to
        // its end.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, back still finishes the activity rather than only closing the
        // drawer.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
