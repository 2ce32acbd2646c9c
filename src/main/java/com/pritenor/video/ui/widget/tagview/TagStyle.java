/*
 * Colour constants as ARGB ints; TagView reads the normal text colour directly for every
 * unselected tag.
 */
package com.pritenor.video.ui.widget.tagview;

/**
 * The colours a Tag starts with.
 */
public class TagStyle {
    public static final int BORDER_COLOR = 0xFFCCCCCC;
    public static final int TEXT_COLOR_NORMAL = 0xFF333333;
    public static final int BG_COLOR_CHECKED = 0x1AE8452C;
    public static final int TEXT_COLOR_CHECKED = 0xFFE8452C;
    public static final int SHADOW_COLOR = 0xFF999999;
}
