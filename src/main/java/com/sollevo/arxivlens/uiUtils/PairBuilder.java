/*
 * Loads two parallel string lists chosen by an int constant: keys holds display labels and values
 * holds the matching query parameters, so position i of one belongs to position i of the other.
 * setSubject takes the arrays from app resources for the subject areas, or from fixed literal
 * arrays for sort field and sort order. It hands them to buildMap, which copies them into the
 * lists and records the size. The lists stay null until setSubject has run with a known index, and
 * any other index clears them back to null with size 0. findIndex maps a stored value back to its
 * position, for instance to preselect a spinner entry.
 */
package com.sollevo.arxivlens.uiUtils;

import android.content.Context;
import android.util.Log;

import com.sollevo.arxivlens.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 *     This class aims to put together the pair of arxiv.org fields 'field' and 'query' related to
 *     the subjects and the abbreviation parameters accepted by the ArxivApi.
 */
public class PairBuilder {
    /**
     * Subject-area indices 0 to 6 each select a resource-backed pair of label and abbreviation
     * arrays in setSubject.
     */
    public static final int STATS = 0;
    public static final int BIOLOGY = 1;
    public static final int COMPUTER = 2;
    public static final int MATH = 3;
    public static final int CONDENSED = 4;
    public static final int NLINEAR = 5;
    public static final int PHYSICS = 6;

    /**
     * SORT_BY and ORDER_BY select the literal arrays built in setSubject, and FINANCE selects
     * resource arrays. NONE matches no branch, so setSubject(NONE) empties the builder.
     */
    public static final int SORT_BY = 7;
    public static final int ORDER_BY = 8;
    public static final int FINANCE = 9;
    public static final int NONE = 99;
    private static final String TAG = "PairBuilder";
    private final Context context;
    private ArrayList<String> keys;
    private ArrayList<String> values;
    /**
     * Only buildMap sets this, from the label array's length, so calling setKeys or setValues
     * directly leaves it unchanged.
     */
    private int size;

    /**
     * Constructs a PairBuilder that reads its string arrays from the given context's resources.
     */
    public PairBuilder(Context context) {
        this.context = context;
    }

    /**
     * Populates the subject and abbreviation arrays based on the provided index.
     *
     * @param index The index of the subject string, refers to its abbreviation.
     */
    public void setSubject(int index) {
        String[] stringArray = null;
        String[] stringArrayAbbreviation = null;
        // Labels and abbreviations are paired purely by position; nothing here checks that the two
        // arrays have the same length.
        if(index == STATS){
            stringArray = context.getResources().getStringArray(R.array.statistics_subjects);
            stringArrayAbbreviation = context.getResources().getStringArray(R.array.statistics_abbreviation);
        }else if(index  == BIOLOGY){
            stringArray = context.getResources().getStringArray(R.array.biology_subjects);
            stringArrayAbbreviation = context.getResources().getStringArray(R.array.biology_abbreviation);
        }else if(index  == FINANCE){
            stringArray = context.getResources().getStringArray(R.array.finance_subjects);
            stringArrayAbbreviation = context.getResources().getStringArray(R.array.finance_abbreviation);
        }else if(index == COMPUTER){
            stringArray = context.getResources().getStringArray(R.array.computer_subjects);
            stringArrayAbbreviation = context.getResources().getStringArray(R.array.computer_abbreviation);
        }else if(index == MATH){
            stringArray = context.getResources().getStringArray(R.array.math_subjects);
            stringArrayAbbreviation = context.getResources().getStringArray(R.array.math_abbreviation);
        }else if(index == CONDENSED){
            stringArray = context.getResources().getStringArray(R.array.condensed_subjects);
            stringArrayAbbreviation = context.getResources().getStringArray(R.array.condensed_abbreviation);
        }else if(index == NLINEAR){
            stringArray = context.getResources().getStringArray(R.array.nonlinear_subjects);
            stringArrayAbbreviation = context.getResources().getStringArray(R.array.nonlinear_abbreviations);
        }else if(index == PHYSICS){
            stringArray = context.getResources().getStringArray(R.array.general_physics_subjects);
            stringArrayAbbreviation = context.getResources().getStringArray(R.array.general_physics_abbreviation);
        }else if(index == ORDER_BY){
            stringArray = new String[]{"Ascending", "Descending"};
            stringArrayAbbreviation = new String[]{"ascending", "descending"};
        }else if(index == SORT_BY){
            stringArray = new String[]{"Relevance", "Updated Date", "Submitted Date"};
            stringArrayAbbreviation = new String[]{"relevance", "lastUpdatedDate", "submittedDate"};
        }
        buildMap(stringArray, stringArrayAbbreviation);
    }

    /**
     * Builds a map from the subject and abbreviation arrays. 'keys' and 'values'
     */
    private void buildMap(String[] stringArray, String[] stringArrayAbbreviation) {
        // Both arrays must be non-null to build. An unmatched index leaves both null, so the lists
        // are reset and size falls to 0 instead of keeping the previous subject's data.
        if(stringArray != null && stringArrayAbbreviation != null) {
            this.size = stringArray.length;
            setKeys(stringArray);
            setValues(stringArrayAbbreviation);
        }else{
            this.size = 0;
            keys = null;
            values = null;
        }
        Log.d(TAG, "Size: "+ this.size);
    }

    /**
     * @return keys in the map constructed from stringArray
     */
    public ArrayList<String> getKeys() {
        return keys;
    }

    /**
     * @return values in the map constructed from stringArrayAbbreviation
     */
    public ArrayList<String> getValues() {
        return values;
    }
    /**
     * Copies into a new ArrayList, so later edits to the list do not write through to the source
     * array.
     */
    public void setValues(String[] stringArrayAbbreviation) {
        this.values = new ArrayList<String>(Arrays.asList(stringArrayAbbreviation));
    }
    public void setKeys(String[] stringArray) {
        ArrayList<String> target = new ArrayList<>();
        Collections.addAll(target, stringArray);
        keys = target;
    }
    public int getSize() {
        return size;
    }

    /**
     * Returns the position of an exact match, or -1 when the value is absent; for example,
     * findIndex("submittedDate") after setSubject(SORT_BY) gives 2.
     */
    public int findIndex(String value) {
        return this.values.indexOf(value);
    }
}
