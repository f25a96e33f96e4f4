package com.cydetra.globalfriend_new.util;

import android.content.Context;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Endless-scroll listener that also tracks a toolbar offset kept within 0..47dp. Subclasses load
 * the next page and move the toolbar.
 */
public abstract class MyScrollListener extends RecyclerView.OnScrollListener {

    private int toolbarHeight;
    private LinearLayoutManager mLinearLayoutManager; // Declaring Layout Manager as a linear layout manager

    private int toolbarOffset = 0; // Will calculate this value as we scroll

    private int previousTotal=0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.

    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.

    int firstVisibleItem, visibleItemCount, totalItemCount;

    private int current_page = 1; // sets the current page




    public abstract void onLoadMore(int current_page);
    public abstract void onMoved(int distance);

    public MyScrollListener(Context context, LinearLayoutManager linearLayoutManager) {
        toolbarHeight = Utils.dp2px(context, 47);
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // On scrolling
        clipToolbarOffset();

        // Reported after clamping, so onMoved always gets 0..toolbarHeight. The update below may
        // overshoot until the next scroll clamps it.
        onMoved(toolbarOffset);
        if((toolbarOffset < toolbarHeight && dy > 0) || (toolbarOffset > 0 && dy < 0) ) {
            // The offset only moves while there is room in the scroll direction, at a third of the
            // scroll speed. For example, dy = 30 adds 10 px, and integer division drops any |dy|
            // below 3.
            toolbarOffset += dy/3;
        }

        visibleItemCount = recyclerView.getChildCount(); // number of visible items

        totalItemCount = mLinearLayoutManager.getItemCount(); // number of items in the data set held by the adapter

        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition(); //the position in the adapter of the  first visible item.


        if (loading) { // Here we check if we are still loading the data so we don't call the load more multiple times.

            // A load counts as finished only once the item count grows. If a page adds nothing,
            // loading stays true and no further page is requested.
            if (totalItemCount > previousTotal) {

                loading = false;
                previousTotal = totalItemCount;
            }
        }

        /*
            check if the user hit the bottom and if we are not already loading.

            (totalItemCount - visibleItemCount) -> number of items we have ahead before the end of the list
            (firstVisibleItem + visibleThreshold) -> the position of the first visible item plus the minimum amount to trigger the load more.
        */
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

            // Example: 50 items, 10 children and the first visible at 35 gives 40 <= 40, which
            // triggers a load. current_page starts at 1, so the first request is page 2.
            onLoadMore(++current_page); // load more data

            loading = true; // sets the loading flag to true once we are loading new data.
        }
    }

    /**
     * The next scroll then treats the list as fresh. current_page returns to 1, so the next request
     * is page 2; toolbarOffset is not reset.
     */
    public void reset() {
        current_page = 1;
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = -1;
        visibleItemCount = -1;
        totalItemCount = -1;
    }

    private void clipToolbarOffset(){
        if(  toolbarOffset > toolbarHeight ){
            toolbarOffset = toolbarHeight;
        } else if( toolbarOffset < 0 ){
            toolbarOffset = 0;
        }
    }

}
