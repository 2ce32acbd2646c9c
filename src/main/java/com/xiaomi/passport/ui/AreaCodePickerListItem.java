/*
 * A list row inflated from layout. Its three text views are looked up once in onFinishInflate and
 * then refilled by bind for each region the adapter hands it.
 */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.utils.AreaCodeUtils;

/**
 * One row of the area code list: the section's title over the section's first row, then the
 * region's name and its calling code.
 */
public class AreaCodePickerListItem extends LinearLayout {
    private TextView sectionView;
    private TextView nameView;
    private TextView codeView;

    public AreaCodePickerListItem(Context context) {
        super(context);
    }

    public AreaCodePickerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are found only here, so bind works only on a row inflated from XML; a row made
        // with a constructor alone has no views to fill.
        sectionView = findViewById(R.id.passport_area_code_section);
        nameView = findViewById(R.id.passport_area_code_name);
        codeView = findViewById(R.id.passport_area_code);
    }

    /** Shows the region; the section title only when given (the section's first row). */
    public void bind(AreaCodeUtils.AreaCode areaCode, String sectionTitle) {
        // The tag carries the region, so code holding only the row view can get it back.
        setTag(areaCode);
        sectionView.setVisibility(sectionTitle != null ? View.VISIBLE : View.GONE);
        // Setting null clears the title a reused row showed for an earlier region.
        sectionView.setText(sectionTitle);
        nameView.setText(areaCode.name);
        // Example: calling code 44 shows as "+44".
        codeView.setText("+" + areaCode.callingCode);
    }
}
