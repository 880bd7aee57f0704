/*
 * Shows AppItem rows with a label, an icon and an on/off switch, and offers a Filter that narrows
 * the shown rows by label. Two lists are kept. itemList holds every item and is passed to the
 * InterfaceApplication callback, while itemListFiltered is the list that rows are bound from and
 * counted by. Toggling a switch writes the included flag into itemList and reports the change.
 * removeItem and addItem change the flag from outside and redraw the matching shown row.
 */
package com.calnevan.drunklocker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.model.AppItem;
import com.calnevan.drunklocker.utils.InterfaceApplication;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyViewHolder> implements Filterable {
    private List<AppItem> itemList;
    private List<AppItem> itemListFiltered;
    private InterfaceApplication interfaceApplication;
    Activity activity;

    public MyListAdapter(Activity activity, ArrayList<AppItem> itemList, InterfaceApplication interfaceApplication) {
        this.activity = activity;
        this.itemList = itemList;
        // Both fields start as the same list object, so binding and counting see the full list
        // until publishResults replaces the filtered one.
        this.itemListFiltered = itemList;
        this.interfaceApplication = interfaceApplication;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView apptext;
        ImageView appicon;
        Switch checkbox;

        MyViewHolder(View view) {
            super(view);
            apptext = view.findViewById(R.id.app_text);
            appicon = view.findViewById(R.id.app_icon);
            checkbox = view.findViewById(R.id.toggle_onoff);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.application_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myHolder, @SuppressLint("RecyclerView") final int position) {
        AppItem app = itemListFiltered.get(position);
        myHolder.apptext.setText(app.getLabel());
        if (app.getIcon() != null)
            myHolder.appicon.setImageDrawable(app.getIcon());
        // setChecked runs before the new listener is attached, so it can reach the listener left
        // over from the previous bind of this holder.
        myHolder.checkbox.setChecked(app.getIncluded());
        myHolder.checkbox.setTag(position);
        myHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user touches are reported; setChecked calls made while binding leave
                // isPressed false and are ignored.
                if (buttonView.isPressed()) {
                    // The tag is a position in itemListFiltered; the callback receives itemList
                    // together with the item's position in it.
                    int pos = itemList.indexOf(itemListFiltered.get((int)myHolder.checkbox.getTag()));
                    itemList.get(pos).setIncluded(isChecked);
                    interfaceApplication.onApplicationChanged((ArrayList<AppItem>) itemList, pos);
                }
            }
        });
    }

    /**
     * The position indexes itemList. Only the included flag is cleared and the shown row is redrawn;
     * the row stays in the list.
     */
    public void removeItem(int position) {
        itemList.get(position).setIncluded(false);
        // The row is found by looking up the same item in itemListFiltered, because that list's
        // positions are the ones the RecyclerView shows.
        notifyItemChanged(itemListFiltered.indexOf(itemList.get(position)));
    }

    /**
     * Mirrors removeItem: the position indexes itemList, the included flag is set to true, and the
     * shown row is redrawn.
     */
    public void addItem(int position) {
        itemList.get(position).setIncluded(true);
        notifyItemChanged(itemListFiltered.indexOf(itemList.get(position)));
    }

    @Override
    public int getItemCount() {
        // The count comes from the filtered list, so a search shrinks the RecyclerView to the
        // matching rows only.
        return itemListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a worker thread, so only publishResults, on the UI
                // thread, sets itemListFiltered and then notifies.
                String charString = constraint.toString();
                // An empty constraint restores the full list. Otherwise an item matches when the
                // label that its row shows contains the text in any case. For example, "map"
                // matches "Maps".
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    // The full list object itself is returned, so after an empty search both
                    // fields point at the same list again.
                    filterResults.values = itemList;
                } else {
                    List<AppItem> filteredList = new ArrayList<>();
                    for (AppItem row : itemList) {
                        // Both sides are lowercased before the check, so "STREET" matches the
                        // label "Street Map".
                        if (row.getLabel().toLowerCase().contains(charString.toLowerCase()))
                            filteredList.add(row);
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because values is either itemList, which came in as an ArrayList,
                // or the new ArrayList built above.
                itemListFiltered = (ArrayList<AppItem>) filterResults.values;
                // A full refresh is used because filtering can change which item sits at every
                // position.
                notifyDataSetChanged();
            }
        };
    }
}
