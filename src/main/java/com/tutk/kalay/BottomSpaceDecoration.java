package com.tutk.kalay;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the same bottom gap, in pixels, under every item, including the last one.
 */
public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpace; // in pixels

    // Constructor to pass bottom space
    public BottomSpaceDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Apply space below each item
        outRect.bottom = bottomSpace;
    }
}
