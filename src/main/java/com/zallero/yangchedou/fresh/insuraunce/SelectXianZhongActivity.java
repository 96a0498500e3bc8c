/*
 * Shows a list of insurance types fetched from the server, lets the user pick some, and returns
 * the picked ones to the caller as a comma-joined string. A background thread calls
 * MY_Model.MY091(), parses the JSON with Gson and posts the result to the main-thread handler,
 * which fills the list the adapter displays. Each row tap in the adapter calls yixuanInter, which
 * updates the picked list and rebuilds the summary shown in tvYiXuan. Submit sends that summary
 * back through setResult; the adapter's dialog also calls getDanXuanPos to preselect a type's
 * current detail.
 */
package com.zallero.yangchedou.fresh.insuraunce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.model.MY_Model;
import com.zallero.yangchedou.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectXianZhongActivity extends Activity {
    SelectXianZhongAdapter selectXianZhongAdapter;
    ListView lv_data;
    Button btnSubmit;
    TextView tvYiXuan;
    ImageView iv_back;
    SelectXianZhongActivity selectXianZhongActivity;
    /**
     * This is the same list instance handed to the adapter, so message 1 appends to it directly
     * and the adapter only needs notifyDataSetChanged.
     */
    private List<XianZhongEntity.InsurerBean> xianZhongEntityList = new ArrayList<XianZhongEntity.InsurerBean>();
    /**
     * Created on the main thread, so messages run there. 0 shows the load-error toast. 1 fills the
     * list with the fetched types and refreshes it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(SelectXianZhongActivity.this, "请求数据错误，稍后重试！", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    xianZhongEntityList.addAll((List<XianZhongEntity.InsurerBean>) msg.obj);
                    selectXianZhongAdapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };
    /**
     * Picked types in pick order, at most one entry per id; the entries are the same bean objects
     * the adapter holds, so their check flags stay in sync.
     */
    private List<XianZhongEntity.InsurerBean> xianZhongEntityList2 = new ArrayList<XianZhongEntity.InsurerBean>();
    /**
     * Comma-joined summary rebuilt by yixuan; empty means nothing is picked and blocks submit.
     */
    String results = "";

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_selectxianzhong);
        selectXianZhongActivity = this;
        lv_data = (ListView) findViewById(R.id.lv_data);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvYiXuan = (TextView) findViewById(R.id.tvYiXuan);
        // yixuanInter is declared further down, but field initializers run when the activity is
        // constructed, before onCreate, so it is already set here.
        selectXianZhongAdapter = new SelectXianZhongAdapter(selectXianZhongActivity, this, xianZhongEntityList, yixuanInter);
        lv_data.setAdapter(selectXianZhongAdapter);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns the summary under "text" with result code 100; with nothing picked it
                // only shows a toast and stays open.
                if (results.equals("")) {
                    Toast.makeText(SelectXianZhongActivity.this, "请选择险种！", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("text", results);
                    setResult(100, intent);
                    finish();
                }

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        // The network call runs off the main thread; its result reaches the views only through the
        // handler.
        new Thread() {
            public void run() {
                super.run();
                getData();

            }

            ;
        }.start();

    }

    private void getData() {

        MY_Model my_model = new MY_Model(this);
        String result = my_model.MY091();
        LogCatUtil.e("MY091", "/" + result);
        Gson gson = new Gson();
        XianZhongEntity xianZhongEntity;
        try {
            // An empty response and malformed JSON both become null, so the single check below
            // handles no data, bad data and isSuccess false alike.
            xianZhongEntity = TextUtils.isEmpty(result) ? null : gson.fromJson(result, XianZhongEntity.class);
        } catch (JsonParseException e) {
            xianZhongEntity = null;
        }
        if (xianZhongEntity == null || !xianZhongEntity.isSuccess()) {
            handler.sendEmptyMessage(0);
            return;
        } else {
            // Hands the fetched types to message 1, which fills the list the adapter holds on the
            // main thread.
            handler.sendMessage(handler.obtainMessage(1, xianZhongEntity.getInsurertypelist()));
        }


    }

    SelectXianZhongAdapter.YixuanInter yixuanInter = new SelectXianZhongAdapter.YixuanInter() {

        @Override
        public void yixuan(XianZhongEntity.InsurerBean insurerBean) {
            // The summary is rebuilt from scratch on every call rather than edited in place.
            results = "";

            // Keeps the last index whose id matches; -1 means the type is not yet picked.
            int pos = -1;
            for (int i = 0; i < xianZhongEntityList2.size(); i++) {
                if (xianZhongEntityList2.get(i).getId() == insurerBean.getId()) {
                    pos = i;
                }
            }
            if (pos == -1) {
                if (insurerBean.isCheck())
                    xianZhongEntityList2.add(insurerBean);
            } else {
                // Removing and re-adding moves a re-picked type to the end, so if A then B are
                // picked and B is later given another detail, the order stays A, B; re-picking A
                // makes it B, A.
                if (insurerBean.isCheck()) {
                    xianZhongEntityList2.remove(pos);
                    xianZhongEntityList2.add(insurerBean);

                } else {
                    xianZhongEntityList2.remove(pos);

                }
            }
            // Types without details add "name,", types with details add "name:detail," for each
            // checked detail, e.g. A plus B with detail X gives "A,B:X,".
            for (int i = 0; i < xianZhongEntityList2.size(); i++) {
                XianZhongEntity.InsurerBean ib = xianZhongEntityList2.get(i);
                List<XianZhongEntity.DetailBean> detailList = ib.getDetaillist();
                if (detailList == null || detailList.size() == 0) {
                    results += ib.getInsurer_type() + ",";
                } else {


                    for (int j = 0; j < detailList.size(); j++) {
                        if (detailList.get(j).isCheck()) {
                            results += ib.getInsurer_type() + ":" + detailList.get(j).getInsurer_type() + ",";
                        }

                    }

                }
            }
            if (!results.equals("")) {
                // Drops the trailing comma, so "A,B:X," becomes "A,B:X".
                results = results.substring(0, results.length() - 1);
            }
            tvYiXuan.setText("已选：" + results);
        }
    };

    /**
     * Returns the index in insurerBean's details of its checked detail among the picked types, or
     * 0 if none matches. When nothing is checked, id stays 0.
     */
    public int getDanXuanPos(XianZhongEntity.InsurerBean insurerBean) {
        int id = 0;
        for (int i = 0; i < xianZhongEntityList2.size(); i++) {
            // Within the matching picked type, the last checked detail's id wins.
            if (xianZhongEntityList2.get(i).getId() != insurerBean.getId()) continue;
            List<XianZhongEntity.DetailBean> detailList = xianZhongEntityList2.get(i).getDetaillist();
            for (int j = 0; j < detailList.size(); j++) {
                if (detailList.get(j).isCheck()) {
                    id = detailList.get(j).getId();
                }
            }
        }

        // For details with ids 5 and 7 where 7 is checked, id is 7 and pos is 1; with none
        // checked, id 0 matches no detail unless one has id 0, so pos stays 0.
        int pos = 0;
        for (int i = 0; i < insurerBean.getDetaillist().size(); i++) {
            if (id == insurerBean.getDetaillist().get(i).getId()) {
                pos = i;
            }
        }




        return pos;

    }

}
