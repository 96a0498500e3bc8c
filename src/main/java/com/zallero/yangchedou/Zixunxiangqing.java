/*
 * Shows one news item passed in as "newsId". load runs through LoadingPager and calls getData,
 * which pages through HP012 with category 3 until it finds the item and stores its title, date and
 * memo in fields. createSuccessView then fills the layout from those fields, so it depends on
 * getData having succeeded first.
 */
package com.zallero.yangchedou;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.base.BaseActivity;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.statusview.LoadingPager;
import com.zallero.yangchedou.util.UIUtils;
import com.zallero.yangchedou.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情：Home_Maintain_HelperActivity 传入 "newsId"。
 * 没有单条资讯的接口，所以按 HP012（金牌技师，cateId 3）逐页查找这条资讯，显示标题、日期和内容（memo）。
 */
public class Zixunxiangqing extends BaseActivity {

	View inflate;
	ImageView iv_back;
	TextView tv_title, tv_date, tv_content;
	String newsId;
	String title, date, memo;

	/**
	 * 逐页（每页 6 条）读取 HP012，找到 id 等于 newsId 的一条返回 true；
	 * 一页为空、请求失败或解析出错时返回 false。
	 */
	private boolean getData() {
		newsId = getIntent().getStringExtra("newsId");
		try {
			// Pages start 6 items apart (0, 6, 12, ...); the loop ends only on a match, an empty
			// or failed response, an empty newsList or a JSON error.
			for (int start = 0; ; start += 6) {
				String result = new HP_Model(this).HP012(start, 3);
				if (TextUtils.isEmpty(result)) {
					return false;
				}
				JSONObject obj = new JSONObject(result);
				if (!obj.getBoolean("success")) {
					return false;
				}
				JSONArray newsList = obj.getJSONArray("newsList");
				if (newsList.length() == 0) {
					return false;
				}
				for (int i = 0; i < newsList.length(); i++) {
					JSONObject news = newsList.getJSONObject(i);
					// The id is compared as a string, so the newsId extra must match the server's
					// text exactly.
					if (news.getString("id").equals(newsId)) {
						title = news.getString("title");
						date = news.getString("date");
						memo = news.getString("memo");
						return true;
					}
				}
			}
		} catch (JSONException e) {
			// A missing key or malformed reply lands here and ends in false, so the page shows the
			// error state.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected View createSuccessView() {
		inflate = UIUtils.inflate(R.layout.activity_zixunxiangqing);
		iv_back = (ImageView) ViewUtils.findViewById(inflate, R.id.iv_back);
		tv_title = (TextView) ViewUtils.findViewById(inflate, R.id.tv_title);
		tv_date = (TextView) ViewUtils.findViewById(inflate, R.id.tv_date);
		tv_content = (TextView) ViewUtils.findViewById(inflate, R.id.tv_content);
		tv_title.setText(title);
		tv_date.setText(date);
		tv_content.setText(memo);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return inflate;
	}

	@Override
	protected LoadingPager.LoadResult load() {
		// Any false from getData, including item not found, becomes ERROR; only SUCCESS leads to
		// createSuccessView.
		return getData() ? LoadingPager.LoadResult.SUCCESS : LoadingPager.LoadResult.ERROR;
	}
}
