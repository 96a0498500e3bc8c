/*
 * Shows an activity image in a non-cancelable AlertDialog built from the dialog_active layout, so
 * show() and dismiss() act on that inner dialog and not on the Dialog this class extends. The
 * one-argument constructor inflates the view and finds the image, close button and join text.
 * Callers then attach the close and join listeners and load the image URL through Picasso.
 */
package com.zallero.yangchedou.weight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.squareup.picasso.Picasso;

public class ActiveDialog extends Dialog {
    private AlertDialog alertDialog;
    private View view;

    private Button btn_close;
    private TextView btn_join;
    private ImageView iv_active;

    private View.OnClickListener listener_join;
    private View.OnClickListener listener_close;

    /**
     * Only this constructor calls init, and show(), dismiss() and the setters all use the inner
     * dialog and views that init creates.
     */
    public ActiveDialog(Context context) {
        super(context);
        init(context);
    }

    public ActiveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ActiveDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init(Context context) {
        // setCancelable(false) means back presses and outside taps leave the dialog open, so it
        // closes only through dismiss().
        alertDialog = new AlertDialog.Builder(context, R.style.ActiveDialog).setCancelable(false).create();
        view = LayoutInflater.from(context).inflate(R.layout.dialog_active, null);
        iv_active = (ImageView) view.findViewById(R.id.iv);

        btn_close = (Button) view.findViewById(R.id.close);
        btn_join = (TextView) view.findViewById(R.id.join);
        btn_join.setOnClickListener(listener_join);
    }

    @Override
    public void show() {
        alertDialog.show();
        // The content view is set after show() so that it replaces the layout the AlertDialog
        // installs when it is first created.
        alertDialog.setContentView(view);
    }

    @Override
    public void dismiss() {
        alertDialog.dismiss();
    }

    public void setCloseListener(View.OnClickListener listener_close) {
        btn_close.setOnClickListener(listener_close);
    }

    public void setJoinListener(View.OnClickListener listener_join) {
        // Both the image and the join text join the activity.
        iv_active.setOnClickListener(listener_join);
        btn_join.setOnClickListener(listener_join);

    }


    public void setActiveView(String imgurl, String title, int what) {
        // Picasso loads imgurl in the background and shows the no_pic drawable until the image
        // arrives.
        Picasso.with(getContext()).load(imgurl).placeholder(getContext().getResources().getDrawable(R.drawable.no_pic)).into(iv_active);

    }

}
