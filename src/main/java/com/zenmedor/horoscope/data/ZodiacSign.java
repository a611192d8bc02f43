/*
 * Twelve signs whose ordinals 0 to 11 double as stored indices.
 */
package com.zenmedor.horoscope.data;

public enum  ZodiacSign {
    ARIES,
    TAURUS,
    GEMINI,
    CANCER,
    LEO,
    VIRGO,
    LIBRA,
    SCORPIO,
    SAGITTARIUS,
    CAPRICORN,
    AQUARIUS,
    PISCES
}
