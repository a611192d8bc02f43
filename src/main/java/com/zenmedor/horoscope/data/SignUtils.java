/*
 * Gathers static helpers keyed on ZodiacSign: mapping a sign to its name, date range, icon and
 * image address, turning stored or list indices back into signs, and choosing the horoscope source
 * and UI language from the application's package name. The startup sign and the last notification
 * time live in two private SharedPreferences files, each using its own file name as its only key.
 * setStartupSign and getStartupSign must agree that the stored int is the sign's ordinal.
 * scheduleNotifications arms an alarm that broadcasts to BaseAppReceiver, either once five minutes
 * ahead or repeating every five minutes depending on the Android version.
 */
package com.zenmedor.horoscope.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zenmedor.horoscope.R;
import com.zenmedor.horoscope.presenter.HoroscopeComSource;
import com.zenmedor.horoscope.presenter.HoroscopeSource;
import com.zenmedor.horoscope.presenter.RomanianHoroscopeSource;
import com.zenmedor.horoscope.receivers.BaseAppReceiver;

import java.util.Locale;

public class SignUtils {

    /**
     * Built by getLogTag, this reads DH_SignUtils.
     */
    static private final String logTag   = SignUtils.getLogTag( SignUtils.class );

    /**
     * Only the package "com.zenmedor.horoscopero" gets the Romanian source. Every other package,
     * including an empty name, falls back to HoroscopeComSource.
     */
    static public HoroscopeSource createHoroscopeProvider( Context aContext, ZodiacSign sign ) {
        String packageName = aContext.getApplicationContext().getPackageName();
        // The emptiness check also screens out null, which would otherwise throw
        // NullPointerException when the switch evaluates the string.
        if ( !TextUtils.isEmpty( packageName ) ) {
            switch (packageName) {
                case "com.zenmedor.horoscopero":
                    return new RomanianHoroscopeSource( sign );
            }
        }
        return new HoroscopeComSource( sign );
    }

    @SuppressWarnings( "SameParameterValue" )
    static public long getLastNotificationTime( Context aContext ) {
        // -1 is returned when no time was ever stored.
        long lastNotifytime = -1;
        try {
            Context context = aContext.getApplicationContext();
            // The preferences file and the key inside it share one name.
            SharedPreferences prefs = context.getSharedPreferences( "app.setting.notification.time", Context.MODE_PRIVATE );
            lastNotifytime = prefs.getLong( "app.setting.notification.time", -1 );
        }
        catch( Exception e ) {
            Log.e( logTag, "getLastNotificationShowTime: exception = " + e.toString());
            // On failure the current time is returned instead of -1, so the result reads as if a
            // notification had just been recorded.
            lastNotifytime = System.currentTimeMillis();
        }
        return lastNotifytime;
    }

    /**
     * Maps a sign to the string resource of its date range. A null sign throws
     * NullPointerException at the switch; the -1 default is reached only by a constant with no
     * case, and each of the twelve current signs has one.
     */
    static public int getDateStringRes( ZodiacSign aSign ) {
        int resID;
        switch( aSign ) {
            case ARIES:
                resID = R.string.aries_date_text;
                break;
            case TAURUS:
                resID = R.string.taurus_date_text;
                break;
            case GEMINI:
                resID = R.string.gemini_date_text;
                break;
            case CANCER:
                resID = R.string.cancer_date_text;
                break;
            case LEO:
                resID = R.string.leo_date_text;
                break;
            case VIRGO:
                resID = R.string.virgo_date_text;
                break;
            case LIBRA:
                resID = R.string.libra_date_text;
                break;
            case SCORPIO:
                resID = R.string.scorpio_date_text;
                break;
            case SAGITTARIUS:
                resID = R.string.sagittarius_date_text;
                break;
            case CAPRICORN:
                resID = R.string.capricorn_date_text;
                break;
            case AQUARIUS:
                resID = R.string.aquarius_date_text;
                break;
            case PISCES:
                resID = R.string.pisces_date_text;
                break;
            default:
                resID = -1;
                break;
        }
        return resID;
    }

    /**
     * Converts a 0-based index, as used for ordinals and list rows, back to a sign. AQUARIUS is
     * the starting value and is returned for any index without a case: 10, any negative value, or
     * anything above 11. Because AQUARIUS has ordinal 10, the round trip sign to ordinal to sign
     * still holds for all twelve signs.
     */
    static public ZodiacSign getSignByIndex( int aIndex ) {
        ZodiacSign sign = ZodiacSign.AQUARIUS;
        switch( aIndex ) {
            case 0:
                sign = ZodiacSign.ARIES;
                break;
            case 1:
                sign = ZodiacSign.TAURUS;
                break;
            case 2:
                sign = ZodiacSign.GEMINI;
                break;
            case 3:
                sign = ZodiacSign.CANCER;
                break;
            case 4:
                sign = ZodiacSign.LEO;
                break;
            case 5:
                sign = ZodiacSign.VIRGO;
                break;
            case 6:
                sign = ZodiacSign.LIBRA;
                break;
            case 7:
                sign = ZodiacSign.SCORPIO;
                break;
            case 8:
                sign = ZodiacSign.SAGITTARIUS;
                break;
            case 9:
                sign = ZodiacSign.CAPRICORN;
                break;
            case 11:
                sign = ZodiacSign.PISCES;
                break;
        }
        return sign;
    }

