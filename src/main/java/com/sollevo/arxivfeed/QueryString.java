package com.sollevo.arxivfeed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Class to build the query String that will be used to query the arxiv.org API
 */
public class QueryString {

    /**
     * Percent-encoded double quote and parentheses. The values are spliced straight into the URL,
     * so they must already be in encoded form.
     */
    static final String QUOTES = "%22";
    static final String OPEN_GROUP = "%28";
    static final String CLOSE_GROUP = "%29";
    /**
     * Ends with '?', so setNormalFilter can prepend it directly to the parameter string. The system
     * property arxivlens.api.url, read once, points the app at another server, such as the
     * stand-in in stubs/.
     */
    static final String baseURL = System.getProperty("arxivlens.api.url", "https://export.arxiv.org/api/query?");
    private QueryParameters queryParameters;
    // queries can be with AU, CAT and TI
    final private int GENERAL = 0;
    final private int AU_CAT_TI = 1;
    final private int AU_CAT = 2;
    final private int AU_TI = 3;
    final private int CAT_TI = 4;
    final private int AU = 5;
    final private int CAT = 6;
    final private int TI = 7;
    final private int ARXIV_ID = 8;

    /**
     *
     * @param queryParameters parameters given by the user
     */
    public QueryString (QueryParameters queryParameters){
        this.queryParameters=queryParameters;
    }

    /**
     * calls corresponding method depending on the parameters and returns the URL
     * @return full url for query
     */
    public String getFullUrl(){

        // Default for the GENERAL case, overwritten by every other case. It is always evaluated,
        // so getSubject() must be non-null even when another case wins.
        String url = generalQuery(queryParameters);

        switch (getQueryCase(queryParameters)){

            case AU_CAT_TI:
                url = titleCatAuthorQuery(queryParameters);
                break;
            case AU_CAT:
                url = authorCatQuery(queryParameters);
                break;
            case AU_TI:
                url = titleAuthorQuery(queryParameters);
                break;
            case CAT_TI:
                url = titleCatQuery(queryParameters);
                break;
            case AU:
                url = authorQuery(queryParameters);
                break;
            case CAT:
                url = catQuery(queryParameters);
                break;
            case TI:
                url = titleQuery(queryParameters);
                break;
            case ARXIV_ID:
                url = arXivIdQuery(queryParameters);
                break;
        }

        // Every case, including the id_list one, gets the same sortBy, sortOrder and max_results
        // suffix.
        url = setNormalFilter(url, queryParameters);
        return url;

    }

    /**
     * analyses which case is being queried
     * @param queryParameters query parameters given by the user
     * @return int identifying the query case
     */
    private int getQueryCase(QueryParameters queryParameters){

        // Empty string means "not set", and these getters must not return null. A value of only
        // spaces counts as set.
        boolean isTitleEmpty = queryParameters.getTitle().isEmpty();
        boolean isAuthorEmpty = queryParameters.getAuthor().isEmpty();
        boolean isCategoryEmpty = queryParameters.getCategory().isEmpty();

        // if arXiv ID is set then some parameters will not be taken into account
        if(!queryParameters.getArxivId().isEmpty()){
            return ARXIV_ID;

        }else if(!isAuthorEmpty && !isCategoryEmpty && !isTitleEmpty){
            return AU_CAT_TI;

        }else if(!isAuthorEmpty && !isCategoryEmpty){
            return AU_CAT;

        }else if(!isAuthorEmpty && !isTitleEmpty) {
            return AU_TI;

        }else if(isAuthorEmpty && !isCategoryEmpty && !isTitleEmpty){
            return CAT_TI;

        }else if(!isAuthorEmpty){
            return AU;

        }else if(!isCategoryEmpty){
            return CAT;

        }else if(!isTitleEmpty){
            return TI;

        }else{
            return GENERAL;
        }

    }

    /**
     * Method to call if user has left all parameters blank
     * @return the String that will query the API
     */
    private String generalQuery(QueryParameters queryParameters){

        String query = queryParameters.getSubject();
        // Spaces become '+', which a query string decodes back to a space. For example,
        // "quantum gravity" gives "search_query=all:quantum+gravity&start=0". encode turns other
        // characters such as '&' or '#' into %XX.
        query = query.replaceAll(" ","+");
        String parameters = String.format("search_query=all:%s&start=0", encode(query));
        return parameters;
    }
    /**
     * Method to create the query String if user has set the author parameter
     * @return the String that will query the API
     */
    private String authorQuery(QueryParameters queryParameters){

        // For example, author Smith gives "search_query=au:%22Smith%22&start=0", which decodes to
        // au:"Smith".
        String parameters = String.format("search_query=au:%s%s%s&start=0",
                QUOTES, encode(queryParameters.getAuthor()), QUOTES);
        return parameters;
    }

