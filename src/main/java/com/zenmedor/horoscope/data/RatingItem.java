/*
 * Pairs an integer rating with its label text; they start at zero and empty until set.
 */
package com.zenmedor.horoscope.data;

public class RatingItem {
    private int value    = 0;
    private String text     = "";

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public void setText(String aText) {
        text = aText;
    }

    public void setValue(int aValue) {
        value = aValue;
    }
}
