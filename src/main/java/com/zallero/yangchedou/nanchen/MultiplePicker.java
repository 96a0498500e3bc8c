/*
 * Shows a scrollable list of text rows inside a confirm popup, each row with a checkbox, and on
 * confirm hands the checked texts to a listener. makeCenterView builds one horizontal row per item
 * into the layout field, and onSubmit walks that same layout. The center view must therefore exist
 * before submit reads it. Rows are read back by child position, with the text at index 0 and the
 * checkbox at index 1.
 */
package com.zallero.yangchedou.nanchen;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.popup.ConfirmPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiplePicker extends ConfirmPopup<ScrollView> {
    /**
     * The constructor replaces this list; the array constructor wraps the array as a fixed-size
     * list.
     */
    private List<String> items = new ArrayList<>();
    private LinearLayout layout;
    private OnItemPickListener onItemPickListener;

    public MultiplePicker(Activity activity, List<String> items) {
        super(activity);
        this.items = items;
    }

    public MultiplePicker(Activity activity, String[] items) {
        this(activity, Arrays.asList(items));
    }


    public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    @Override
    @NonNull
    protected ScrollView makeCenterView() {
        ScrollView scrollView = new ScrollView(activity);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String item : items) {
            LinearLayout itemView = new LinearLayout(activity);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
            itemView.setGravity(Gravity.CENTER);

            TextView textView = new TextView(activity);
            // With zero width, weights 1 and 0.4 split the row so the text takes about
            // five-sevenths of the width and the checkbox about two-sevenths.
            LinearLayout.LayoutParams paramsq = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
            paramsq.gravity = Gravity.CENTER;
            textView.setLayoutParams(paramsq);
            textView.setText(item);
            textView.setGravity(Gravity.CENTER);
            itemView.addView(textView);

            CheckBox checkBox=new CheckBox(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT,0.4f);
            checkBox.setLayoutParams(lp);
            itemView.addView(checkBox);

            layout.addView(itemView);
        }

        scrollView.addView(layout);
        return scrollView;
    }

    @Override
    protected void onSubmit() {
        // With no listener set, confirming collects nothing.
        if (onItemPickListener == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout itemView = (LinearLayout) layout.getChildAt(i);
            // This depends on the build order in makeCenterView: text first, checkbox second.
            CheckBox checkBox = (CheckBox) itemView.getChildAt(1);
            if (checkBox.isChecked()) {
                TextView textView = (TextView) itemView.getChildAt(0);
                list.add(textView.getText().toString());
            }
        }

        // The first argument is the number of checked rows, not a row position. For example, with
        // three rows and the first and third checked, the listener gets 2 and a list of those two
        // texts in row order.
        onItemPickListener.onItemPicked(list.size(),list);
    }

    public interface OnItemPickListener {
        void onItemPicked(int position, List<String> item);
    }
}
