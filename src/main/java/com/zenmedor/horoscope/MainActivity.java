/*
 * Shows one horoscope screen per zodiac sign inside a navigation drawer, plus menu actions for
 * picking a startup sign, an about dialog, rating the app and sending an email. fragmentStack
 * mirrors the fragments added to the list container. showFragment pushes onto it, popFragment
 * removes from it, and every change ends in updateDrawerToggle, which shows the drawer icon when
 * exactly one fragment remains and the up arrow otherwise. A drawer tap only records
 * pendingMenuItemId; the action runs in onDrawerClosed, once the drawer has finished closing.
 * onCreate clears any restored fragments and then shows the startup sign, so the stack starts at
 * size one.
 */
package com.zenmedor.horoscope;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.zenmedor.horoscope.data.SignPickerDialog;
import com.zenmedor.horoscope.data.SignUtils;
import com.zenmedor.horoscope.data.ZodiacSign;
import com.zenmedor.horoscope.fragments.SignHoroscopeFragment;

import java.util.ArrayList;

/**
 * Receives the sign chosen in SignPickerDialog through onSignSelected.
 */
public class MainActivity extends AppCompatActivity implements SignPickerDialog.OnSignSelectedListener{

    private static final String TAG = SignUtils.getLogTag(MainActivity.class);

    /**
     * Required by onCreate, which throws if the layout lacks it; updateDrawerToggle sets its title
     * back to the app name at root.
     */
    private Toolbar toolbar;
    /**
     * Stays null when the layout has no drawer, and then drawerToggle stays null too, so
     * updateDrawerToggle returns at once.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Kept so that onPause can dismiss an open picker; cleared there.
     */
    private SignPickerDialog signPicker;

