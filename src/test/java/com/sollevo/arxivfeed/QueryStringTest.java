/*
 * Builds QueryParameters the way the search screens do, turns them into a URL with
 * QueryString.getFullUrl, and compares only the part after the question mark. The tests cover how
 * the subject, title, author and category fields combine, and how reserved characters are encoded.
 * They also show that an arXiv id overrides every other field, and they check the limit and sort
 * settings.
 */
package com.sollevo.arxivfeed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The query that each combination of the user's parameters sends to the arXiv API. */
public class QueryStringTest {
    /**
     * The sort sent when sortBy and sortOrder are left unset: newest submission first.
     */
    private static final String SORT = "&sortBy=submittedDate&sortOrder=descending";

    private static String query(String subject, String title, String author, String category,
                                String arxivId) {
        QueryParameters parameters = new QueryParameters();
        parameters.setSubject(subject);
        parameters.setTitle(title);
        parameters.setAuthor(author);
        parameters.setCategory(category);
        parameters.setArxivId(arxivId);
        String url = new QueryString(parameters).getFullUrl();
        // Everything up to and including the first '?' is dropped, so the comparison does not
        // depend on the base URL that getFullUrl puts in front.
        return url.substring(url.indexOf('?') + 1);
    }

    @Test
    public void eachCombinationOfTitleAuthorAndCategory() {
        // The subject is used, as all:, only when the title, author and category are all empty;
        // spaces become '+'.
        assertEquals("search_query=all:quantum+gravity&start=0" + SORT + "&max_results=20",
                query("quantum gravity", "", "", "", ""));
        assertEquals("search_query=au:%22Jane+Doe%22&start=0" + SORT + "&max_results=20",
                query("x", "", "Jane Doe", "", ""));
        assertEquals("search_query=cat:%22cs%22&start=0" + SORT + "&max_results=20",
                query("x", "", "", "cs", ""));
        // A hyphen in the title becomes a space, so "deep-learning" is sent as the quoted phrase
        // deep+learning.
        assertEquals("search_query=ti:%22deep+learning%22&start=0" + SORT + "&max_results=20",
                query("x", "deep-learning", "", "", ""));
        assertEquals("search_query=ti:%22deep%22+AND+au:%22Doe%22&start=0" + SORT + "&max_results=20",
                query("x", "deep", "Doe", "", ""));
        assertEquals("search_query=ti:%22deep%22+AND+cat:%22cs%22&start=0" + SORT + "&max_results=20",
                query("x", "deep", "", "cs", ""));
        assertEquals("search_query=au:%22Doe%22+AND+cat:%22cs%22&start=0" + SORT + "&max_results=20",
                query("x", "", "Doe", "cs", ""));
        // With all three set, the order is title, category, author, whatever order they were set
        // in.
        assertEquals("search_query=ti:%22deep%22+AND+cat:%22cs%22+AND+au:%22Doe%22&start=0" + SORT
                + "&max_results=20", query("x", "deep", "Doe", "cs", ""));
    }

    @Test
    public void typedCharactersThatEndAParameterAreEncoded() {
        // The characters &, #, %, and ' are percent-encoded, so the query does not end early:
        // "R&D" becomes R%26D.
        assertEquals("search_query=all:R%26D+%23quantum+100%25&start=0" + SORT + "&max_results=20",
                query("R&D #quantum 100%", "", "", "", ""));
        assertEquals("search_query=ti:%22spin%26charge%22+AND+au:%22O%27Neil%22&start=0" + SORT
                + "&max_results=20", query("x", "spin&charge", "O'Neil", "", ""));
    }

    @Test
    public void anArxivIdOverridesTheOtherParameters() {
        // An id gives id_list in place of search_query and drops start.
        assertEquals("id_list=2101.01234" + SORT + "&max_results=20",
                query("x", "deep", "Doe", "cs", "2101.01234"));
    }

    @Test
    public void theLimitDefaultsToTwentyAndTheChosenSortIsSent() {
        QueryParameters parameters = new QueryParameters();
        parameters.setCategory("cs");
        new QueryString(parameters).getFullUrl();
        // After a URL is built with no limit set, the limit reads 20.
        assertEquals(20, parameters.getLimit());

        parameters.setLimit(10);
        // SORT_UPDATE and ORDER_ASC are sent as lastUpdatedDate and ascending.
        parameters.setSortBy(QueryParameters.SORT_UPDATE);
        parameters.setSortOrder(QueryParameters.ORDER_ASC);
        String url = new QueryString(parameters).getFullUrl();
        assertEquals("search_query=cat:%22cs%22&start=0&sortBy=lastUpdatedDate&sortOrder=ascending"
                + "&max_results=10", url.substring(url.indexOf('?') + 1));
    }
}
