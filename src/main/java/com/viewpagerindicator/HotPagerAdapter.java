package com.viewpagerindicator;

/**
 * Interface for a ViewPagerAdapter that is able to tell whether a certain page is hot.
 */
public interface HotPagerAdapter {

    /**
     * Number of pages; isHot is asked about individual page positions.
     */
    public int getCount();

    /**
     * Whether a page is 'hot'.
     */
    public boolean isHot(int position);
}
