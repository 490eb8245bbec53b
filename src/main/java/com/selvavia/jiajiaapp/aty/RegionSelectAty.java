/*
 * Shows the regions from the string-array resource regions and returns the tapped entry to the
 * caller. Each array item holds a name and a code separated by "#@#". loadRegions parses these
 * into maps with keys "name" and "code". Those maps feed both this list and the static
 * getRegionName lookup that other screens call. Picking a row finishes with RESULT_OK and the name
 * and code as extras.
 */
package com.selvavia.jiajiaapp.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.adapter.RegionAdapter;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionSelectAty extends BaseActivity implements MoreItemClickListener {
    private RecyclerView recyclerView;
    private RegionAdapter adapter;

    /**
     * The adapter is built with this same list instance, and reloadRegions refills it in place
     * rather than replacing it.
     */
    private List<Map<String, String>> regions = new ArrayList<>();


    @Override
    public void onItemClick(View v, int position) {
        // position indexes regions directly, so it matches the adapter's rows only because both
        // use this list.
        Map<String, String> region = regions.get(position);
        String name = region.get("name");
        String code = region.get("code");

        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("code", code);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_select_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_region_selected_title);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RegionAdapter(regions);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        reloadRegions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void reloadRegions() {
        // Cleared before addAll so a repeated reload does not duplicate rows.
        regions.clear();
        regions.addAll(loadRegions(this));
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private static List<Map<String, String>> loadRegions(Context context) {
        String[] regionArr = context.getResources().getStringArray(R.array.regions);
        List<Map<String, String>> regions = new ArrayList<>();
        if (regionArr != null) {
            for (int i = 0; i < regionArr.length; i++) {
                String region = regionArr[i];
                // "Foo#@#123" splits into ["Foo", "123"] and becomes name Foo, code 123. An item
                // with no separator, an extra separator, or an empty code (split drops trailing
                // empty parts) does not give exactly two parts and is skipped.
                String[] info = region.split("#@#");
                if (info.length == 2) {
                    Map<String, String> regionMap = new HashMap<String, String>();
                    regionMap.put("name", info[0]);
                    regionMap.put("code", info[1]);
                    regions.add(regionMap);
                }
            }
        }

        return regions;
    }

    /**
     * Parses the whole array again on every call and returns the name of the first entry whose
     * code matches. A null or empty code, or no match, gives "".
     */
    public static String getRegionName(Context context, String regionCode) {
        if (TextUtils.isEmpty(regionCode))
            return "";

        List<Map<String, String>> regions = loadRegions(context);
        for (Map<String, String> region : regions) {
            if (TextUtils.equals(regionCode, region.get("code"))) {
                return region.get("name");
            }
        }

        return "";
    }
}
