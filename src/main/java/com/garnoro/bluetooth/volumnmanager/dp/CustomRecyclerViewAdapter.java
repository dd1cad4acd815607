/*
 * Displays the saved devices in a RecyclerView, one row per CustomListClass, showing each row's
 * name and address. The adapter keeps the list it is given by reference rather than copying it,
 * and the RecyclerView asks getItemCount for the row count, then onCreateViewHolder for each new
 * row view and onBindViewHolder to fill a row for a position.
 */
package com.garnoro.bluetooth.volumnmanager.dp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows each saved device's name and address.
 */
public class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.RowHolder>
{
    private final Activity activity;
    private final ArrayList<CustomListClass> list_items;

    public CustomRecyclerViewAdapter(Activity activity, ArrayList<CustomListClass> list_items)
    {
        this.activity = activity;
        this.list_items = list_items;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int view_type)
    {
        // The third argument is false because the RecyclerView attaches the row itself; the parent
        // is passed only so the row's layout parameters are resolved against it.
        return new RowHolder(activity.getLayoutInflater().inflate(R.layout.device_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position)
    {
        // The position is always between 0 and getItemCount() - 1, so it indexes list_items
        // directly.
        holder.device_name.setText(list_items.get(position).device_name);
        holder.device_address.setText(list_items.get(position).device_address);
    }

    @Override
    public int getItemCount()
    {
        return list_items.size();
    }

    /**
     * Holds a row's two TextViews so that binding does not look them up again each time the row is
     * reused.
     */
    static class RowHolder extends RecyclerView.ViewHolder
    {
        final TextView device_name;
        final TextView device_address;

        RowHolder(View view)
        {
            super(view);
            device_name = view.findViewById(R.id.row_device_name);
            device_address = view.findViewById(R.id.row_device_address);
        }
    }
}
