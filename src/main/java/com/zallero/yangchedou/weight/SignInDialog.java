/*
 * Builds the sign-in view once in init. The memo goes into a label, and the total and consecutive
 * counts go into their labels as text. init also works out how many days the current month has and
 * on which weekday it starts, and wires the sign-in button to forward clicks to a SignInListener.
 * setSiginInList turns those month figures into a SignInAdapter for the grid. setTotal and
 * setContinuous refresh the counter labels after construction.
 */
package com.zallero.yangchedou.weight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.entity.xl_HP014;
import com.zallero.yangchedou.view.MyGridView;

import java.util.Calendar;
import java.util.List;

/**
 * Sign-in calendar shown in a non-cancelable AlertDialog; show(), dismiss() and isShowing() act on that inner
 * dialog. The grid stays empty until setSiginInList is called.
 */
public class SignInDialog extends Dialog {
    private AlertDialog alertDialog;
    private View view;
    private Button btn_close;
    /**
     * calendar stays at today; calendar_currentMonth_firstDay is moved to day 1 of the same month.
     */
    private Calendar calendar, calendar_currentMonth_firstDay;

    private Button btn_sign;
    private MyGridView gridView;
    /**
     * max_day_of_month is 28 to 31; firstDayofWeek uses Calendar's numbering, from 1 for Sunday to
     * 7 for Saturday.
     */
    private int max_day_of_month, firstDayofWeek;

    private SignInAdapter adapter;

    private TextView tv_memo, tv_total, tv_continuous;
    private Context context;
    private String memo;
    private int total, continuous;

    private SignInListener signInListener;

    public void setSignInListener(SignInListener signInListener) {
        this.signInListener = signInListener;
    }

    public SignInDialog(@NonNull Context context, List<xl_HP014.SigninListBean> signinList, String memo, int total, int continuous) {
        super(context);
        this.context = context;
        this.memo = memo;
        this.total = total;
        this.continuous = continuous;
        // memo, total and continuous are assigned before init because init writes them straight
        // into the labels.
        init();
    }

    /**
     * These constructors skip init, so the inner dialog and views stay null.
     */
    public SignInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SignInDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private void init() {
        alertDialog = new AlertDialog.Builder(context, R.style.ActiveDialog).setCancelable(false).create();
        view = LayoutInflater.from(context).inflate(R.layout.dialog_signin, null);
        btn_close = (Button) view.findViewById(R.id.close);

        tv_memo = (TextView) view.findViewById(R.id.memo);
        tv_memo.setText(memo);

        tv_total = (TextView) view.findViewById(R.id.total);
        tv_total.setText("已累积签到" + total + "次");

        tv_continuous = (TextView) view.findViewById(R.id.continuous);
        tv_continuous.setText("已连续签到" + continuous + "次");


        calendar = Calendar.getInstance();
        max_day_of_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar_currentMonth_firstDay = Calendar.getInstance();
        calendar_currentMonth_firstDay.set(Calendar.DAY_OF_MONTH, 1);
        // A month starting on a Wednesday gives 4, which setSiginInList turns into 3 blank cells
        // to line up with the Sunday-first weekday row.
        firstDayofWeek = calendar_currentMonth_firstDay.get(Calendar.DAY_OF_WEEK);

        gridView = (MyGridView) view.findViewById(R.id.gv);
        btn_sign = (Button) view.findViewById(R.id.signIn);
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSignInListener must have been called before the button is pressed, because
                // the click goes straight to that listener.
                signInListener.SignIn();
            }
        });


    }

    @Override
    public void show() {
        alertDialog.show();
        // The content view is set after show() so that it replaces the layout the AlertDialog
        // installs on first creation.
        alertDialog.setContentView(view);
    }

    @Override
    public void dismiss() {
        alertDialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return alertDialog.isShowing();
    }

    public void setSiginInList(List<xl_HP014.SigninListBean> signinList) {

        Log.i("xl", "firstDayofWeek:" + firstDayofWeek + "--firstDayofWeek+max_day_of_month+7:" + firstDayofWeek + max_day_of_month + 7);
        // 7 week-name cells, then the leading blanks, then one cell per day of the month
        adapter = new SignInAdapter(signinList, context, firstDayofWeek - 1, firstDayofWeek - 1 + max_day_of_month + 7);
        // For a 30-day month starting on Wednesday, the adapter gets 3 blanks and 3 + 30 + 7 = 40
        // cells. Each call replaces the previous adapter, so the grid is rebuilt from the new
        // list.
        gridView.setAdapter(adapter);
    }

    public void setTotal(int total) {
        this.total = total;
        // The label is rebuilt from the new value, which relies on init having created tv_total.
        tv_total.setText("已累积签到" + total + "次");

    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
        // Like setTotal, this relies on the view built by init.
        tv_continuous.setText("已连续签到" + continuous + "次");

    }

    public void setCloseListener(View.OnClickListener listener_close) {
        btn_close.setOnClickListener(listener_close);
    }

    public interface SignInListener {
        void SignIn();
    }


}
