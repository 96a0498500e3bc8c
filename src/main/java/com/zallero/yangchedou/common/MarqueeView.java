package com.zallero.yangchedou.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/**
 * 竖向滚动的公告：每条文字一行，定时向上翻到下一条，点击回调当前条目。
 */
public class MarqueeView extends ViewFlipper {

	/** 条目点击回调 */
	public interface OnItemClickListeners {
		void onItemClick(int position, TextView textView);
	}

	private static final int INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	private OnItemClickListeners onItemClickListener;

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(ANIM_DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setOnItemClickListener(OnItemClickListeners onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/** 显示这些文字并开始滚动（多于一条时） */
	public void startWithList(ArrayList<String> list) {
		stopFlipping();
		removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int position = i;
			final TextView textView = new TextView(getContext());
			textView.setText(list.get(i));
			textView.setSingleLine(true);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position, textView);
					}
				}
			});
			addView(textView);
		}
		if (list.size() > 1) {
			startFlipping();
		}
	}
}
