/*
 * Fills a month calendar grid. The first seven cells hold weekday names starting from Sunday, then
 * come firstDayOfWeek empty cells, then one numbered cell for each day. The constructor reduces
 * the sign-in records to the day numbers that fall in the current year and month. getView gives
 * each day cell the signed or unsigned background depending on whether its number is in that list.
 * The caller supplies the cell count, which must equal 7 + firstDayOfWeek + the days in the month
 * for every day to appear.
 */
package com.zallero.yangchedou.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.xl_HP014;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignInAdapter extends BaseAdapter{

    /**
     * Holds the day-of-month numbers signed in this month; a duplicate does no harm because the
     * list is only checked with contains.
     */
    private List<Integer> current_month_has_signIn_date = new ArrayList<>();
    private String[] week = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    private Context context;
    private int firstDayOfWeek;
    private int item_count;

    public SignInAdapter(List<xl_HP014.SigninListBean> signinList, Context context, int firstDayOfWeek, int item_count) {
        for (xl_HP014.SigninListBean signinListBean : signinList) {
            // Each date is split on "-" into year, month and day fields, which must all be
            // present.
            String[] date = signinListBean.getDate().split("-");
            // A month field such as "03" becomes "3" so it can equal the unpadded current month
            // below, while "11" is left as it is.
            if (date[1].startsWith("0")) {
                date[1] = date[1].replace("0", "");
            }
            // Calendar.MONTH counts from zero, hence the +1; the current month and year are read
            // again for each record.
            String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
            String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            if (date[0].equals(year) && date[1].equals(month)) {
                // For a day field such as "07 09:30", removing every zero gives "7 9:3" and the
                // first character "7" is kept. Otherwise the first two characters are kept, so "17
                // 09:30" gives "17" and the field needs at least two characters.
                if (date[2].startsWith("0")) {
                    date[2] = date[2].replace("0", "");
                    date[2] = date[2].substring(0, 1);
                } else {
                    date[2] = date[2].substring(0, 2);
                }
                current_month_has_signIn_date.add(Integer.parseInt(date[2]));
            }

        }
        this.context = context;
        this.firstDayOfWeek = firstDayOfWeek;
        this.item_count=item_count;
    }

    @Override
    public int getCount() {
        return item_count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_signin, null);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) view.findViewById(R.id.item_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (position < 7) {
            viewHolder.tv.setText(week[position]);

        } else {
            // With firstDayOfWeek 3, positions 7 to 9 are blank, position 10 shows day 1 and
            // position 40 shows day 31.
            if (position < firstDayOfWeek + 7) {
                viewHolder.tv.setText("");
            } else {
                viewHolder.tv.setText(String.valueOf(position-firstDayOfWeek-7+1));
                if (current_month_has_signIn_date.contains(position-firstDayOfWeek-7+1)) {
                    viewHolder.tv.setBackgroundResource(R.drawable.sign_in_true);

                } else {
                    viewHolder.tv.setBackgroundResource(R.drawable.sign_in_false);
                }
            }
        }
        return view;
    }

    static class ViewHolder {
        TextView tv;
    }
}
