/*
 * Turns a DOM document of an Atom-style feed into an ArxivFeed. parse finds every element named
 * entry and hands each one to parseArxivItem, which scans that entry's direct child elements and
 * copies matching text or attributes into a new ArxivItem. Tag names come from ArxivTAG, and link
 * elements are told apart by their title or type attribute. The parser keeps no state between
 * calls and prints progress to standard output.
 */
package com.sollevo.arxivfeed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ArxivFeedParser {

    public ArxivFeedParser() {}

    public ArxivFeed parse(Document document) {
        List<ArxivItem> arxivItems = new ArrayList<>();
        // Merges adjacent text nodes and drops empty ones across the whole tree, so each element's
        // text content reads as one piece.
        document.getDocumentElement().normalize();
        // Matches the exact tag name at any depth, in document order; a prefixed name such as
        // atom:entry would not match, and zero matches give a feed with empty lists.
        NodeList entryList = document.getElementsByTagName("entry");
        System.out.println("Number of entries: " + entryList.getLength());
        for (int i = 0; i < entryList.getLength(); i++) {
            Node element = entryList.item(i);
            System.out.println("Node element: " + i + "..." + element.getNodeName());
            ArxivItem arxivItem = parseArxivItem(element);
            arxivItems.add(arxivItem);
        }
        return new ArxivFeed(arxivItems);
    }

    /**
     * Looks only at the entry's direct children, and the node-type check skips text and comment
     * nodes. Single-value fields keep the last matching child because each setter overwrites the
     * previous value. Authors and categories collect every match in document order and are stored
     * once, after the loop.
     */
    private ArxivItem parseArxivItem(Node node) {
        NodeList subNodesList = node.getChildNodes();
        ArxivItem arxivItem = new ArxivItem();
        List<String> authors = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        Node n;
        for (int i = 0; i < subNodesList.getLength(); i++) {
            n = subNodesList.item(i);
            // check we have an actual XML tag on our hands
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) n;
                // LAME TAGS PARSING
                if (checkTag(e, ArxivTAG.ID)) {
                    arxivItem.setArxivId(e.getTextContent());
                }
                if (checkTag(e, ArxivTAG.UPDATED)) {
                    arxivItem.setUpdated(e.getTextContent());
                }
                if (checkTag(e, ArxivTAG.PUBLISHED)) {
                    arxivItem.setPublished(e.getTextContent());
                }
                if (checkTag(e, ArxivTAG.TITLE)) {
                    arxivItem.setTitle(e.getTextContent());
                }
                if (checkTag(e, ArxivTAG.SUMMARY)) {
                    arxivItem.setSummary(e.getTextContent());
                }
                if (checkTag(e, ArxivTAG.AUTHOR)) {
                    authors.add(extractAuthor(e));
                }
                if (checkTag(e, ArxivTAG.ARXIV_DOI)) {
                    arxivItem.setArxivDoi(e.getTextContent());
                }
                if (checkTag(e, ArxivTAG.ARXIV_PRIMARY_CATEGORY)) {
                    arxivItem.setPrimaryCategory(extractAttribute(e, "term"));
                }
                if (checkTag(e, ArxivTAG.CATEGORY)) {
                    categories.add(extractAttribute(e, "term"));
                }
                if (checkPdfTag(e)) {
                    arxivItem.setPdfLink(extractAttribute(e, "href"));
                }
                if (checkWebLink(e)) {
                    arxivItem.setWebLink(extractAttribute(e, "href"));
                }
                if (chekDOIReferences(e)) {
                    arxivItem.setDoiReference(extractAttribute(e, "href"));
                }
            }
        }
        arxivItem.setAuthors(authors);
        arxivItem.setCategories(categories);

        System.out.println("ArxivItem: " + arxivItem.toString());
        return arxivItem;
    }

    /**
     * Compares the qualified tag name exactly and case-sensitively, so arxiv:doi matches only when
     * the document uses that same prefix.
     */
    private boolean checkTag(Element element, ArxivTAG xmlTag) {
        return (element.getTagName().equals(xmlTag.getXmlTagName()));
    }

    /**
     * All link elements share one tag name, so they are told apart by attribute values; here the
     * title must be exactly pdf.
     */
    private boolean checkPdfTag(Element element) {
        return (
                element.getTagName().equals(ArxivTAG.LINK.getXmlTagName()) &&
                element.hasAttribute("title") &&
                element.getAttribute("title").equals("pdf"));
    }

    private boolean chekDOIReferences(Element element) {
        return (
                element.getTagName().equals(ArxivTAG.LINK.getXmlTagName()) &&
                        element.hasAttribute("title") &&
                        element.getAttribute("title").equals("doi"));
    }

    /**
     * Web links are picked by type=text/html instead of by title, so the same link can also pass
     * one of the title-based checks.
     */
    private boolean checkWebLink(Element element) {
        return (
                element.getTagName().equals(ArxivTAG.LINK.getXmlTagName()) &&
                element.hasAttribute("type") &&
                element.getAttribute("type").equals("text/html"));
    }

    /**
     * Returns the text of the last direct child named name, or "unknown" when the author element
     * has none; names nested deeper are not seen.
     */
    private String extractAuthor(Node node) {
        String out = "unknown";
        NodeList nl = node.getChildNodes();
        for (int i=0; i<nl.getLength(); i++ ) {
            Node n = nl.item(i);
            if (n.getNodeName().equals(ArxivTAG.NAME.getXmlTagName())) {
                out = n.getTextContent();
            }
        }
        return out;
    }

    /**
     * A missing attribute yields an empty string, so an absent term or href is stored as "" rather
     * than null.
     */
    private String extractAttribute(Element element, String attribute) {
        if (element.hasAttribute(attribute)) {
            return element.getAttribute(attribute);
        }
        return "";
    }


}
