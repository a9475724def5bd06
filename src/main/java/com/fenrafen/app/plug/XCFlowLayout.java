/*
 * Flow layout that places children left to right and starts a new row when the next child would
 * pass the width. onMeasure adds up row widths and heights to size itself unless the parent gives
 * an exact size. onLayout repeats the row breaking against the actual width, stores each row in
 * rows and rowHeights, and then positions the children row by row. A child's slot is its measured
 * size plus margins plus the horizontal or vertical spacing, so spacing follows every child,
 * including the last one in a row. Children need MarginLayoutParams, which the two generate
 * methods supply.
 */
package com.fenrafen.app.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局,可用于标签控件,一行排列布满时候自动换行 继承ViewGroup,需要自己测量view的宽高
 */
public class XCFlowLayout extends ViewGroup {

    // 存放所有子view
    private List<List<View>> rows = new ArrayList<List<View>>();

    // 存放行高
    private List<Integer> rowHeights = new ArrayList<Integer>();

    // 子view之间的水平、垂直间距
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Requests a new layout because both the measure and layout passes include the spacing.
     */
    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    /**
     * Requests a new layout because row heights include this spacing.
     */
    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XCFlowLayout(Context context) {
        this(context, null);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimensions super sets here are replaced by the setMeasuredDimension call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 自己测量自己的宽高
        // MeasureSpec封装了父布局传递给子布局的布局要求，每个MeasureSpec代表了
        // 一组宽度和高度的要求
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // match_parent和确定了大小的为MeasureSpec.EXACTLY，MeasureSpec.UNSPECIFIED一般不会用

        int width = 0; // 各子view最大宽度
        int height = 0; // 高度

        // 行宽 ，行高
        int lineWidth = 0;
        int lineHeight = 0;

        // 得到内部子view
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // measureChild ignores margins, so they are added to the slot size by hand below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams cParams = (MarginLayoutParams) child.getLayoutParams();
            // 此子view所占宽
            int childWidth = child.getMeasuredWidth() + cParams.leftMargin
                    + cParams.rightMargin + horizontalSpacing;
            int childHeight = child.getMeasuredHeight() + cParams.topMargin
                    + cParams.bottomMargin + verticalSpacing;
            // A GONE child takes no room.
            if (child.getVisibility() == View.GONE) {
                childWidth = 0;
                childHeight = 0;
            }
            // 换行
            if (lineWidth + childWidth > sizeWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                // 当前child作为新一行的开头
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                // 仍讲当前的child计算在内
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 最后一个控件单独考虑
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // EXACTLY (match_parent or a fixed size) keeps the given size; any other mode uses the
        // computed content width and height.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth
                : width, modeHeight == MeasureSpec.EXACTLY ? sizeHeight
                : height);
    }

    /**
     * 子布局摆放位置 左相对于父布局左边的距离 上相对于父布局的上边的距离 右相对于父布局左边的距离 下相对于父布局上边的距离
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // rows and rowHeights are rebuilt on every layout pass, so they describe only the latest
        // one.
        rows.clear();
        rowHeights.clear();
        // 得到当前viewgroup的宽度
        int parentWidth = getWidth();
        // 内部子view的个数
        int childCount = getChildCount();

        int lineWidth = 0;
        int lineHeight = 0;

        // 暂存一行
        List<View> lineViews = new ArrayList<View>();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A GONE child takes no place in a row.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams cParams = (MarginLayoutParams) child
                    .getLayoutParams();
            // 子view的宽高
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int mChildHeight = childHeight + cParams.topMargin
                    + cParams.bottomMargin + verticalSpacing;
            // 换行
            if (childWidth + lineWidth + cParams.leftMargin
                    + cParams.rightMargin + horizontalSpacing > parentWidth) {
                // 纪录上一行的高度以及view
                rowHeights.add(lineHeight);
                // The previous row is stored before this child is placed, and lineHeight is seeded
                // with this child's height. If the very first visible child is already too wide,
                // an empty row of height 0 is stored first.
                rows.add(lineViews);
                // 重置值
                lineWidth = 0;
                lineHeight = mChildHeight;
                lineViews = new ArrayList<View>();

            }
            // Each child adds its full slot width, spacing included, to the running row width.
            lineWidth += childWidth + cParams.leftMargin + cParams.rightMargin + horizontalSpacing;
            lineHeight = Math.max(lineHeight, mChildHeight);
            lineViews.add(child);
        }

        // 记录最后一行
        rowHeights.add(lineHeight);
        // The final row is recorded even when it is empty, so rows always has at least one entry.
        rows.add(lineViews);

        int left = 0;
        int top = 0;

        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped here as in the rows above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams cParams = (MarginLayoutParams) child
                        .getLayoutParams();
                // A child sits at its left and top margins inside its slot; left then advances by
                // the whole slot width.
                int lc = left + cParams.leftMargin;
                int tc = top + cParams.topMargin;

                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                // 表示摆放childview
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + cParams.leftMargin
                        + cParams.rightMargin + horizontalSpacing;
            }
            // Each new row starts at x 0, below the previous row's tallest slot, which already
            // includes the vertical spacing.
            left = 0;
            top += lineHeight;
        }

    }

    /**
     * 设置子布局支持margin属性
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get MarginLayoutParams, so the casts in onMeasure and onLayout
        // succeed.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * A child added in code without layout params gets margin params too.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Margins start at 0, so such a child's slot is just its size plus spacing.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
