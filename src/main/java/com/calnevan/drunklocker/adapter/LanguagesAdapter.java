/*
 * Lists Language entries in a RecyclerView and alternates two row layouts by position parity. A
 * tap reports the tapped Language to the RecylerViewItemClick callback. Both layouts are bound
 * through the same OriginalViewHolder, so each must contain the txt_language, img_country and
 * parent ids. The scroll listener added on attach clears on_attach on the first scroll state
 * change, and setAnimation reads that flag together with lastPosition to choose animation ids.
 */
package com.calnevan.drunklocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.model.Language;
import com.calnevan.drunklocker.utils.ItemAnimation;
import com.calnevan.drunklocker.utils.RecylerViewItemClick;

import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM_LEFT = 0;
    private static final int ITEM_RIGHT = 1;
    private List<Language> items;
    private Context ctx;
    private boolean isLoadingAdded = false;
    private RecylerViewItemClick mRecylerViewItemClick;
    // animation
    private int animation_type = 0;
    /**
     * Starting at -1 lets position 0 pass the position > lastPosition check in setAnimation.
     */
    private int lastPosition = -1;
    private boolean on_attach = true;

    public LanguagesAdapter(Context ctx, List<Language> items, int animation_type, RecylerViewItemClick recylerViewItemClick) {
        this.items = items;
        this.ctx = ctx;
        this.mRecylerViewItemClick = recylerViewItemClick;
        this.animation_type = animation_type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types come from getItemViewType, which returns only ITEM_LEFT or ITEM_RIGHT, so the
        // default branch is never reached with the current types.
        switch (viewType) {
            case ITEM_LEFT:
                viewHolder = getLeftViewHolder(parent, inflater);
                break;
            case ITEM_RIGHT:
                viewHolder = getRightViewHolder(parent, inflater);
                break;
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getLeftViewHolder(ViewGroup parent, LayoutInflater inflater) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(ctx).inflate(R.layout.item_language_left, parent, false);
        // The same holder class serves both layouts, so only the inflated layout differs between
        // left and right rows.
        return new OriginalViewHolder(v);
    }

    @NonNull
    private RecyclerView.ViewHolder getRightViewHolder(ViewGroup parent, LayoutInflater inflater) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(ctx).inflate(R.layout.item_language_right, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder originalViewHolder = (OriginalViewHolder) holder;
        Language language = items.get(position);
        originalViewHolder.name.setText(language.getTitle());
        originalViewHolder.imgCountry.setImageResource(language.getCountryFlag());
        // The position is stored as a tag at bind time and read back on click. The listener
        // therefore uses the position from the latest bind of this holder.
        originalViewHolder.parent.setTag(position);
        originalViewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPosition = (int)v.getTag();
                // The clicked position indexes items directly, so the callback receives the
                // Language object from the list, not a copy of its fields.
                mRecylerViewItemClick.onItemClick(items.get(clickedPosition));
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any scroll state change ends the attach phase. The flag starts true and is only
                // ever set to false here, so it never returns to true.
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions use the left layout and odd positions use the right. For example,
        // position 5 gives 5 % 2 = 1, which is ITEM_RIGHT.
        return position % 2 == 0 ? ITEM_LEFT : ITEM_RIGHT;
    }

    private void setAnimation(View view, int position) {
        // Only rows past the furthest one already animated are animated, so scrolling back does
        // not replay. With lastPosition 3, binding position 2 does nothing, while position 4
        // animates and sets lastPosition to 4.
        if (position > lastPosition) {
            // While on_attach holds, the position doubles as the animation id; after the first
            // scroll the id is -1.
            int animation_id = on_attach ? position : -1;
            ItemAnimation.animate(view, animation_id, animation_type);
            lastPosition = position;
        }
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imgCountry;
        RelativeLayout parent;

        OriginalViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_language);
            imgCountry = itemView.findViewById(R.id.img_country);
            parent = itemView.findViewById(R.id.parent);
        }
    }
}
