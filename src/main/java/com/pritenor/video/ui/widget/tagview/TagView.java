/*
 * Builds one TextView per Tag whenever tags are set, and flows them left to right, wrapping to a
 * new row when the next one would overflow the width. The tags list is the source of truth.
 * Toggling flips a Tag's flag, restyles the child at the same index and then notifies the
 * listener, so children and tags must stay index-aligned; build keeps them aligned by rebuilding
 * every child. Measure and layout repeat the same wrapping walk, so the rows placed by onLayout
 * match the height onMeasure reported.
 */
package com.pritenor.video.ui.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tags laid out in rows that wrap, each one a label the user taps to select or unselect. After a
 * tap the listener hears onTagSelected(position) for a tag that became selected or
 * onTagUnselected(position) for one that no longer is, then onSelectedCountChanged(number of
 * selected tags).
 */
public class TagView extends ViewGroup {

    private final List<Tag> tags = new ArrayList<>();
    private TagStateListener listener;
    /**
     * Gap in pixels between tags on a row and between rows, fixed at 8 dp at construction.
     */
    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    public void setOnTagSelectListener(TagStateListener listener) {
        this.listener = listener;
    }

    public List<Tag> getTags() {
        // Returns the live list; changing it directly does not rebuild the views.
        return tags;
    }

    public void setTags(List<Tag> newTags) {
        tags.clear();
        // Copies into the held list, so later changes to newTags do not affect the view.
        tags.addAll(newTags);
        build();
    }

    /**
     * One tag per text; those also found in selected start selected.
     */
    public void setTags(String[] texts, String[] selected) {
        // Membership is by String equality; a text listed twice in texts becomes two tags with the
        // same state.
        List<String> chosen = Arrays.asList(selected);
        tags.clear();
        for (String text : texts) {
            Tag tag = new Tag(text);
            tag.selected = chosen.contains(text);
            tags.add(tag);
        }
        build();
    }

    public void clear() {
        tags.clear();
        // Clearing both the tags and the views keeps them index-aligned for toggle.
        removeAllViews();
    }

    public void reset() {
        clear();
    }

    public int selectedCount() {
        int count = 0;
        for (Tag tag : tags) {
            if (tag.selected) count++;
        }
        return count;
    }

    private void build() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // A final copy of the index for the click listener, tying each view to its tag's
            // position.
            final int position = i;
            TextView view = new TextView(getContext());
            view.setText(tags.get(i).text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tags.get(i).textSize);
            // The tag's padding is truncated to whole dp before converting, and the sides get
            // twice the vertical value, e.g. 5 gives 10 dp left and right.
            int padding = dp((int) tags.get(i).padding);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            style(view, tags.get(i));
            addView(view);
        }
    }

    private void toggle(int position) {
        Tag tag = tags.get(position);
        // The flag flips before restyling, so the view shows the new state; the listener hears
        // afterwards, with the count taken from the updated tags.
        tag.selected = !tag.selected;
        style((TextView) getChildAt(position), tag);
        if (listener != null) {
            if (tag.selected) {
                listener.onTagSelected(position);
            } else {
                listener.onTagUnselected(position);
            }
            listener.onSelectedCountChanged(selectedCount());
        }
    }

    /**
     * A selected tag has the checked fill and text colour; every tag has the border colour.
     */
    private void style(TextView view, Tag tag) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setStroke(dp((int) tag.borderWidth), tag.borderColor);
        // Colour 0 leaves an unselected tag's fill transparent.
        background.setColor(tag.selected ? tag.checkedBackgroundColor : 0);
        view.setBackground(background);
        view.setTextColor(tag.selected ? tag.checkedTextColor : TagStyle.TEXT_COLOR_NORMAL);
        view.setSelected(tag.selected);
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The available width excludes horizontal padding; children are measured at most this
        // wide, with unbounded height.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Only a tag that is not first on its row can wrap, so every row holds at least one
            // tag.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Spacing is added after every tag and matters only for the wrap test; e.g. width 300,
            // tags 120 wide and spacing 16: the third starts at 272, and 272 + 120 > 300, so it
            // wraps.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the last row's top plus its tallest child plus vertical padding, then
        // fitted to the parent's constraint by resolveSize.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The same wrap test as onMeasure, run against the width actually given, so positions
            // match the measured height when the widths agree.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
