/*
 * Shows a grid of year-card images and, on a tap, sends the user to a payment or package screen or
 * to login, depending on a stored "sign" flag read through GetSharedData with false as the
 * default. onCreate inflates the layout and makes this activity the click listener for cards 1 to
 * 8. Card 0 is looked up but gets no listener, so tapping it does nothing here. onClick reads the
 * flag again on every tap, so a login finished elsewhere takes effect on the next tap without
 * recreating the screen. Pressing back asks for confirmation before finishing.
 */
package com.zallero.yangchedou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.sign.User_LoginActivity;

public class PreferentialActivity extends Activity implements View.OnClickListener {
    ImageView year_card0;
    ImageView year_card1;
    ImageView year_card2;
    ImageView year_card3;
    ImageView year_card4;
    ImageView year_card5;
    ImageView year_card6;
    ImageView year_card7;
    ImageView year_card8;
    /**
     * One Intent is shared by all taps, and putExtra and setClass change this same object. A
     * "code" extra from an earlier card therefore stays on it unless it is overwritten. After a
     * login redirect the field holds the login Intent until a signed-in tap retargets it with
     * setClass.
     */
    Intent i = new Intent();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferential);
        year_card0 = (ImageView) findViewById(R.id.year_card0);
        year_card1 = (ImageView) findViewById(R.id.year_card1);
        year_card2 = (ImageView) findViewById(R.id.year_card2);
        year_card3 = (ImageView) findViewById(R.id.year_card3);
        year_card4 = (ImageView) findViewById(R.id.year_card4);
        year_card5 = (ImageView) findViewById(R.id.year_card5);
        year_card6 = (ImageView) findViewById(R.id.year_card6);
        year_card7 = (ImageView) findViewById(R.id.year_card7);
        year_card8 = (ImageView) findViewById(R.id.year_card8);
        year_card1.setOnClickListener(this);
        year_card2.setOnClickListener(this);
        year_card3.setOnClickListener(this);
        year_card4.setOnClickListener(this);
        year_card5.setOnClickListener(this);
        year_card6.setOnClickListener(this);
        year_card7.setOnClickListener(this);
        year_card8.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.year_card1:
                // Writes the current sign flag to standard output before the same flag is read
                // again for the branch below.
                System.out.println(GetSharedData.GetData(PreferentialActivity.this, "sign", false) + "@@@@@@@@@@");
                // Signed in: tag the shared Intent with this card's code, XC001, and point it at
                // Preferential_PayActivity. The cards after it differ only in the code, XC002 to
                // XC006.
                if (GetSharedData.GetData(PreferentialActivity.this, "sign", false)){
                    i.putExtra("code","XC001");
                    i.setClass(PreferentialActivity.this, Preferential_PayActivity.class);
                }else{
                    // Not signed in: replace the shared Intent with a fresh one for the login
                    // screen, which drops any extras the old one carried.
                    i = new Intent(PreferentialActivity.this, User_LoginActivity.class);
                }
                startActivity(i);
                break;
            case R.id.year_card2:
                if (GetSharedData.GetData(PreferentialActivity.this,"sign",false)) {
                    i.putExtra("code","XC002");
                    i.setClass(PreferentialActivity.this, Preferential_PayActivity.class);
                }else{
                    i = new Intent(PreferentialActivity.this,User_LoginActivity.class);
                }
                startActivity(i);
                break;
            case R.id.year_card3:
                if (GetSharedData.GetData(PreferentialActivity.this,"sign",false)) {
                    i.putExtra("code","XC003");
                    i.setClass(PreferentialActivity.this, Preferential_PayActivity.class);
                }else{
                    i = new Intent(PreferentialActivity.this,User_LoginActivity.class);
                }
                startActivity(i);
                break;
            case R.id.year_card4:
                if (GetSharedData.GetData(PreferentialActivity.this,"sign",false)) {
                    i.putExtra("code","XC004");
                    i.setClass(PreferentialActivity.this, Preferential_PayActivity.class);
                }else{
                    i = new Intent(PreferentialActivity.this,User_LoginActivity.class);
                }
                startActivity(i);
                break;
            case R.id.year_card5:
                if (GetSharedData.GetData(PreferentialActivity.this,"sign",false)) {
                    i.putExtra("code","XC005");
                    i.setClass(PreferentialActivity.this, Preferential_PayActivity.class);
                }else{
                    i = new Intent(PreferentialActivity.this,User_LoginActivity.class);
                }
                startActivity(i);
                break;
            case R.id.year_card6:
                if (GetSharedData.GetData(PreferentialActivity.this,"sign",false)) {
                    i.putExtra("code","XC006");
                    i.setClass(PreferentialActivity.this, Preferential_PayActivity.class);
                }else{
                    i = new Intent(PreferentialActivity.this,User_LoginActivity.class);
                }
                startActivity(i);

                break;
            // Card 7 opens Perferential_BaoyongActivity and puts no code of its own, so only a
            // code left from an earlier tap would travel with it.
            case R.id.year_card7:
                if (GetSharedData.GetData(PreferentialActivity.this,"sign",false)) {
                    i.setClass(PreferentialActivity.this, Perferential_BaoyongActivity.class);
                }else{
                    i = new Intent(PreferentialActivity.this,User_LoginActivity.class);
                }
                startActivity(i);
                break;
            // Card 8 acts only when the user is not signed in, and then opens login. When the user
            // is signed in the tap has no effect.
            case R.id.year_card8:
                if (!GetSharedData.GetData(PreferentialActivity.this,"sign",false)) {
                    i = new Intent(PreferentialActivity.this,User_LoginActivity.class);
                    startActivity(i);
                }
                break;

        }
    }
    /**
     *
     * 按返回键退出系统
     */
    @Override
    public void onBackPressed() {
        // Confirms before leaving. The positive button finishes this activity in place of the
        // default back handling, and the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出养车豆")
                .setMessage("您确定退出么？")
                .setIcon(R.drawable.icon_yangchedou)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
    }
}
