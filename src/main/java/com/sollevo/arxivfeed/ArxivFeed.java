/*
 * Wraps the list of parsed feed entries, builds a matching list of their titles once at
 * construction, and carries an integer status that callers set on their own.
 */
package com.sollevo.arxivfeed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArxivFeed implements Serializable {
    private static final long serialVersionUID = 2L;

    private int status;
    private List<ArxivItem> arxivItems;
    private List<String> titles;
    private List<String> authors;
    private List<String> dates;
    private List<String> summaries;
    private List<String> hrefs;
    private List<String> pdfs;
    private List<String> dois;

    /**
     * Leaves the item and title lists null, so getArxivItems and getTitles return null for an
     * instance made this way.
     */
    public ArxivFeed() {
    }

    /**
     * Keeps the caller's list itself and copies each item's title in order, so titles.get(i)
     * belongs to arxivItems.get(i); items added to the list later get no title entry, and a null
     * list throws NullPointerException.
     */
    public ArxivFeed(List<ArxivItem> arxivItems) {
        this.arxivItems = arxivItems;
        this.titles = new ArrayList<>();
        for (ArxivItem item : arxivItems) {
            this.titles.add(item.getTitle());
        }
    }

    public List<ArxivItem> getArxivItems() {
        return arxivItems;
    }

    public List<String> getTitles() {
        return titles;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
