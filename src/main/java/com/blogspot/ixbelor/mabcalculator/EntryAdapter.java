/*
 * Shows a list of four-text entries as rows of the row_crdr layout in a RecyclerView. The
 * constructor keeps the given list and an inflater from the activity. onCreateViewHolder inflates
 * a row, and ViewHolder looks up its four text views once. onBindViewHolder then copies the entry
 * at the row's position into them: first, second, third and fourth go to day, credit, debit and
 * balance. The list is kept by reference, so the adapter always counts and reads the caller's
 * current list.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One row per day of the month: day/month, credit, debit and balance.
 */
class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<TextQuad> entries;

    EntryAdapter(Activity_display_crdr activity, ArrayList<TextQuad> entries) {
        this.inflater = LayoutInflater.from(activity);
        this.entries = entries;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView day, credit, debit, balance;

        ViewHolder(View row) {
            super(row);
            day = row.findViewById(R.id.day);
            credit = row.findViewById(R.id.credit);
            debit = row.findViewById(R.id.debit);
            balance = row.findViewById(R.id.balance);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params sized for the list, and false leaves
        // attaching the row to the RecyclerView.
        return new ViewHolder(inflater.inflate(R.layout.row_crdr, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextQuad entry = entries.get(position);
        holder.day.setText(entry.getFirst());
        holder.credit.setText(entry.getSecond());
        holder.debit.setText(entry.getThird());
        holder.balance.setText(entry.getFourth());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
