/*
 * A ViewGroup that turns a list of data items into clickable text labels and lays them out left to
 * right, wrapping to a new row when the next one would not fit. setLabels rebuilds the children
 * and keeps the data in a list parallel to them, so a child's index is also its data index. Clicks
 * toggle the clicked label and clear the others. The listener then receives the label, its data
 * and its position. onMeasure and onLayout use the same wrapping rule and margins, so each
 * measured row matches the row that is laid out.
 */
package com.miterix.milo.milo.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterix.milo.milo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in wrapping rows. One label at a time can be selected; clicking the selected
 * one unselects it. The selection is updated before the click listener is told.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    /**
     * Holds the data of each label in child order; onClick looks up the data by the clicked
     * child's index.
     */
    private final List<Object> mLabels = new ArrayList<>();
    private OnLabelClickListener mLabelClickListener;
    private final int mWordMargin;
    private final int mLineMargin;
    private final int mPaddingH;
    private final int mPaddingV;

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Margins and paddings are fixed dp values converted once; on a density of 2.0, 10 dp is
        // 20 px.
        mWordMargin = dp(10);
        mLineMargin = dp(10);
        mPaddingH = dp(14);
        mPaddingV = dp(6);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Old labels and their data are cleared together, so a null list leaves the view empty.
        removeAllViews();
        mLabels.clear();
        if (labels == null) {
            return;
        }
        // A colour state list, so the text colour follows each label's selected state.
        ColorStateList textColor = getResources().getColorStateList(R.color.homeb_label_text);
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(mPaddingH, mPaddingV, mPaddingH, mPaddingV);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(textColor);
            label.setBackgroundResource(R.drawable.homeb_label_bg);
            // The provider gets the label itself as well, so it can style it beyond the text it
            // returns.
            label.setText(provider.getLabelText(label, i, data));
            label.setOnClickListener(this);
            mLabels.add(data);
            addView(label);
        }
    }

    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    /**
     * Clears every label, then selects only the first position in range and ignores the rest;
     * out-of-range positions are skipped.
     */
    public void setSelects(int... positions) {
        clearAllSelect();
        for (int position : positions) {
            if (position >= 0 && position < getChildCount()) {
                getChildAt(position).setSelected(true);
                break;
            }
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.mLabelClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        // A negative index means the view is not one of this group's children, so the click is
        // ignored.
        if (position < 0) {
            return;
        }
        // The new state is read before clearAllSelect resets it: clicking the selected label
        // leaves none selected, and clicking another selects only that one.
        boolean select = !v.isSelected();
        clearAllSelect();
        v.setSelected(select);
        if (mLabelClickListener != null) {
            mLabelClickListener.onLabelClick((TextView) v, mLabels.get(position), position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every label fits on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps when a row already has a label and adding the margin plus this one would pass
            // maxWidth; with maxWidth 300, a margin of 20 and a row at 250, a label 40 wide starts
            // a new row.
            if (lineWidth > 0 && lineWidth + mWordMargin + w > maxWidth) {
                height += lineHeight + mLineMargin;
                lineWidth = 0;
                lineHeight = 0;
            }
            // The margin goes only between labels, never before the first one in a row.
            lineWidth += (lineWidth > 0 ? mWordMargin : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row, which the loop does not close.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same test as onMeasure: x already includes the trailing margin of the previous
            // label, so x + w equals the previous row width plus margin plus w.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mLineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mWordMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