    /**
     * Every read and write locks on the list itself, so the size check and the read of the top
     * element in getTopFragment happen together.
     */
    private final ArrayList<Fragment> fragmentStack = new ArrayList<>();
    /**
     * -1 means no drawer item is waiting; onDrawerSelected sets it, and onDrawerClosed consumes it
     * and resets it.
     */
    private int pendingMenuItemId = -1;

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
        // Added on top without hiding the fragment beneath, so the older fragments stay in the
        // container under the new one.
        fragmentTransaction.add(R.id.listContainer, fragment, null);
        fragmentTransaction.show(fragment);
        // The manager's back stack gets an entry, but back presses go through popFragment, which
        // removes fragments directly instead of popping that stack.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        synchronized (fragmentStack) {
            fragmentStack.add(fragment);
        }
        // Called after the list grows, so a stack of size 1 switches the toolbar to the drawer
        // icon.
        updateDrawerToggle();
    }

    private int getBackStackSize() {
        synchronized (fragmentStack) {
            return fragmentStack.size();
        }
    }

    private Fragment getTopFragment() {
        synchronized (fragmentStack) {
            // Returns null for an empty list; popFragment treats null as a no-op.
            if (fragmentStack.size() == 0) {
                return null;
            } else {
                return fragmentStack.get(fragmentStack.size() - 1);
            }
        }
    }

    private void openContactForm() {
        // Replaces the VM policy with one built from an empty builder, which enables no checks,
        // before the email intent is started.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        String subject = "Contact: " + this.getPackageName();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // The email message MIME type, so the chooser offers apps that handle mail.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // If no app can take the intent, the ActivityNotFoundException is only logged.
        try {
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email_text)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "gotoContactForm: exception = " + e.toString());
        }
    }

    private boolean onDrawerItemSelected(MenuItem menuItem) {
        // Only recorded here; the action runs in onDrawerClosed, so a fragment change or dialog
        // starts once the drawer is shut.
        pendingMenuItemId = menuItem.getItemId();
        drawerLayout.closeDrawers();
        // Returning true keeps the tapped item shown as selected in the NavigationView.
        return true;
    }

    /**
     * Removes one fragment from both the list and the fragment manager, and does nothing for null.
     */
    private void popFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Membership is checked first, so a fragment that is not tracked is never removed from the
        // manager.
        boolean contains = false;
        synchronized (fragmentStack) {
            for (Fragment f : fragmentStack) {
                if (f.equals(fragment)) {
                    contains = true;
                    break;
                }
            }
        }
        if (contains) {
            synchronized (fragmentStack) {
                fragmentStack.remove(fragment);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            // Allowing state loss lets the removal commit even after state was saved, for example
            // when a drawer action finishes late.
            ft.commitAllowingStateLoss();
            // Runs the removal at once, so a loop that pops until empty sees each fragment gone
            // before it reads the next top.
            fm.executePendingTransactions();
        }
        // After a pop from two fragments to one, this turns the up arrow back into the drawer
        // icon.
        updateDrawerToggle();
    }

    /**
     * Opens the app's store page through a market URI, falling back to the web page of the store.
     */
    private void rateApp() {
        String appPkgName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store out of this app's history, and MULTIPLE_TASK, together with
        // NEW_DOCUMENT on API 21 (Lollipop) and newer, opens it as a separate task.
        int intentFlags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intentFlags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        }
        intent.addFlags(intentFlags);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe1) {
            // Play Store is not installed, try with Google Play
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPkgName));
            // The fallback intent is built without the flags, and it is started outside the try
            // block.
            startActivity(intent);
        }
    }

    private void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown when the package lookup fails; the exception is only printed.
        String version = "Unknown";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // The message has three lines: the app name, the version text with the version, and the
        // website text with the site.
        builder.setMessage(getString(R.string.app_name)
                + "\n" + getResources().getString(R.string.version_text)
                + " " + version
                + "\n" + getResources().getString(R.string.website_text) + " http://www.developer.example")
                .setTitle(R.string.about_text).setCancelable(true)
                .setPositiveButton(R.string.ok_text,
                        new DialogInterface.OnClickListener() {
                            // Empty: tapping OK only dismisses the dialog, which AlertDialog
                            // buttons do by default.
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                            }
                        });

        builder.create().show();
    }

    private void replaceWithSignFragment(final ZodiacSign sign) {
        // Pops one fragment at a time until the list is empty, and then pushes the chosen sign, so
        // the stack always ends at size 1 with the drawer icon showing.
        while (getBackStackSize() > 0) {
            popFragment(getTopFragment());
        }
        showFragment(SignHoroscopeFragment.newInstance(sign));
    }
    /**
     * Shows the picker for the startup sign.
     */
    private void showSignPicker() {
        // A new dialog on each call; this activity is both the context and the listener.
        signPicker = new SignPickerDialog();
        signPicker.showSignPicker(this, this);
    }

    public void updateDrawerToggle() {
        try {
            // Null when the layout has no drawer, or when this is called before onCreate creates
            // the toggle.
            if (drawerToggle == null) {
                return;
            }
            // Root means exactly one fragment. During onCreate the first call sees 0 and treats it
            // as non-root, then showFragment brings the size to 1 and calls this again, which
            // shows the drawer icon.
            boolean isRoot = getBackStackSize() == 1;
            if (isRoot) {
                toolbar.setTitle(getString(R.string.app_name));
            }
            // At root the toggle draws its drawer indicator; otherwise it yields to the up arrow
            // that the action bar settings below enable.
            drawerToggle.setDrawerIndicatorEnabled(isRoot);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(!isRoot);
                getSupportActionBar().setDisplayHomeAsUpEnabled(!isRoot);
                getSupportActionBar().setHomeButtonEnabled(!isRoot);
            }
            if (isRoot) {
                // syncState redraws the indicator to match the drawer's open or closed state after
                // it has been re-enabled.
                drawerToggle.syncState();
            }
        } catch (Exception e) {
            Log.e(TAG, "updateDrawerToggle: exception = " + e.toString());
        }
    }

    @Override
    public void onSignSelected(ZodiacSign zodiacSign) {
        // Saves the choice as the startup sign, which onCreate reads through getStartupSign on the
        // next launch.
        SignUtils.setStartupSign(this,zodiacSign);
        Snackbar.make(findViewById(R.id.mainContent),
                getString(R.string.startup_sign_set_text, getString(SignUtils.getSignNameRes(zodiacSign))),
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // A single fragment finishes the activity. With two or more, the top one is popped. With
        // none, getTopFragment returns null and nothing happens.
        if (getBackStackSize() == 1) {
            finish();
        } else {
            popFragment(getTopFragment());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs on every onCreate, before any fragment or view work.
        SignUtils.scheduleNotifications(this);
        try {
            // Installs or updates the security provider through Play services; both failure kinds
            // are only printed, and startup goes on.
            ProviderInstaller.installIfNeeded(this.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        // Fragments restored from a saved state are tracked too, so the loop below removes them.
        synchronized (fragmentStack) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                // Only fragments in the list container are tracked, so other restored fragments,
                // such as dialogs, are left alone.
                if (restored.getId() == R.id.listContainer) {
                    fragmentStack.add(restored);
                }
            }
        }
        // Clears the restored fragments, so the single fragment added at the end of onCreate
        // becomes the root.
        while (getBackStackSize() > 0) {
            popFragment(getTopFragment());
        }
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new IllegalStateException("Layout is required to include a Toolbar with id 'toolbar'");
        }
        // Drawer layout
        drawerLayout = findViewById(R.id.drawerLayout);
        // The drawer is optional, but when it is present the NavigationView is required.
        if (drawerLayout != null) {
            NavigationView navigationView = findViewById(R.id.nav_view);
            if (navigationView == null) {
                throw new IllegalStateException("Layout requires a NavigationView with id 'nav_view'");
            }
            navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.app_name, R.string.app_name);
            // Only onDrawerClosed does work; the other three callbacks are required by the
            // interface and are left empty.
            drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerStateChanged(int newState) {
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Run this code when the list of horoscopes is closed.
                    if (pendingMenuItemId == -1) {
                        // Closing the drawer without tapping an item leaves -1 here, so nothing
                        // runs.
                        return;
                    }
                    switch (pendingMenuItemId) {
                        case R.id.drawer_menu_aries:
                            replaceWithSignFragment(ZodiacSign.ARIES);
                            break;
                        case R.id.drawer_menu_taurus:
                            replaceWithSignFragment(ZodiacSign.TAURUS);
                            break;
                        case R.id.drawer_menu_gemini:
                            replaceWithSignFragment(ZodiacSign.GEMINI);
                            break;
                        case R.id.drawer_menu_cancer:
                            replaceWithSignFragment(ZodiacSign.CANCER);
                            break;
                        case R.id.drawer_menu_leo:
                            replaceWithSignFragment(ZodiacSign.LEO);
                            break;
                        case R.id.drawer_menu_virgo:
                            replaceWithSignFragment(ZodiacSign.VIRGO);
                            break;
                        case R.id.drawer_menu_libra:
                            replaceWithSignFragment(ZodiacSign.LIBRA);
                            break;
                        case R.id.drawer_menu_scorpio:
                            replaceWithSignFragment(ZodiacSign.SCORPIO);
                            break;
                        case R.id.drawer_menu_sagittarius:
                            replaceWithSignFragment(ZodiacSign.SAGITTARIUS);
                            break;
                        case R.id.drawer_menu_capricorn:
                            replaceWithSignFragment(ZodiacSign.CAPRICORN);
                            break;
                        case R.id.drawer_menu_aquarius:
                            replaceWithSignFragment(ZodiacSign.AQUARIUS);
                            break;
                        case R.id.drawer_menu_pisces:
                            replaceWithSignFragment(ZodiacSign.PISCES);
                            break;
                        case R.id.drawer_my_zodiac:
                            showSignPicker();
                            break;
                        case R.id.drawer_about:
                            showAboutDialog();
                            break;
                        case R.id.drawer_rate_app:
                            rateApp();
                            break;
                        case R.id.drawer_contact:
                            openContactForm();
                            break;

                    }
                    // Reset after the action, so a later close without a tap does not repeat it;
                    // an id with no case is cleared the same way.
                    pendingMenuItemId = -1;
                }
            });
            // With a drawer, the action bar is set before updateDrawerToggle, which reads
            // getSupportActionBar.
            setSupportActionBar(toolbar);
            updateDrawerToggle();
        } else {
            // Nav drawer disabled -- just set toolbar to act as an action bar.
            setSupportActionBar(toolbar);
        }
        // The language is applied before the first fragment is created below.
        SignUtils.setApplicationLanguage(this);
        // Initialize ads SDK
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        // The last step of onCreate, which leaves the stack at size 1.
        showFragment(SignHoroscopeFragment.newInstance(SignUtils.getStartupSign(this)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // With two or more fragments the home button acts as up and pops; at root it
                    // opens the drawer from the start edge.
                    if (getBackStackSize() > 1) {
                        popFragment(getTopFragment());
                    } else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                    return true;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException, such as one from openDrawer, is logged, and the item
            // then goes to the superclass.
            Log.e(TAG, "onOptionsItemSelected: exception = " + e.toString());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Dismisses an open sign picker before the activity pauses, and clears the reference so a
        // later pause does not touch it.
        if (signPicker != null) {
            signPicker.dismissDialog();
            signPicker = null;
        }
        super.onPause();
    }



}
