/*
 * Holds the table and column names of the search history table, so the helper's CREATE statement,
 * its insert and the fragments that read the table all use the same strings. The private
 * constructor keeps the class from being instantiated.
 */
package com.sollevo.arxivlens.dbUtils;

import android.provider.BaseColumns;

public final class ALensContract {

    private ALensContract(){}

    /**
     * Implementing BaseColumns adds the _ID name, which the helper uses as the table's integer
     * primary key.
     */
    public static class ALensHistory implements BaseColumns{
        public static final String TABLE_HISTORY = "history";
        public static final String COLUMN_HISTORY_SUBJECT = "subject";
        public static final String COLUMN_HISTORY_CAT = "cat";
        public static final String COLUMN_HISTORY_AUTHORS = "authors";
        public static final String COLUMN_HISTORY_CONTENT = "content";
        public static final String COLUMN_HISTORY_ARXIVID = "arxivId";
        public static final String COLUMN_HISTORY_SORTBY = "sortBy";
        public static final String COLUMN_HISTORY_ORDERBY = "orderBy";
        public static final String COLUMN_HISTORY_TITLE = "queryTitle";
        public static final String COLUMN_HISTORY_CREATED_AT = "createdAt";
    }
}
