/*
 * Holds one sign's horoscope as a set of text fields plus a list of rating items, filled through
 * setters and read back through getters. Every text field starts empty and the item list starts
 * with no entries, so getters return non-null values until a setter passes null.
 */
package com.zenmedor.horoscope.data;

import java.util.ArrayList;
import java.util.List;

public class Horoscope {
    static private final String logTag   = SignUtils.getLogTag( Horoscope.class );

    private final ArrayList<RatingItem> items       = new ArrayList<>();
    private       String                title       = "";
    private       String                subtitle    = "";
    private       String                period      = "";
    private       String                ratings     = "";
    private       String                summary     = "";
    private       String                traits      = "";
    private       String                detail      = "";
    private       String                todayText   = "";

    /**
     * The sign argument is neither stored nor used, so a new object is the same for every sign.
     */
    public Horoscope( ZodiacSign aSign ) {
    }

    @SuppressWarnings( "unused" )
    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list, so check hasItems or the
     * size range first.
     */
    public RatingItem getItem( int aIndex ) {
        return items.get( aIndex );
    }

    @SuppressWarnings( "unused" )
    public String getRatings() {
        return ratings;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPeriod() {
        return period;
    }

    public String getTodayText() {
        return todayText;
    }

    public String getTitle() {
        return title;
    }

    @SuppressWarnings( "unused" )
    public String getTraits() {
        return traits;
    }

    public boolean hasItems() {
        return items.size() > 0;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Clearing first makes this a replacement, not an append; the elements are copied into this
     * object's own list, so later changes to the caller's list do not reach it.
     */
    public void setItems(List<RatingItem> aItems ) {
        items.clear();
        items.addAll( aItems );
    }

    public void setRatings( String aRatings ) {
        ratings = aRatings;
    }

    public void setSubtitle( String aSubtitle ) {
        subtitle = aSubtitle;
    }

    public void setPeriod( String aPeriod ) {
        period = aPeriod;
    }

    public void setTitle( String aTitle ) {
        title = aTitle;
    }

    public void setTodayText( String aTodayText ) {
        todayText = aTodayText;
    }

    public void setTraits( String aTraits ) {
        traits = aTraits;
    }
}