    /**
     * Returns a fixed image address per sign; every current sign has a case, so the initial value
     * is kept only for a constant without one, and a null sign throws at the switch.
     */
    static public String getSignImageUrl( ZodiacSign sign ) {
        String url = "";

        switch( sign ) {
            case ARIES:
                url = "http://horoscope-images.example/horoscope/aries.jpg";
                break;
            case TAURUS:
                url = "http://horoscope-images.example/horoscope/taurus.jpg";
                break;
            case GEMINI:
                url = "http://horoscope-images.example/horoscope/gemini.jpg";
                break;
            case CANCER:
                url = "http://horoscope-images.example/horoscope/cancer.jpg";
                break;
            case LEO:
                url = "http://horoscope-images.example/horoscope/leo.jpg";
                break;
            case VIRGO:
                url = "http://horoscope-images.example/horoscope/virgo.jpg";
                break;
            case LIBRA:
                url = "http://horoscope-images.example/horoscope/libra.jpg";
                break;
            case SCORPIO:
                url = "http://horoscope-images.example/horoscope/scorpio.jpg";
                break;
            case SAGITTARIUS:
                url = "http://horoscope-images.example/horoscope/sagittarius.jpg";
                break;
            case CAPRICORN:
                url = "http://horoscope-images.example/horoscope/capricorn.jpg";
                break;
            case AQUARIUS:
                url = "http://horoscope-images.example/horoscope/aquarius.jpg";
                break;
            case PISCES:
                url = "http://horoscope-images.example/horoscope/pisces.jpg";
                break;
        }

        return url;
    }

    /**
     * Same shape as getDateStringRes, yielding the sign's vector icon drawable, with -1 only for a
     * constant lacking a case.
     */
    static public int getSignDrawableRes( ZodiacSign aSign ) {
        int resID;
        switch( aSign ) {
            case ARIES:
                resID = R.drawable.vector_ic_sign_aries;
                break;
            case TAURUS:
                resID = R.drawable.vector_ic_sign_taurus;
                break;
            case GEMINI:
                resID = R.drawable.vector_ic_sign_gemini;
                break;
            case CANCER:
                resID = R.drawable.vector_ic_sign_cancer;
                break;
            case LEO:
                resID = R.drawable.vector_ic_sign_leo;
                break;
            case VIRGO:
                resID = R.drawable.vector_ic_sign_virgo;
                break;
            case LIBRA:
                resID = R.drawable.vector_ic_sign_libra;
                break;
            case SCORPIO:
                resID = R.drawable.vector_ic_sign_scorpio;
                break;
            case SAGITTARIUS:
                resID = R.drawable.vector_ic_sign_sagittarius;
                break;
            case CAPRICORN:
                resID = R.drawable.vector_ic_sign_capricorn;
                break;
            case AQUARIUS:
                resID = R.drawable.vector_ic_sign_aquarius;
                break;
            case PISCES:
                resID = R.drawable.vector_ic_sign_pisces;
                break;
            default:
                resID = -1;
                break;
        }
        return resID;
    }

    /**
     * Yields the string resource of the sign's display name; SignPickerDialog resolves these to
     * fill its list.
     */
    static public int getSignNameRes( ZodiacSign aSign ) {
        int resID;
        switch( aSign ) {
            case ARIES:
                resID = R.string.aries_text;
                break;
            case TAURUS:
                resID = R.string.taurus_text;
                break;
            case GEMINI:
                resID = R.string.gemini_text;
                break;
            case CANCER:
                resID = R.string.cancer_text;
                break;
            case LEO:
                resID = R.string.leo_text;
                break;
            case VIRGO:
                resID = R.string.virgo_text;
                break;
            case LIBRA:
                resID = R.string.libra_text;
                break;
            case SCORPIO:
                resID = R.string.scorpio_text;
                break;
            case SAGITTARIUS:
                resID = R.string.sagittarius_text;
                break;
            case CAPRICORN:
                resID = R.string.capricorn_text;
                break;
            case AQUARIUS:
                resID = R.string.aquarius_text;
                break;
            case PISCES:
                resID = R.string.pisces_text;
                break;
            default:
                resID = -1;
                break;
        }
        return resID;
    }

