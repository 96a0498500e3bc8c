/*
 * Reads assets/city.json off the main thread into an array of provinces, where each province has a
 * "city" array and each city has an "area" array. On the main thread it then builds three linked
 * NumberPickers inside an AlertDialog. The strings passed to execute preselect a province, a city
 * and a county by name. Changing the province refills both lower pickers, and changing the city
 * refills the county picker. On 确定 the picked names go to the callback.
 */
package com.zallero.yangchedou.nanchen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 后台读取省市区数据 (assets/city.json), 再弹出省、市、区三列选择框; execute 的参数为初始选中的省、市、区。
 */
public class AddressPickTask extends AsyncTask<String, Void, JSONArray> {

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private Callback callback;
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        // Arguments that are missing keep the empty default names.
        if (params.length > 0) selectedProvince = params[0];
        if (params.length > 1) selectedCity = params[1];
        if (params.length > 2) selectedCounty = params[2];
        try {
            InputStream in = activity.getAssets().open("city.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the asset in 4096-byte chunks; read returns -1 at end of stream, which ends
            // the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // Any failure, such as a missing asset or bad JSON, returns null, which onPostExecute
            // reports through onAddressInitFailed.
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray provinces) {
        // Null or empty data reports failure and builds no dialog.
        if (provinces == null || provinces.length() == 0) {
            if (callback != null) callback.onAddressInitFailed();
            return;
        }
        final JSONArray data = provinces;
        final NumberPicker provincePicker = new NumberPicker(activity);
        final NumberPicker cityPicker = new NumberPicker(activity);
        final NumberPicker countyPicker = new NumberPicker(activity);
        fill(provincePicker, names(data, null), selectedProvince);
        // The order of these fills matters. Each lower picker reads the value that fill has just
        // set on the picker above it, so a preselected province also supplies its own city list.
        // Example: if selectedProvince matches entry 3, the city names come from cities(data, 3).
        fill(cityPicker, names(cities(data, provincePicker.getValue()), null), selectedCity);
        fill(countyPicker, names(cities(data, provincePicker.getValue()), cityPicker.getValue()), selectedCounty);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityPicker, names(cities(data, newVal), null), "");
                // A new province resets the city picker to index 0, so the county list is taken
                // from city 0 of that province to match.
                fill(countyPicker, names(cities(data, newVal), 0), "");
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The province picker's value is read when the event fires rather than captured
                // earlier, so the county list follows the current province.
                fill(countyPicker, names(cities(data, provincePicker.getValue()), newVal), "");
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // LayoutParams(0, -2, 1) gives each shown picker zero width with weight 1, which splits
        // the row evenly, and -2 is WRAP_CONTENT height. A hidden province picker is still filled
        // and still read on 确定, so its preselected or first entry is reported.
        if (!hideProvince) layout.addView(provincePicker, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(cityPicker, new LinearLayout.LayoutParams(0, -2, 1));
        if (!hideCounty) layout.addView(countyPicker, new LinearLayout.LayoutParams(0, -2, 1));
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) return;
                        Province province = new Province();
                        // Only area names are set on the entities. The displayed array is indexed
                        // by the picker's value, which fill keeps between 0 and length - 1.
                        province.setAreaName(provincePicker.getDisplayedValues()[provincePicker.getValue()]);
                        City city = new City();
                        city.setAreaName(cityPicker.getDisplayedValues()[cityPicker.getValue()]);
                        // When hideCounty is set, the callback receives null for county.
                        County county = null;
                        if (!hideCounty) {
                            county = new County();
                            county.setAreaName(countyPicker.getDisplayedValues()[countyPicker.getValue()]);
                        }
                        callback.onAddressPicked(province, city, county);
                    }
                })
                .show();
    }

    /** the cities of the province at index */
    private static JSONArray cities(JSONArray provinces, int index) {
        // index must point at an object in provinces; the result is null when that object has no
        // "city" array.
        return provinces.optJSONObject(index).optJSONArray("city");
    }

    /** names of the entries, or of the counties of the city at cityIndex */
    private static String[] names(JSONArray list, Integer cityIndex) {
        // A null cityIndex names the entries of list itself; otherwise the names come from the
        // "area" array of the city at cityIndex. Object entries give their "name" field, and any
        // other entry gives String.valueOf, so a plain string array of counties also works.
        JSONArray src = cityIndex == null ? list : list.optJSONObject(cityIndex).optJSONArray("area");
        String[] out = new String[src.length()];
        for (int i = 0; i < out.length; i++) {
            Object o = src.opt(i);
            out[i] = o instanceof JSONObject ? ((JSONObject) o).optString("name") : String.valueOf(o);
        }
        return out;
    }

    private static void fill(NumberPicker picker, String[] values, String selected) {
        // The displayed values are cleared before the range changes, so a list of a different
        // length never meets the old array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            // There is no break, so if a name occurs twice the last match wins. With no match,
            // index stays 0.
            if (values[i].equals(selected)) index = i;
        }
        picker.setValue(index);
    }
}
