// Stand-in for FlexLayout (com.github.mmin18:flexlayout), which no registry serves here: the app only
// uses it as a container whose children it places, so a RelativeLayout does that work.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Children are placed by RelativeLayout rules; FlexLayout's layout expressions are not read.
 */
public class FlexLayout extends RelativeLayout {
    public FlexLayout(Context context) {
        super(context);
    }

    public FlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
