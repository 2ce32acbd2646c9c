/*
 * Builds a bare ListView in code, fills it from AreaCodePickerAdapter and returns the picked
 * region's ISO code to the caller. "country_iso" is the same key LoginBaseFragment reads from its
 * arguments.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.utils.AreaCodeUtils;

/**
 * The region picker (action com.xiaomi.account.action.XIAOMI_ACCOUNT_AREA_CODE): the hot regions,
 * then all by name with a fast-scroll index. Picking one finishes with RESULT_OK and its ISO code
 * under "country_iso".
 */
public class AreaCodePickerActivity extends BaseActivity {
    private AreaCodePickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.passport_area_code_title);
        ListView list = new ListView(this);
        // A view id lets the platform save and restore the list's own state, such as its scroll
        // position, when the activity is recreated.
        list.setId(R.id.passport_area_code_list);
        // The saved state goes to the adapter, so whatever the adapter keeps can come back after
        // recreation.
        adapter = new AreaCodePickerAdapter(this, savedInstanceState);
        list.setAdapter(adapter);
        list.setFastScrollEnabled(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped through the adapter because the rows are not one plain
                // list of regions in order.
                AreaCodeUtils.AreaCode areaCode = adapter.getAreaCodeItem(position);
                setResult(Activity.RESULT_OK, new Intent().putExtra("country_iso", areaCode.countryIso));
                finish();
            }
        });
        setContentView(list);
    }
}
