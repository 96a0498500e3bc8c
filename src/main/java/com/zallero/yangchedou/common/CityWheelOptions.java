package com.zallero.yangchedou.common;

import android.view.View;

import com.amo.demo.wheelview.ArrayWheelAdapter;
import com.amo.demo.wheelview.WheelView;
import com.zallero.yangchedou.R;

import java.util.ArrayList;

/**
 * 两列滚轮选择: view 中的 options1 / options2 两个滚轮
 */
public class CityWheelOptions {

	private WheelView wv_option1;
	private WheelView wv_option2;
	/** 屏幕高度, 决定滚轮字体大小 */
	public int screenheight;

	public CityWheelOptions(View view) {
		wv_option1 = (WheelView) view.findViewById(R.id.options1);
		wv_option2 = (WheelView) view.findViewById(R.id.options2);
	}

	public void setPicker(ArrayList<String> options1Items, ArrayList<String> options2Items) {
		wv_option1.setAdapter(new ArrayWheelAdapter<String>(options1Items.toArray(new String[0])));
		wv_option1.setCurrentItem(0);
		wv_option2.setAdapter(new ArrayWheelAdapter<String>(options2Items.toArray(new String[0])));
		wv_option2.setCurrentItem(0);
		if (screenheight > 0) {
			int textSize = (screenheight / 100) * 4;
			wv_option1.TEXT_SIZE = textSize;
			wv_option2.TEXT_SIZE = textSize;
		}
	}

	public void setCyclic(boolean cyclic) {
		wv_option1.setCyclic(cyclic);
		wv_option2.setCyclic(cyclic);
	}

	/** 两个滚轮当前选中的位置 */
	public int[] getCurrentItems() {
		return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem()};
	}
}
