/*
 * Tests ArxivFeedParser on hand-written Atom feeds. The parse helper wraps the given entry
 * elements in a feed element and builds a DOM with the default DocumentBuilderFactory. It then
 * hands that DOM to the parser and returns the resulting ArxivFeed. The tests check entry order,
 * which fields are read, the defaults for missing tags, and an empty feed.
 */
package com.sollevo.arxivfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Atom feeds as the arXiv API answers them, parsed as QueryBuilder does (not namespace-aware). */
public class ArxivFeedParserTest {

    private static ArxivFeed parse(String entries) throws Exception {
        // The feed has its own title, "query", which must not appear among the entry titles;
        // readsEveryEntry expects only First and Second.
        String xml = "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:arxiv=\"http://arxiv.org/schemas/atom\">"
                + "<title>query</title>" + entries + "</feed>";
        // A default factory is not namespace-aware, so the parser sees arxiv:primary_category
        // under its prefixed name, as it does for real API responses.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return new ArxivFeedParser().parse(document);
    }

    @Test
    public void readsEveryEntryInOrderAndLeavesMissingTagsUnset() throws Exception {
        // The first entry has two links: the PDF link must come from the one titled pdf, not from
        // the alternate page link.
        ArxivFeed feed = parse("<entry><id>http://arxiv.org/abs/2101.01234v2</id>"
                + "<published>2021-01-04T10:00:00Z</published><title>First</title>"
                + "<summary>On $\\alpha$</summary>"
                + "<author><name>Ada Lovelace</name></author><author><name>Alan Turing</name></author>"
                + "<link href=\"http://arxiv.org/abs/2101.01234v2\" rel=\"alternate\" type=\"text/html\"/>"
                + "<link title=\"pdf\" href=\"http://arxiv.org/pdf/2101.01234v2\" rel=\"related\"/>"
                + "<arxiv:primary_category term=\"quant-ph\"/><category term=\"quant-ph\"/></entry>"
                + "<entry><title>Second</title><author><affiliation>Nowhere</affiliation></author></entry>");

        assertEquals(List.of("First", "Second"), feed.getTitles());
        ArxivItem first = feed.getArxivItems().get(0);
        assertEquals("2021-01-04T10:00:00Z", first.getPublished());
        // The summary keeps its raw LaTeX; the parser converts nothing.
        assertEquals("On $\\alpha$", first.getSummary());
        assertEquals(List.of("Ada Lovelace", "Alan Turing"), first.getAuthors());
        assertEquals("http://arxiv.org/pdf/2101.01234v2", first.getPdfLink());

        ArxivItem second = feed.getArxivItems().get(1);
        // The second entry's author has only an affiliation, so the authors list falls back to
        // "unknown".
        assertEquals(List.of("unknown"), second.getAuthors());
        assertNull(second.getPublished());
        assertNull(second.getPdfLink());
    }

    @Test
    public void aFeedWithoutEntriesIsEmpty() throws Exception {
        // An empty string gives a feed with no entry elements, and the item list is empty rather
        // than null.
        assertTrue(parse("").getArxivItems().isEmpty());
    }
}
