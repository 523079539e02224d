/*
 * Loads the calling codes from a string array resource, sorts them by name and lists them. Tapping
 * a row returns the matching SortModel as the activity result and closes the screen.
 */
package com.cydelix.tangmeeting.invitation.areacode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydelix.tangmeeting.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The calling codes by country, in name order; picking one returns it (AREA_CODE_SORT_MODEL). */
public class AreaCodeActivity extends Activity {
    /**
     * After onCreate this list is in sorted order, so a list position indexes the same entry here
     * as in the adapter's rows.
     */
    private final List<SortModel> models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_area_code);
        for (String entry : getResources().getStringArray(R.array.gnet_area_codes)) {
            // Each entry is "name|code". The pipe is escaped because split takes a regular
            // expression, and an entry without it throws when parts[1] is read.
            String[] parts = entry.split("\\|");
            models.add(new SortModel(parts[0], parts[1]));
        }
        Collections.sort(models, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel a, SortModel b) {
                // String.compareTo orders by character codes, so case and accents shape the order,
                // not locale rules.
                return a.getName().compareTo(b.getName());
            }
        });
        List<String> rows = new ArrayList<>();
        for (SortModel model : models) {
            rows.add(model.getName() + " " + model.getCode());
        }
        ListView list = (ListView) findViewById(R.id.gnet_area_code_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // SortModel is Serializable, which lets it travel as an Intent extra.
                data.putExtra("AREA_CODE_SORT_MODEL", models.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