    /**
     * Method to create the query String if user has set the category parameter
     * @return the String that will query the API
     */
    private String catQuery(QueryParameters queryParameters){

        String parameters = String.format("search_query=cat:%s%s%s&start=0",
                QUOTES, queryParameters.getCategory(), QUOTES);
        return parameters;
    }

    /**
     * Method to create the query String if user has set the title parameter
     * @return the String that will query the API
     */
    private String titleQuery(QueryParameters queryParameters){

        String parameters = String.format("search_query=ti:%s%s%s&start=0",
                QUOTES, encode(queryParameters.getTitle()), QUOTES);
        return parameters;
    }

    /**
     * Method to create the query String if user has set the author and title
     * parameters
     * @return the String that will query the API
     */
    private String titleAuthorQuery(QueryParameters queryParameters){
        // '+' decodes to a space, so the API receives ti:"..." AND au:"...".
        String parameters = String.format("search_query=ti:%s%s%s+AND+au:%s%s%s&start=0",
                QUOTES, encode(queryParameters.getTitle()), QUOTES,
                QUOTES, encode(queryParameters.getAuthor()), QUOTES);
        return parameters;
    }

    /**
     * Method to create the query String if user has set the category and title
     * parameters
     * @return the String that will query the API
     */
    private String titleCatQuery(QueryParameters queryParameters){
        String parameters = String.format("search_query=ti:%s%s%s+AND+cat:%s%s%s&start=0",
                QUOTES, encode(queryParameters.getTitle()), QUOTES,
                QUOTES, queryParameters.getCategory(), QUOTES);
        return parameters;
    }

    /**
     * Method to create the query String if user has set the category and author
     * parameters
     * @return the String that will query the API
     */
    private String authorCatQuery(QueryParameters queryParameters){
        String parameters = String.format("search_query=au:%s%s%s+AND+cat:%s%s%s&start=0",
                QUOTES, encode(queryParameters.getAuthor()), QUOTES,
                QUOTES, queryParameters.getCategory(), QUOTES);
        return parameters;
    }

    /**
     * Method to create the query String if user has set the three parameters
     * @return the String that will query the API
     */
    private String titleCatAuthorQuery(QueryParameters queryParameters){
        String parameters = String.format("search_query=ti:%s%s%s+AND+cat:%s%s%s+AND+au:%s%s%s&start=0",
                QUOTES, encode(queryParameters.getTitle()), QUOTES,
                QUOTES, queryParameters.getCategory(), QUOTES,
                QUOTES, encode(queryParameters.getAuthor()), QUOTES);
        return parameters;
    }

    /**
     * Method to create the query String if user has set the arxiv id parameter
     * @return the String that will query the API
     */
    private String arXivIdQuery(QueryParameters queryParameters){

        // Unlike the search_query forms, this carries no start parameter.
        String parameters = String.format("id_list=%s",
                encode(queryParameters.getArxivId()));
        return parameters;

    }

    /**
     * add sort criterion
     * @param parameters String with the query that may be already filtered
     * @param queryParameters QueryParameters given by user
     * @return updated parameters
     */
    private String addFilterDate(String parameters, QueryParameters queryParameters){

        String newParam;
        //SORT BY:
        newParam = String.format("%s&sortBy=%s", parameters, queryParameters.getSortBy());
        return newParam;
    }

    /**
     * add max number of results
     * @param parameters String with the query that may be already filtered
     * @param queryParameters QueryParameters given by user
     * @return updated parameters
     */
    private String addMaxResults(String parameters, QueryParameters queryParameters){

        String newParam;
        //MAX RESULTS:
        newParam = String.format(Locale.US,
                "%s&max_results=%d", parameters, queryParameters.getLimit());
        return newParam;

    }

    /**
     * add order parameter
     * @param parameters String with the query that may be already filtered
     * @param queryParameters QueryParameters given by user
     * @return updated parameters
     */
    private String addFilterOrder(String parameters, QueryParameters queryParameters){

        String newParam = String.format(Locale.US, "%s&sortOrder=%s", parameters, queryParameters.getSortOrder());
        return newParam;

    }

    /**
     * Percent-encodes what the user typed, so that '&', '#', '%' or a quote stay text of their
     * parameter. A '+', which the setters put for a space, and a space both give '+'.
     */
    private static String encode(String text){
        try {
            return URLEncoder.encode(text.replace('+', ' '), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String setNormalFilter(String query, QueryParameters parameters){

        query = addFilterDate(query, parameters);
        query = addFilterOrder(query, parameters);
        // A limit of 0 is treated as unset and becomes 20. This writes back into the caller's
        // QueryParameters, so the stored object keeps 20 afterwards. Negative values pass through
        // unchanged.
        if (parameters.getLimit() == 0)
            parameters.setLimit(20);
        query = addMaxResults(query, parameters);
        return baseURL+query;
    }

}
