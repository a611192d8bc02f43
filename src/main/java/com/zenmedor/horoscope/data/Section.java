/*
 * Enumerates the section kinds of a horoscope, header first, traits last.
 */
package com.zenmedor.horoscope.data;

public enum Section {
    HEADER,
    TODAY,
    TOMORROW,
    RATINGS,
    WEEKLY,
    MONTHLY,
    YEARLY,
    TRAITS_HEADER,
    TRAITS_DESCRIPTION;
}
