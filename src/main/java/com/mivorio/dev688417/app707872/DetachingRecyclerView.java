/*
 * Acts as a plain RecyclerView, except that it detaches its adapter when it leaves the window, so
 * it no longer holds the adapter or its item views once off screen.
 */
package com.mivorio.dev688417.app707872;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the item views that are showing; the list stays
        // empty until an adapter is set again.
        swapAdapter(null, true);
    }
}
