package com.aldenor.ogbusiness.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView row into onItemClick(row view, adapter position). Scrolls and
 * long presses are not taps, so they reach the list as usual.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener)
    {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
    {
        try
        {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // The detector has to see every event so that it can tell a tap from a scroll.
            if (mGestureDetector.onTouchEvent(e) && childView != null && mListener != null)
            {
                int position = view.getChildAdapterPosition(childView);
                if (position != RecyclerView.NO_POSITION)
                {
                    mListener.onItemClick(childView, position);
                    return true;
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }
}