    /**
     * Reads back the ordinal saved by setStartupSign. A missing value or any exception yields
     * ARIES; for example a stored 10 maps to AQUARIUS through getSignByIndex's fallback.
     */
    static public ZodiacSign getStartupSign(Context aContext) {
        ZodiacSign defaultSign = ZodiacSign.ARIES;
        try {
            Context context = aContext.getApplicationContext();
            SharedPreferences prefs = context.getSharedPreferences( "app.setting.startup.sign", Context.MODE_PRIVATE );
            // -1 is the default passed to getInt, standing for nothing saved yet.
            int index = prefs.getInt( "app.setting.startup.sign", -1 );
            if ( index == -1 ) {
                return defaultSign;
            }
            else {
                return SignUtils.getSignByIndex( index );
            }
        }
        catch( Exception e ) {
            Log.e( logTag, "getStartupSign: exception = " + e.toString());
        }
        return defaultSign;
    }

    /**
     * Prefixes the simple class name, so SignUtils gives DH_SignUtils and Horoscope gives
     * DH_Horoscope.
     */
    static public String getLogTag( Class<?> aClass ) {
        return "DH" + "_" + aClass.getSimpleName();
    }

    /**
     * A null context only logs an error and schedules nothing.
     */
    static public void scheduleNotifications( Context aContext ) {
        if ( aContext == null) {
            Log.e( SignUtils.logTag, "scheduleServerUpdates: null context" );
        }
        else{
            // getSystemService may return null, which is checked before any alarm is set.
            AlarmManager alarmMgr = (AlarmManager)aContext.getSystemService( Context.ALARM_SERVICE);
            if( alarmMgr != null ){
                Intent alarmIntent = new Intent( aContext, BaseAppReceiver.class );
                alarmIntent.setAction( "horoscope.shownotification" );
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending broadcast
                // built from the same intent and replaces it with a new one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast( aContext, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT );
                // From API 23 a one-shot exact alarm fires 300000 ms (5 minutes) from now, even
                // while the device idles; it does not repeat, so a further alarm needs another
                // call here. Older versions get a repeating alarm that starts now with a 5-minute
                // interval.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmMgr.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 5, pendingIntent );
                }
                else {
                    alarmMgr.setRepeating( AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * 5, pendingIntent );
                }
            }
            else{
                Log.e( logTag, "scheduleServerUpdates: null alarm manager" );
            }
        }
    }

    /**
     * Sets the resource locale from the package name: Romanian for the Romanian package, English
     * otherwise. The locale is set only on API 17 and up, yet updateConfiguration runs on every
     * level, so older versions reapply the configuration unchanged. A null package name throws at
     * the switch; that and any other exception are logged and swallowed.
     */
    @SuppressWarnings( "deprecation" )
    static public void setApplicationLanguage(Context aContext) {
        try {
            String language = "en";
            String packageName = aContext.getApplicationContext().getPackageName();
            switch (packageName) {
                case "com.zenmedor.horoscopero":
                    language = "ro";
                    break;
            }

            Resources resources = aContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale( new Locale( language.toLowerCase() ) );
            }
            resources.updateConfiguration( config, dm );
        }
        catch( Exception e ) {
            Log.e( logTag, "setApplicationLanguage: exception = " + e.toString());
        }
    }


    /**
     * Stores the ordinal that getStartupSign converts back. apply() writes asynchronously, so this
     * returns before the value reaches disk, while reads in the same process see it at once.
     */
    static public void setStartupSign(Context aContext, ZodiacSign aSign) {
        try {
            Context context = aContext.getApplicationContext();
            SharedPreferences.Editor prefs = context.getSharedPreferences( "app.setting.startup.sign", Context.MODE_PRIVATE ).edit();
            prefs.putInt( "app.setting.startup.sign", aSign.ordinal() );
            prefs.apply();
        }
        catch( Exception e ) {
            Log.e( logTag, "setStartupSign: exception = " + e.toString());
        }
    }

    /**
     * Records the current time in milliseconds under the same file and key that
     * getLastNotificationTime reads.
     */
    @SuppressWarnings( "SameParameterValue" )
    static public void updateLastNotificationTime( Context aContext ) {
        try {
            Context context = aContext.getApplicationContext();
            SharedPreferences.Editor prefs = context.getSharedPreferences( "app.setting.notification.time", Context.MODE_PRIVATE ).edit();
            prefs.putLong( "app.setting.notification.time", System.currentTimeMillis() );
            prefs.apply();
        }
        catch( Exception e ) {
            Log.e( logTag, "updateLastNotificationTime: exception = " + e.toString());
        }
    }
}
