/*
 * Gives an EditText a white background with a grey border, built in code, whose corner rounding
 * depends on the field's place in a group. Each constructor and setStyle call applyStyle. It
 * rebuilds the drawable from the current style and the screen density, then swaps it in while
 * keeping the field's padding.
 */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field drawn as one row of a group of fields: the first row has the group's rounded top,
 * the last its rounded bottom, a single one both.
 */
public class PassportGroupEditText extends EditText {

    public enum Style {
        SingleItem,
        FirstItem,
        MiddleItem,
        LastItem
    }

    private Style style = Style.SingleItem;

    public PassportGroupEditText(Context context) {
        super(context);
        applyStyle();
    }

    public PassportGroupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public PassportGroupEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    public void setStyle(Style style) {
        // Null falls back to SingleItem, so applyStyle always has a style.
        this.style = style == null ? Style.SingleItem : style;
        applyStyle();
    }

    private void applyStyle() {
        float density = getResources().getDisplayMetrics().density;
        float radius = 8 * density;
        // Example: at density 2 the radius is 16 px. FirstItem rounds only the top corners,
        // LastItem only the bottom, MiddleItem none and SingleItem all four.
        float top = style == Style.FirstItem || style == Style.SingleItem ? radius : 0;
        float bottom = style == Style.LastItem || style == Style.SingleItem ? radius : 0;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The border is one pixel per density unit, never thinner than 1 px: density 0.4 rounds to
        // 0 and is raised to 1.
        background.setStroke(Math.max(1, Math.round(density)), Color.rgb(0xcc, 0xcc, 0xcc));
        // Radii go in x,y pairs clockwise from the top-left, so the first four values round the
        // top corners and the last four the bottom.
        background.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        int left = getPaddingLeft();
        int topPad = getPaddingTop();
        int right = getPaddingRight();
        int bottomPad = getPaddingBottom();
        setBackground(background);
        setPadding(left, topPad, right, bottomPad);
    }
}
