/*
 * Lays out children left to right in rows, like a flow layout, moving to a new row when the
 * running x offset would pass the width held in totalWidth.
 */
package com.tutk.kalay;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义GridLayoutManager实现混合布局
 */
public class MyLayoutManager extends GridLayoutManager {
    protected MyLayoutManager() {
        super(null, null,0,0);
    }

    @Override
    public RecyclerView.LayoutParams c() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void e(RecyclerView.o recycler,
                  RecyclerView.s state) {
        // 先把所有的View先从RecyclerView中detach掉，再重新摆放
        a(recycler);
        int totalWidth = r();
        // 用于记录当前行子view中高度最大的一个
        int maxHeight = 0;
        // 当前的摆放的坐标
        int offsetY = 0;
        int offsetX = 0;

        int itemWidth = 0;
        int itemHeight = 0;
        // 循环处理子View
        for (int i = 0; i < j(); i++) {
            View childView = recycler.d(i);

            b(childView);
            // 测量View
            a(childView,0,0);

            // 获取View的宽高
            itemWidth = h(childView);
            itemHeight = g(childView);
            // 计算View摆放的最终的左上右下坐标，并把View摆放在计算出坐标位置
            offsetX += itemWidth;
            // Each row is as tall as its tallest child. With totalWidth 300 and items 120×40,
            // 120×50, 120×30, the first two sit at x 0 and 120 on y 0. The third pushes offsetX to
            // 360, so it wraps to y 50 at x 0, and offsetX becomes 120.
            if(offsetX<=totalWidth){
                a(childView, offsetX-itemWidth, offsetY, offsetX, offsetY + itemHeight);
                maxHeight = Math.max(maxHeight, itemHeight);
            }else {
                maxHeight = maxHeight==0?itemHeight:maxHeight;
                offsetY += maxHeight;
                a(childView, 0, offsetY, itemWidth, offsetY + itemHeight);
                offsetX = itemWidth;
                // 新的一行，maxHeight从当前View的高度开始
                maxHeight = itemHeight;
            }
        }
    }
}
