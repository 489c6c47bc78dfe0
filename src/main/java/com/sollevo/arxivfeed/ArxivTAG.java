/*
 * Names the feed elements the parser looks for, each constant holding its exact qualified XML tag
 * name, which both getXmlTagName and toString return.
 */
package com.sollevo.arxivfeed;

public enum ArxivTAG {
    ID("id"),
    UPDATED("updated"),
    PUBLISHED("published"),
    TITLE("title"),
    AUTHOR("author"),
    SUMMARY("summary"),
    NAME("name"),
    ARXIV_DOI("arxiv:doi"),
    ARXIV_PRIMARY_CATEGORY("arxiv:primary_category"),
    CATEGORY("category"),
    LINK("link");

    private final String xmlTagName;

    private ArxivTAG(final String xmlTagName) {
        this.xmlTagName = xmlTagName;
    }

    public String getXmlTagName() {
        return this.xmlTagName;
    }

    /**
     * Linear, case-insensitive search over the constants: "TITLE" returns TITLE, while an unknown
     * or null name throws IllegalArgumentException.
     */
    public static ArxivTAG fromXmlTagName(String xmlTagName) {
        for (ArxivTAG e : ArxivTAG.values()) {
            if (e.xmlTagName.equalsIgnoreCase(xmlTagName)) {
                return e;
            }
        }
        // default behaviour if no match is found
        throw new IllegalArgumentException("No enum constant with XML tag name " + xmlTagName);
    }

    @Override
    public String toString() {
        return xmlTagName;
    }


}
