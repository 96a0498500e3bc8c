/*
 * Lets the user drill down from province to city to district through three stacked lists built
 * from a bundled JSON resource, then returns the chosen path to the caller. init wires the back
 * button and calls inevent, which parses the resource into Area objects and shows only the
 * province list. Each item click records a name, fills the next level's list and hides the others.
 * Selection ends at the city for a province of type 0 and at the district otherwise. toSetReslut
 * then returns the path under the extra "area" and closes the screen.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.entity.Area;
import com.zallero.yangchedou.xl_adapter.AreaAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//选择地区
public class selectAreaActivity extends AllBaseActivity implements View.OnClickListener {

    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;
    @InjectView(R.id.selectarea_tv_area)
    TextView selectareaTvArea;
    @InjectView(R.id.selectarea_lv_area_sheng)
    ListView selectareaLvAreaSheng;
    @InjectView(R.id.selectarea_lv_area_shi)
    ListView selectareaLvAreaShi;
    @InjectView(R.id.selectarea_lv_area_qu)
    ListView selectareaLvAreaQu;

    private Activity oThis;
    /**
     * The parsed hierarchy: provinces, then the cities of the chosen province, then the districts
     * of the chosen city.
     */
    private List<Area> list_sheng = new ArrayList<>();
    private List<Area.SubBeanX> list_shi = new ArrayList<>();
    private List<Area.SubBeanX.SubBean> list_qu = new ArrayList<>();

    /**
     * Display names given to the adapters. A clicked row position is used to index back into the
     * matching object list.
     */
    private List<String> list_sheng_name = new ArrayList<>();
    private List<String> list_shi_name = new ArrayList<>();
    private List<String> list_qu_name = new ArrayList<>();

    /**
     * The names chosen at each level. inevent resets them to "" so the label and the result never
     * hold null.
     */
    private String str_sheng, str_shi, str_qu;

    private AreaAdapter adapter_sheng;
    private AreaAdapter adapter_shi;
    private AreaAdapter adapter_qu;

    /**
     * Set true when the chosen province has type 0. A city click then ends the selection without
     * showing a district list.
     */
    private boolean isZSS = false; //选择区县时选择市，判断是否为直辖市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature come before super.onCreate, since window features
        // must be requested before the content view is set.
        setTheme(R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.actiivty_selectarea;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        oThis = this;
        barTitleText.setText(getResources().getString(R.string.xzdq));
        barTitleRightIv.setVisibility(View.GONE);
        setListener();
        inevent();
    }

    private void setListener() {
        merDetialBack.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mer_detial_back:
                // The screen finishes first, and then the transition is overridden so that it
                // slides out to the right.
                oThis.finish();
                oThis.overridePendingTransition(R.anim.fragment_slide_in_from_left,
                        R.anim.fragment_slide_out_from_right);
                break;
        }
    }

    /**
     * Resets the screen to the province level, loads the area data and attaches one click listener
     * per list.
     */
    private void inevent() {
        selectareaLvAreaSheng.setVisibility(View.VISIBLE);
        selectareaLvAreaShi.setVisibility(View.GONE);
        selectareaLvAreaQu.setVisibility(View.GONE);
        str_sheng = "";
        str_shi = "";
        str_qu = "";
        // Declared outside try so the finally block can close the stream on both success and
        // failure.
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(R.raw.area);
            // The buffer is sized from available() and filled by one read, and the bytes are then
            // decoded as UTF-8 text.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String city = new String(buffer, "utf8");
            // Gson turns the JSON array into a list of Area, replacing the empty initial list.
            list_sheng = new Gson().fromJson(city, new TypeToken<ArrayList<Area>>() {}.getType());
            Log.i("xl", "CITY:" + city);
            Log.i("xl", "SHENG:" + list_sheng.toString());
            for (int i = 0; i < list_sheng.size(); i++) {
                list_sheng_name.add(list_sheng.get(i).getName());
            }
            adapter_sheng = new AreaAdapter(oThis, list_sheng_name);
            selectareaLvAreaSheng.setAdapter(adapter_sheng);

            // A province click shows its name, loads its cities into the city list and switches
            // the visible list to cities.
            selectareaLvAreaSheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    str_sheng = list_sheng.get(i).getName();
                    selectareaTvArea.setText(str_sheng + "--" + str_shi + "----" + str_qu);
                    if (list_sheng.get(i).getType() == 0) {
                        isZSS = true;
                    }
                    list_shi = list_sheng.get(i).getSub();
                    for (int k = 0; k < list_shi.size(); k++) {
                        list_shi_name.add(list_shi.get(k).getName());
                    }
                    adapter_shi = new AreaAdapter(oThis, list_shi_name);
                    selectareaLvAreaShi.setAdapter(adapter_shi);
                    selectareaLvAreaSheng.setVisibility(View.GONE);
                    selectareaLvAreaShi.setVisibility(View.VISIBLE);
                    selectareaLvAreaQu.setVisibility(View.GONE);
                }
            });

            // A city click either finishes right away for a type 0 province, or loads that city's
            // districts and shows the district list.
            selectareaLvAreaShi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    str_shi = list_shi.get(i).getName();
                    selectareaTvArea.setText(str_sheng + "--" + str_shi + "--" + str_qu);
                    if (isZSS) {
                        selectareaLvAreaSheng.setVisibility(View.GONE);
                        selectareaLvAreaShi.setVisibility(View.GONE);
                        selectareaLvAreaQu.setVisibility(View.GONE);
                        // Example: province "A" of type 0 and city "B" return "A--B".
                        toSetReslut(str_sheng + "--" + str_shi);
                    } else {
                        list_qu = list_shi.get(i).getSub();
                        for (int j = 0; j < list_qu.size(); j++) {
                            list_qu_name.add(list_qu.get(j).getName());
                        }
                        adapter_qu = new AreaAdapter(oThis, list_qu_name);
                        selectareaLvAreaQu.setAdapter(adapter_qu);
                        selectareaLvAreaQu.setVisibility(View.VISIBLE);
                        selectareaLvAreaShi.setVisibility(View.GONE);
                        selectareaLvAreaSheng.setVisibility(View.GONE);
                    }
                }
            });

            // A district click completes the path. For example, "A", "B" and "C" return "A--B--C".
            selectareaLvAreaQu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    str_qu = list_qu.get(i).getName();
                    selectareaTvArea.setText(str_sheng + "--" + str_shi + "--" + str_qu);

                    selectareaLvAreaQu.setVisibility(View.GONE);
                    selectareaLvAreaShi.setVisibility(View.GONE);
                    selectareaLvAreaSheng.setVisibility(View.GONE);
                    toSetReslut(str_sheng + "--" + str_shi + "--" + str_qu);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the path in the extra "area", sets result code 1001 for the caller and closes the
     * screen.
     */
    private void toSetReslut(String str_result) {
        Intent intent = new Intent();
        intent.putExtra("area", str_result);
        setResult(1001, intent);
        finish();
    }
}
