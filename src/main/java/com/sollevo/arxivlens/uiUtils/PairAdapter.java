/*
 * Feeds a Spinner from a PairBuilder. Each row shows the label at position i of the builder's
 * keys, while getItem returns the value at the same position of its values list. The closed
 * spinner uses the platform simple_spinner_item layout with FONT_COLOR2 text. Drop-down rows use
 * simple_spinner_dropdown_item with FONT_COLOR text on BACKGROUND_COLOR. Both kinds of row keep
 * their TextView in a ViewHolder stored as the view's tag, and updateData swaps the builder and
 * makes the spinner rebind.
 */
package com.sollevo.arxivlens.uiUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class PairAdapter extends BaseAdapter implements SpinnerAdapter {
    private final LayoutInflater inflater;
    private PairBuilder pairData;
    public static final String FONT_COLOR = "#ffffff";

    public static final String BACKGROUND_COLOR = "#5f3f3f";
    public static final String FONT_COLOR2  = "#cc5848";

    /**
     * Holds the android.R.id.text1 view, found once when the row is inflated, so recycled rows
     * skip findViewById.
     */
    private static class ViewHolder {
        TextView textView;
    }

    public PairAdapter(Context context, PairBuilder data) {
        this.pairData = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setTextColor(Color.parseColor(FONT_COLOR)); // White
        holder.textView.setBackgroundColor(Color.parseColor(BACKGROUND_COLOR));
        holder.textView.setText(pairData.getKeys().get(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setTextColor(Color.parseColor(FONT_COLOR2));
        holder.textView.setText(pairData.getKeys().get(position));
        return convertView;
    }

    @Override
    public int getCount() {
            // A null builder counts as empty; otherwise this is the builder's size, which is the
            // length of its label array.
            return pairData != null ? pairData.getSize() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the builder return null; for example, position 3 on a three-entry
        // builder gives null.
        if (pairData != null && position >= 0 && position < pairData.getSize()) {
            return pairData.getValues().get(position);  // Return the corresponding value
        }
        return null;
    }

    /**
     * Replacing the builder alone would not refresh a spinner already showing rows;
     * notifyDataSetChanged makes it call getCount and getView again.
     */
    public void updateData(PairBuilder newPairData) {
        this.pairData = newPairData;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
