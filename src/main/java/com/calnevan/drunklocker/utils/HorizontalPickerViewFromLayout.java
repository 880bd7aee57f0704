/*
 * Wraps a RecyclerView in a FrameLayout and reports which string sits in its middle. The
 * constructor builds the list, its fixed-width layout manager, the adapter, the snap helper and
 * the scroll listener. onSizeChanged pads the list by one row width on each side. setData replaces
 * the strings, scrolls back to the start and reports the first one. The adapter receives mItems
 * itself, so changes made by setData reach it through notifyDataSetChanged.
 */
package com.calnevan.drunklocker.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevan.drunklocker.adapter.DaysAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A horizontal picker over DaysAdapter rows. Three rows fit its width; the padding of one row on
 * each side lets the first and last row reach the centre, and the snap helper settles a row there.
 * The listener hears the centred item whenever scrolling stops, and the first item after setData.
 */
public class HorizontalPickerViewFromLayout extends FrameLayout {

    /**
     * Each row gets a third of the width: a 300px picker has 100px rows and 100px of padding on
     * each side.
     */
    private static final int VISIBLE_ITEMS = 3;

    public interface SelectListener {
        void currentItem(String item);
    }

    /**
     * Shared with DaysAdapter; setData changes it in place rather than replacing it, so the
     * adapter always sees the current items.
     */
    private final ArrayList<String> mItems = new ArrayList<>();
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private SelectListener mSelectListener;

    public HorizontalPickerViewFromLayout(Context context) {
        this(context, null);
    }

    public HorizontalPickerViewFromLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void measureChildWithMargins(@NonNull View child, int widthUsed, int heightUsed) {
                // Setting the width before measuring forces every row to getWidth() / 3, whatever
                // the row layout asks for; 301px gives 100px rows by integer division. Until the
                // view is laid out, the width is 0 and so are the rows.
                child.getLayoutParams().width = getWidth() / VISIBLE_ITEMS;
                super.measureChildWithMargins(child, widthUsed, heightUsed);
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Without this, the side padding would clip rows instead of leaving scroll room, and the
        // first and last rows could not reach the centre.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setAdapter(new DaysAdapter(context, mItems, mRecyclerView));
        // Settles the row nearest the centre there after each drag or fling.
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reads the snapped row only once scrolling has fully stopped, so positions
                    // passed during a scroll are never reported. It is null when no row is laid
                    // out.
                    View centre = mSnapHelper.findSnapView(mLayoutManager);
                    if (centre != null) {
                        report(mItems.get(mLayoutManager.getPosition(centre)));
                    }
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a 300px width, the padding is 100px on each side, so row 0 fills the middle slot
        // when the list is scrolled to its start.
        int padding = w / VISIBLE_ITEMS;
        mRecyclerView.setPadding(padding, 0, padding, 0);
    }

    public void setData(String[] data) {
        mItems.clear();
        // A null array makes Arrays.asList throw NullPointerException after the old items are
        // already cleared.
        mItems.addAll(Arrays.asList(data));
        mRecyclerView.getAdapter().notifyDataSetChanged();
        // Returns to the first row, so the item reported below is the one centred.
        mLayoutManager.scrollToPosition(0);
        // Posted, so a listener set right after this call hears the first item too.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // An empty array reports nothing.
                if (!mItems.isEmpty()) {
                    report(mItems.get(0));
                }
            }
        });
    }

    public void setSelectListener(SelectListener selectListener) {
        mSelectListener = selectListener;
    }

    private void report(String item) {
        // Without a listener, the item is dropped, not kept for a later listener.
        if (mSelectListener != null) {
            mSelectListener.currentItem(item);
        }
    }
}
