package com.aldenor.ogbusiness.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Endless scrolling: calls onLoadMore once the last rows of the list come into view while the
 * list is scrolled down.
 * Callers append a null placeholder row while the next page loads and remove it when the reply
 * arrives. No call is made while that placeholder is last, and only one call is made for each
 * number of loaded rows, so each page is asked for once. When the count drops (the list was
 * reloaded) or the user scrolls back up, the end of the list may ask again.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener
{
    // Rows left below the last visible one when the next page is asked for.
    private int visibleThreshold = 5;
    private int current_page = 1;
    // Number of loaded rows when onLoadMore was last called, -1 when it may be called again.
    private int requestedAt = -1;

    private LinearLayoutManager mLinearLayoutManager;
    private List<?> items;

    public RecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, List<?> items)
    {
        this.mLinearLayoutManager = linearLayoutManager;
        this.items = items;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        try
        {
            int loaded = items.size();
            if (dy < 0 || loaded < requestedAt)
            {
                requestedAt = -1;
            }
            // A trailing null is the caller's loading row: a page is still on its way.
            if (loaded == 0 || items.get(loaded - 1) == null)
            {
                return;
            }
            int lastVisible = mLinearLayoutManager.findLastVisibleItemPosition();
            if (dy > 0 && loaded != requestedAt && lastVisible + visibleThreshold >= mLinearLayoutManager.getItemCount() - 1)
            {
                requestedAt = loaded;
                current_page++;
                onLoadMore(current_page);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public abstract void onLoadMore(int current_page);
}
