/*
 * Draws a two-segment line indicator, centered near the bottom of a RecyclerView, that marks which
 * part of the list is showing. getItemOffsets reserves a strip below every item. After the items
 * are drawn, onDrawOver finds the last completely visible position and hands it to drawHighlights.
 * That method compares the position with count to decide which segment is drawn full-length in the
 * color_ff9a0d color. The Paint is set up once in the constructor; only its color changes on each
 * draw.
 */
package com.braletec.uikit.cubrecyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletec.uikit.R;

public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration
{
    //dp与px转换的公式 px=dp*(dpi/160)
    //使用 px = (density * dp) 也是同样的效果，其中density是屏幕密度因子=(dpi/160)
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Used only to resolve the two color resources on each draw.
     */
    private Context context;

    //指示器底部的高度
    private final int mIndicatorHeight = (int) (DP * 8);
    //指示器距离bottom的距离
    private final int mIndicatorMarginTop = (int) (DP * 14);
    //指示器线条的宽度
    private final float mIndicatorStrokeWidth = DP * 3;
    //指示器每段线条的长度
    private final float mIndicatorItemLength = DP * 14;
    //指示器线条之间的间距
    private final float mIndicatorItemPadding = DP * 8;

    //绘制轨迹的画笔
    private final Paint mPaint = new Paint();

    //列表的item总数
    private int count;

    /**
     * 构造器，设置 Paint 的一些属性：如抗锯齿、笔刷样式、线宽
     */
    public LinePagerIndicatorDecoration(Context context, int count) {
        this.context = context;
        this.count = count;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // RecyclerView 的总宽度
        int totalLength = parent.getWidth();
        // 指示器的总长度（两段线条加一段间距）
        float indicatorTotalLength = (2 * mIndicatorItemLength) + mIndicatorItemPadding;
        // 第一段指示器的 left 值
        float indicatorStartX = (totalLength - indicatorTotalLength) / 2.0f;
        // 指示器的 y 坐标
        float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2.0f;

        // The layout manager must be a LinearLayoutManager or a subclass; any other type makes
        // this cast throw ClassCastException.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //拿到当前位置,LinearLayoutManager含有此方法，而GridLayoutManager是其子类,故也可以使用
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        //最后一个完全可见的item的位置
        int itemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // NO_POSITION comes back when no item is fully visible, for example on an empty list, so
        // nothing is drawn.
        if (itemPosition == RecyclerView.NO_POSITION)
            return;

        drawHighlights(c, indicatorStartX, indicatorPosY, itemPosition);
    }

    /**
     * With density 2 and width 1080, the segment length is 28, the step is 44 and the start is
     * 504. Below count, the highlight spans 504–532 and a gray stub spans 548–554. Otherwise, a
     * gray stub spans 526–532 and the highlight spans 548–576.
     */
    private void drawHighlights(Canvas canvas, float indicatorStartX, float indicatorPosY, int itemPosition) {
        float distance = mIndicatorItemLength + mIndicatorItemPadding;
        // count is fixed at construction. With count 1, position 0 highlights the first segment
        // and position 1 highlights the second.
        if (itemPosition < this.count) {
            //选中状态下
            mPaint.setColor(context.getResources().getColor(R.color.color_ff9a0d));
            canvas.drawLine(indicatorStartX, indicatorPosY, indicatorStartX + mIndicatorItemLength, indicatorPosY, mPaint);
            //非选中状态
            mPaint.setColor(context.getResources().getColor(R.color.color_cfcdcd));
            indicatorStartX += distance;
            // The stub length 6 is in raw pixels and is not scaled by density.
            canvas.drawLine(indicatorStartX, indicatorPosY, indicatorStartX + 6, indicatorPosY, mPaint);
        }else{
            mPaint.setColor(context.getResources().getColor(R.color.color_cfcdcd));
            canvas.drawLine(indicatorStartX + mIndicatorItemLength - 6, indicatorPosY, indicatorStartX + mIndicatorItemLength, indicatorPosY, mPaint);

            mPaint.setColor(context.getResources().getColor(R.color.color_ff9a0d));
            indicatorStartX += distance;
            canvas.drawLine(indicatorStartX, indicatorPosY, indicatorStartX + mIndicatorItemLength, indicatorPosY, mPaint);

        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //在item底部留出绘制指示器的空间
        outRect.bottom = mIndicatorMarginTop;
    }
}
