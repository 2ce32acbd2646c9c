/*
 * Mutable holder for the text, colours, sizes and check state used to draw one tag. Each
 * constructor calls init with the same fixed defaults and varies only the id and the text colour.
 * The overloads that take a string colour parse it with Color.parseColor before storing it.
 * Callers read and change the public fields directly after construction.
 */
package com.pritenor.video.ui.widget.tagview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class Tag {

    public int id;
    public String text;
    public int textColor;
    public float textSize;
    /**
     * No constructor assigns this, so it stays null until a caller sets it.
     */
    public Drawable background;
    public int borderColor;
    public int checkedBackgroundColor;
    public boolean checked;
    public float padding;
    public int checkedTextColor;
    public float borderWidth;
    public float deleteTextSize;
    public String deleteText;
    public int deleteColor;

    /**
     * Separate from checked, and not touched by init, so every new tag starts unselected.
     */
    public boolean selected = false;

    /**
     * Constructors without an id parameter store 0 as the id.
     */
    public Tag(String text) {
        init(0, text, TagStyle.BORDER_COLOR, 14.0F, TagStyle.TEXT_COLOR_NORMAL, TagStyle.BG_COLOR_CHECKED, false, TagStyle.TEXT_COLOR_CHECKED, 14.0F, 5.0F, "\u00d7", 1.0F, TagStyle.SHADOW_COLOR);
    }

    public Tag(int id, String text) {
        init(id, text, TagStyle.BORDER_COLOR, 14.0F, TagStyle.TEXT_COLOR_NORMAL, TagStyle.BG_COLOR_CHECKED, false, TagStyle.TEXT_COLOR_CHECKED, 14.0F, 5.0F, "\u00d7", 1.0F, TagStyle.SHADOW_COLOR);
    }

    public Tag(String text, int textColor) {
        init(0, text, TagStyle.BORDER_COLOR, 14.0F, textColor, TagStyle.BG_COLOR_CHECKED, false, TagStyle.TEXT_COLOR_CHECKED, 14.0F, 5.0F, "\u00d7", 1.0F, TagStyle.SHADOW_COLOR);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the string is not a colour it
     * recognises, so construction fails before init runs.
     */
    public Tag(String text, String textColor) {
        init(0, text, TagStyle.BORDER_COLOR, 14.0F, Color.parseColor(textColor), TagStyle.BG_COLOR_CHECKED, false, TagStyle.TEXT_COLOR_CHECKED, 14.0F, 5.0F, "\u00d7", 1.0F, TagStyle.SHADOW_COLOR);
    }

    public Tag(int id, String text, int textColor) {
        init(id, text, TagStyle.BORDER_COLOR, 14.0F, textColor, TagStyle.BG_COLOR_CHECKED, false, TagStyle.TEXT_COLOR_CHECKED, 14.0F, 5.0F, "\u00d7", 1.0F, TagStyle.SHADOW_COLOR);
    }

    public Tag(int id, String text, String textColor) {
        init(id, text, TagStyle.BORDER_COLOR, 14.0F, Color.parseColor(textColor), TagStyle.BG_COLOR_CHECKED, false, TagStyle.TEXT_COLOR_CHECKED, 14.0F, 5.0F, "\u00d7", 1.0F, TagStyle.SHADOW_COLOR);
    }

    /**
     * Several neighbouring parameters share a type, such as the int colours and the float sizes,
     * so a swapped argument at a call site still compiles and silently stores the value in the
     * wrong field. The order also differs from the field declarations: textColor comes after
     * textSize, and deleteColor is last.
     */
    private void init(int id, String text, int borderColor, float textSize,
                      int textColor, int checkedBackgroundColor, boolean checked, int checkedTextColor, float deleteTextSize, float padding,
                      String deleteText, float borderWidth, int deleteColor) {
        this.id = id;
        this.text = text;
        this.borderColor = borderColor;
        this.textSize = textSize;
        this.textColor = textColor;
        this.checkedBackgroundColor = checkedBackgroundColor;
        this.checked = checked;
        this.checkedTextColor = checkedTextColor;
        this.deleteTextSize = deleteTextSize;
        this.padding = padding;
        this.deleteText = deleteText;
        this.borderWidth = borderWidth;
        this.deleteColor = deleteColor;
    }

}
