package com.pridemex.indo.widget.pageindicator;

/**
 * A pager adapter shown by TabPageIndicatorView gives each page's tab icon (a drawable id).
 */
public interface TabIconProvider {
    /**
     * Returns a drawable id for the tab at a 0-based position below the adapter's count.
     */
    int getTabIcon(int position);
}
