/*
 * Fetches a feed over HTTP with OkHttp and turns the XML response into an ArxivFeed through a DOM
 * parse and ArxivFeedParser. setQueryString must be called first with the full URL. getFeedResult
 * then makes a blocking GET. On a non-success status, an I/O error or an XML error, it prints the
 * problem and returns an ArxivFeed with an empty item list instead of throwing.
 */
package com.sollevo.arxivfeed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class QueryBuilder {
    private String queryString;
    private ArxivFeed arxivFeed;
    /**
     * One client per builder, reused by every getFeedResult call.
     */
    private final OkHttpClient client = new OkHttpClient();

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Each call overwrites arxivFeed. An unset or malformed URL makes Request.Builder.url throw an
     * unchecked exception, which none of the catches below handle.
     */
    public ArxivFeed getFeedResult() {
        System.out.println(queryString);
        final Request request = new Request.Builder()
                .url(queryString)
                .build();
        // try-with-resources closes the response even when the method returns from inside the
        // block.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status is turned into an IOException so it reaches the outer catch and
            // ends in the empty-feed fallback.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            try (InputStream in = response.body().byteStream()) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                try {
                    // refuse DOCTYPE declarations to keep external entities out
                    builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // feature not supported by this parser
                }
                // Keeps entity references as nodes in the tree instead of replacing them with
                // their text.
                builderFactory.setExpandEntityReferences(false);
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                Document document = builder.parse(in);
                ArxivFeedParser parser = new ArxivFeedParser();
                arxivFeed = parser.parse(document);
                System.out.println("XML Parsing Finished.");
                return arxivFeed;
            } catch (ParserConfigurationException e) {
                System.err.println("XML Parsing configuration Error: " + e.getMessage());
            } catch (SAXException e) {
                System.err.println("Parsing Error: " + e.getMessage());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught failure; the fallback's status stays 0 and its title list is
        // empty.
        return new ArxivFeed(new ArrayList<>());
    }
}
