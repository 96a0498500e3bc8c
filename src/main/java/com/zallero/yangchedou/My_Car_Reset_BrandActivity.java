/*
 * Lists car brands for picking, sorted by pinyin, with a letter sidebar for jumping through the
 * list. load() fetches the brands through MY_Model.MY013 into SourceDateList. createSuccessView
 * then finds the views and calls initViews, which sorts that list and binds it to the SortAdapter.
 * Tapping a brand opens the series screen with the brand name. When that screen returns result
 * 111, the chosen name is passed back to this screen's caller with the same code, and this screen
 * closes.
 */
package com.zallero.yangchedou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.sortlistview.PinyinComparator;
import com.zallero.yangchedou.sortlistview.SideBar;
import com.zallero.yangchedou.sortlistview.SortAdapter;
import com.zallero.yangchedou.sortlistview.SortModel;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Car_Reset_BrandActivity extends BaseActivity {

    ImageView iv_back;
    ListView lv_list;
    ArrayList<SortModel> SourceDateList;
    SortAdapter adapter;

    SideBar sidrbar;

    TextView tv_dialog;
    Boolean success;
    String message;

    private PinyinComparator pinyinComparator;

    View inflate;


    /**
     * Needs SourceDateList filled by getData. The sidebar listener uses adapter, which is assigned
     * only at the end of this method, but the listener fires only on touch, after that assignment.
     */
    private void initViews() {

        pinyinComparator = new PinyinComparator();

        // 设置右侧触摸监听
        sidrbar.setTextView(tv_dialog);

        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no brand starts with the touched letter,
                // and the list then stays where it is.
                if (position != -1) {
                    lv_list.setSelection(position);
                }

            }
        });


        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(My_Car_Reset_BrandActivity.this, My_Car_Reset_SeriesActivity.class);
                Bundle bundle = new Bundle();
                // The item is read from the adapter, which holds the sorted list, so the position
                // matches what is on screen.
                bundle.putString("cate", ((SortModel) adapter.getItem(position)).getName());
                intent.putExtras(bundle);
                // Request code 0 is not checked on return; only result code 111 is acted on.
                startActivityForResult(intent, 0);
            }
        });


        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        lv_list.setAdapter(adapter);


    }


    /**
     * Returns the server's success flag, or false for an empty response or any JSON error. Each
     * parsed response replaces SourceDateList with a new list, so entries never pile up across
     * reloads. Each brand keeps the server's firstLetter as its section letter and its name for
     * display.
     */
    private Boolean getData() {
        try {

            MY_Model my_Model = new MY_Model(this);
            String rev = my_Model.MY013("");
            if (!TextUtils.isEmpty(rev)) {
                JSONObject obj = new JSONObject(rev);
                message = obj.getString("message");
                success = obj.getBoolean("success");
                JSONArray objList = obj.getJSONArray("carBandList");
                SourceDateList = new ArrayList<SortModel>();
                for (int j = 0; j < objList.length(); j++) {
                    JSONObject oj = objList.getJSONObject(j);

                    SortModel sortModel = new SortModel();
                    sortModel.setSortLetters(oj.getString("firstLetter"));
                    sortModel.setName(oj.getString("name"));

                    SourceDateList.add(sortModel);

                }

                return success;
            } else {

                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 111 relays a chosen name up a chain of screens. The series screen's "name" extra
        // is copied into a new intent, returned with code 111, and this screen finishes. data must
        // carry extras whenever this code arrives.
        if (111 == resultCode) {
            Intent intent = new Intent();
            intent.putExtra("name", data.getExtras().getString("name"));
            setResult(111, intent);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected View createSuccessView() {
        inflate = UIUtils.inflate(R.layout.activity_my_car_reset_brand);
        iv_back = ViewUtils.findViewById(inflate, R.id.iv_back);
        tv_dialog = ViewUtils.findViewById(inflate, R.id.tv_dialog);
        sidrbar = ViewUtils.findViewById(inflate, R.id.sidrbar);
        lv_list = ViewUtils.findViewById(inflate, R.id.lv_list);

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();

        return inflate;
    }


    @Override
    protected LoadingPager.LoadResult load() {
        success = getData();
        return success ? LoadingPager.LoadResult.SUCCESS : LoadingPager.LoadResult.ERROR;
    }
}
