package com.sollevo.arxivlens.uiUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sollevo.arxivfeed.ArxivItem;
import com.sollevo.arxivlens.R;
import com.sollevo.hawidget.HACCard;

import java.util.List;

/**
 * Each row is one HACCard showing the title and publication date of an ArxivItem.
 */
public class ResultAdapter extends ArrayAdapter<ArxivItem> {
    // Listener to handle click events for result items
    private final ArxivItemClickListener resultClickListener;

    public ResultAdapter(Context context, int resource, List<ArxivItem> items, ArxivItemClickListener resultClickListener) {
        super(context, resource, items);
        this.resultClickListener = resultClickListener; // Pass the listener
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflate layout if necessary
        if (convertView != null) {
            // The tag is set only where the view is inflated below, so every recycled view carries
            // a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.arxiv_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Bound on every call because a recycled view still holds the previous item's text.
        ArxivItem arxivItem = getItem(position);

        if (arxivItem != null) {
            // Setting title with formatting (title in white, date in a different color)
            Spannable spannableText = formatArxivItem(arxivItem);
            holder.mTitle.setText(spannableText);

            // Setting OnClickListener for the title
            holder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultClickListener != null) {
                        // Call the listener to handle the click
                        resultClickListener.onResultClick(arxivItem);
                    }
                }
            });
        }

        return convertView;
    }

    // Method to format the title and date with different colors
    private Spannable formatArxivItem(ArxivItem arxivItem) {
        // A null title would throw NullPointerException here.
        String title = arxivItem.getTitle();
        // For xml-Android alignment that removes extra whitespace
        title = title.replaceAll("\n", " ");
        // Collapses runs of whitespace, e.g. "Deep\n   Learning" becomes "Deep Learning".
        title = title.replaceAll("\\s+", " ");
        // A null date is appended as the text "null".
        String date = arxivItem.getPublished();

        // Creating spannable to apply different colors
        String fullText = title + System.lineSeparator() + date;
        Spannable spannable = new SpannableString(fullText);

        // Apply white color to title
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Apply red-sunset color to date (#cc5848)
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#cc5848")), title.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Caches the card lookup so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        HACCard mTitle;

        public ViewHolder(View view) {
            mTitle = view.findViewById(R.id.card1);
        }
    }

    // Interface to handle result item clicks
    public interface ArxivItemClickListener {
        void onResultClick(ArxivItem arxivItem);
    }
}
