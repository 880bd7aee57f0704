package com.calnevan.drunklocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevan.drunklocker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists day strings. Tapping a day scrolls the given RecyclerView so that day comes into view.
 */
public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DateViewHolder> {

    private Context mContext;
    private List<String> mItems;
    RecyclerView mDaysrecyclerView;

    /*
     * This is our custom constructor created to assign
     * out local variables. The variables context and items
     * are only possible to be populated by passing args
     * */
    public DaysAdapter(Context context, ArrayList<String> displayedValues, RecyclerView daysRecyclerView) {
        mContext = context;
        // The list is kept by reference, so changes the caller makes show up after the caller
        // notifies the adapter.
        mItems = displayedValues;
        this.mDaysrecyclerView = daysRecyclerView;
    }

    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /*
         * This is where we inflate and return our layout
         * using the layout inflater
         * */
        View view = LayoutInflater.from(mContext).inflate(R.layout.listrow_days, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, final int position) {
        /*
         * This is where we need to bind our data to our views
         * In this way we can take our current selected item
         * using its position (i) and use it to bind our data
         * to our view item.
         * */
        holder.daysTxt.setText(mItems.get(position));
        holder.daysTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll is posted to the RecyclerView's queue, so it runs after the current
                // click dispatch has finished rather than inside it.
                mDaysrecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The position is the one captured when this row was last bound. It is not
                        // read again at click time.
                        mDaysrecyclerView.smoothScrollToPosition(position);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        /*
         * This metode should alaso return size from
         * our items list in order to draw all items
         * in the list. In our case we will return
         * the size of the list items
         * */
        return mItems.size();
    }

    /*
     *
     * Our custom ViewHolder object which defines and controls
     * all our views in our list items
     *
     * */
    class DateViewHolder extends RecyclerView.ViewHolder {

        TextView daysTxt;

        DateViewHolder(View itemView) {
            super(itemView);
            daysTxt = itemView.findViewById(R.id.txt_days);
        }
    }
}
