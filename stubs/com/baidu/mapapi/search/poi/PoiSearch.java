package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.zallero.yangchedou.application.YangchedouApplication;
import com.zallero.yangchedou.model.HP_Model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Baidu's POI search: answers from the stand-in server's shops, found by the app's
 * own shop search (HP033) with the keyword, six to a page, on the main thread.
 */
public class PoiSearch {

	private static final int PAGE_SIZE = 6;

	private OnGetPoiSearchResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean searchInCity(final PoiCitySearchOption option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = new PoiResult();
				String json = new HP_Model(YangchedouApplication.getInstance())
						.HP033(option.pageNum * PAGE_SIZE, option.keyword);
				try {
					JSONArray shops = new JSONObject(json).getJSONArray("businessList");
					for (int i = 0; i < shops.length(); i++) {
						JSONObject shop = shops.getJSONObject(i);
						result.add(new PoiDetailResult(shop.optString("name"), shop.optString("link_address")));
					}
					if (shops.length() == 0) {
						result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					}
				} catch (Exception e) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetPoiResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}
}
