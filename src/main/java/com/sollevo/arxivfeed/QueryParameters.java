/*
 * Holds the fields of a feed search (subject, category, title, author, submission, id, result
 * limit, sort key and order), with empty-string and zero defaults and a default of newest
 * submission first. It also defines constants for the boolean joiners and the sort values. The
 * title and author setters rewrite whitespace to "+" so the values can go straight into a URL
 * query; the other setters store their argument as given.
 */
package com.sollevo.arxivfeed;

public class QueryParameters {
    private String subject = "";
    private String category = "";
    private String title = "";
    private String author = "";
    private String submission = "";
    private String arxivId = "";
    /**
     * Stays 0 unless setLimit is called.
     */
    private int limit = 0;
    private String queryTitle = "";
    /**
     * Static constants are initialised when the class loads, before any instance field initialiser
     * runs, so these defaults hold the constant strings, not null.
     */
    private String sortBy = SORT_SUBMITTED;
    private String sortOrder = ORDER_DESC;

    /**
     * In a form-encoded query "+" decodes to a space, so "+AND+" reads as " AND " between terms.
     */
    public final static String FILTER_AND = "+AND+";
    public final static String FILTER_OR = "+OR+";
    public final static String FILTER_ANDNOT = "+ANDNOT+";
    public final static String ORDER_ASC = "ascending";
    public final static String ORDER_DESC = "descending";
    public final static String SORT_REL = "relevance";
    public final static String SORT_SUBMITTED = "submittedDate";
    public final static String SORT_UPDATE = "lastUpdatedDate";

    public QueryParameters() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each whitespace character and each hyphen becomes "+": "Deep-learning  models" gives
     * "Deep+learning++models", with the two spaces giving two plus signs. A null title throws
     * NullPointerException.
     */
    public void setTitle(String title) {
        this.title = title.replaceAll("\\s|-", "+");
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Only whitespace is replaced here and hyphens are kept, so "a-b c" becomes "a-b+c"; a null
     * author throws NullPointerException.
     */
    public void setAuthor(String author) {
        this.author = author.replaceAll("\\s", "+");
    }

    public String getSubmission() {
        return submission;
    }

    public void setSubmission(String submission) {
        this.submission = submission;
    }

    public String getArxivId() {
        return arxivId;
    }

    public void setArxivId(String arxivId) {
        this.arxivId = arxivId;
    }

    public int getLimit() { return limit; }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getQueryTitle() {
        return queryTitle;
    }

    public void setQueryTitle(String queryTitle) {
        this.queryTitle = queryTitle;
    }

    /**
     * Lists every field with its current value, title and author in their already rewritten form.
     */
    @Override
    public String toString() {
        return "QueryParameters{" +
                "subject='" + subject + '\'' +
                ", category='" + category + '\'' +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", submission='" + submission + '\'' +
                ", sortBy='" + sortBy + '\'' +
                ", sortOrder='" + sortOrder + '\'' +
                ", arxivId='" + arxivId + '\'' +
                ", limit=" + limit +
                ", queryTitle='" + queryTitle + '\'' +
                '}';
    }

}
