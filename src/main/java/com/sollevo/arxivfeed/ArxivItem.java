/*
 * Holds the fields of one arXiv feed entry as plain strings and string lists, with no checks or
 * conversions. The parser fills it through the setters, and each field stays null until its setter
 * runs. Getters exist only for published, title, summary, authors and pdfLink. The remaining
 * fields are read back only by toString, so adding a use for them means adding a getter.
 */
package com.sollevo.arxivfeed;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of an arXiv Atom feed, filled by ArxivFeedParser. Gson carries it through FeedWorker's
 * cache file.
 */
public class ArxivItem implements Serializable {
    /**
     * Kept fixed, so standard Java serialization still reads stored items after fields are added,
     * leaving the new fields null.
     */
    private static final long serialVersionUID = 1L;

    private String arxivId;
    private String updated;
    private String published;
    private String title;
    private String summary;
    /**
     * The parser test shows that an entry whose author has no name gets the one-element list
     * "unknown" here rather than null.
     */
    private List<String> authors;
    private String arxivDoi;
    private String primaryCategory;
    private List<String> categories;
    private String pdfLink;
    private String webLink;
    private String doiReference;

    public ArxivItem() {
    }

    public void setArxivId(String arxivId) {
        this.arxivId = arxivId;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in the item.
     */
    public List<String> getAuthors() {
        return authors;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public void setArxivDoi(String arxivDoi) {
        this.arxivDoi = arxivDoi;
    }

    public void setPrimaryCategory(String primaryCategory) {
        this.primaryCategory = primaryCategory;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public void setDoiReference(String doiReference) {
        this.doiReference = doiReference;
    }

    @Override
    public String toString() {
        // Prints every field, the whole summary included; unset fields print as null.
        return "ArxivItem{" +
                "arxivId='" + arxivId + '\'' +
                ", updated='" + updated + '\'' +
                ", published='" + published + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", authors=" + authors +
                ", arxivDoi='" + arxivDoi + '\'' +
                ", primaryCategory='" + primaryCategory + '\'' +
                ", categories=" + categories +
                ", pdfLink='" + pdfLink + '\'' +
                ", webLink='" + webLink + '\'' +
                ", doiReference='" + doiReference + '\'' +
                '}';
    }
}
