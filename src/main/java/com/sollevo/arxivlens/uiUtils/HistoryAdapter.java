package com.sollevo.arxivlens.uiUtils;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sollevo.arxivfeed.QueryParameters;
import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.HACHistoryCard;

/**
 * Adapter for displaying query history items in a custom layout within a ListView.
 * Extends {@link CursorAdapter} to bind data from a database cursor to views.
 */
public class HistoryAdapter extends CursorAdapter {

    /**
     * Listener interface to handle click events on history items.
     */
    public interface HistoryClickListener {
        void onHistoryClick(QueryParameters parameters);
    }

    QueryParameters queryParameters;

    private HistoryClickListener historyClickListener;

    /**
     * Constructor for the HistoryAdapter.
     *
     * @param context The current context.
     * @param cursor    The cursor from which to get the data.
     */
    public HistoryAdapter(Context context, Cursor cursor) {
        // Flags 0 register no content observer, so new rows appear only when a new cursor is
        // swapped in.
        super(context, cursor, 0);
    }

    /**
     * Sets the listener for click events on history items.
     *
     * @param listener The HistoryClickListener to be set.
     */
    public void setHistoryClickListener(HistoryClickListener listener) {
        this.historyClickListener = listener;
    }

    /**
     * Called when a new view needs to be created.
     *
     * @param context The context in which the view is running.
     * @param cursor   The cursor from which to get the data.
     * @param parent   The parent to which the new view is attached.
     * @return A new view inflated from the history_item layout.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
    }

    /**
     * Binds the data from the cursor to the provided view.
     *
     * @param view    The view to bind data to.
     * @param context The context in which the view is running.
     * @param cursor   The cursor containing the data.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Built into a final local because the click listener below keeps it; the cursor has moved
        // to other rows by the time a click happens.
        final QueryParameters queryParameters = newQueryParameters(cursor);
        // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent; the value
        // itself may be null.
        String createdAt = cursor.getString(cursor.getColumnIndexOrThrow("createdAt"));

        HACHistoryCard history = view.findViewById(R.id.card1);

        // Set the values for each view
        history.setSubject(queryParameters.getSubject());
        // Stored queries use '+' between words, shown here as spaces, e.g. "Smith+J" becomes
        // "Smith J". Relies on the "" set for null columns.
        history.setAuthors(queryParameters.getAuthor().replaceAll("\\+", " "));
        history.setKeywords(queryParameters.getTitle().replaceAll("\\+", " "));
        history.setDate(createdAt);

        // Set on every bind because recycled views would otherwise keep the previous row's
        // listener. The null check runs at click time, so the listener may be set after binding.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyClickListener != null) {
                    historyClickListener.onHistoryClick(queryParameters); // Pass the parameters to the listener
                }
            }
        });
    }

    /**
     * Builds the query parameters from the current cursor row.
     * Null columns are turned into "" to avoid a NullPointerException later on.
     */
    private QueryParameters newQueryParameters(Cursor cursor){
        QueryParameters qp = new QueryParameters();
        qp.setSubject(this.convertSQLiteString(cursor, "subject"));
        qp.setCategory(this.convertSQLiteString(cursor, "cat"));
        qp.setAuthor(this.convertSQLiteString(cursor, "authors"));
        qp.setTitle(this.convertSQLiteString(cursor, "content"));
        qp.setArxivId(this.convertSQLiteString(cursor, "arxivId"));
        qp.setSortBy(this.convertSQLiteString(cursor, "sortBy"));
        qp.setSortOrder(this.convertSQLiteString(cursor, "orderBy"));
        return qp;
    }

    /**
     * Turns a SQL NULL into "" so callers can use String methods. A missing column throws instead.
     */
    private String convertSQLiteString(Cursor cursor, String columnName){
        if(cursor.getString(cursor.getColumnIndexOrThrow(columnName))!=null){
            return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        }else{
            return "";
        }
    }
}
