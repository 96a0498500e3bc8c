/*
 * Shows a promotion page: it fetches activity data on a worker thread, and MyHandler, bound to the
 * main looper, routes each reply by message code into loadSucess, xdSuccess, loadFail or the
 * voucher-claim branch. loadSucess fills the title, two banner images and the package list, and a
 * tap on the first banner starts the share flow in toShare. Buying a package requires isShared,
 * and then either claims a voucher first (FA029) or places an order through ToXD and opens the
 * order info screen. Shared preference keys carry state across screens: a stored date marks
 * today's share, and a non-empty pay-success value triggers a one-time image dialog on resume.
 */
package com.zallero.yangchedou.xl_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zallero.yangchedou.My_VoucherActivity;
import com.zallero.yangchedou.R;
import com.zallero.yangchedou.base.AllBaseActivity;
import com.zallero.yangchedou.base.MyListView;
import com.zallero.yangchedou.common.GetSharedData;
import com.zallero.yangchedou.common.SaveSharedData;
import com.zallero.yangchedou.common.ThreadPoolManager;
import com.zallero.yangchedou.entity.xl_FA026;
import com.zallero.yangchedou.model.FA_Model;
import com.zallero.yangchedou.model.HP_Model;
import com.zallero.yangchedou.sign.User_LoginActivity;
import com.zallero.yangchedou.util.JsonUtil;
import com.zallero.yangchedou.util.ToastUtil;
import com.zallero.yangchedou.wxapi.WXShare;
import com.zallero.yangchedou.xl_adapter.Xchd6Adapter;
import com.zallero.yangchedou.xl_util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XCHD6Activity extends AllBaseActivity implements View.OnClickListener{

    @InjectView(R.id.xchd6_iv_pic1)
    ImageView xchd6IvPic1;
    @InjectView(R.id.listview)
    MyListView xchd6List;
    @InjectView(R.id.xchd6_iv_pic2)
    ImageView xchd6IvPic2;
    @InjectView(R.id.mer_detial_back)
    ImageButton merDetialBack;
    @InjectView(R.id.bar_title_text)
    TextView barTitleText;
    @InjectView(R.id.bar_title_right_btn)
    TextView barTitleRightBtn;
    @InjectView(R.id.bar_title_right_iv)
    ImageView barTitleRightIv;

    /**
     * Created on the first successful load with a package list; a later load would only refresh it
     * instead of building a new one.
     */
    private Xchd6Adapter adapter;
    /**
     * These lists start empty and are replaced wholesale by the lists parsed in loadSucess, so
     * they become null if the response omits them.
     */
    private List<xl_FA026.packList> packlist = new ArrayList<xl_FA026.packList>();
    private List<xl_FA026.ShareListBean> sharelist = new ArrayList<xl_FA026.ShareListBean>();
    private List<xl_FA026.VoucherListBean> voucherlist = new ArrayList<xl_FA026.VoucherListBean>();
    private xl_FA026 xl_fa026;
    /**
     * Copied from the first share entry in loadSucess and handed to the share helper by toShare;
     * they stay null when no share entry arrived.
     */
    private String active_name, share_dec, share_url, share_pic_url;
    private MyHandler myHandler;
    private Dialog dia;
    /**
     * Read from the launch intent, -1 when the extra is absent, and sent with every order in ToXD.
     */
    private long businessId;
    /**
     * Set when today's date matches the stored share date or when the server reports a nonzero
     * share count; it blocks sharing again and unlocks buying.
     */
    private boolean isShared;
    /**
     * Price of the package most recently ordered, kept so xdSuccess can pass it to the order info
     * screen.
     */
    private  double totalPrice;

    /**
     * Launch helper; the businessId extra set here is the one onCreate reads back.
     */
    static public void startActivity(Context cx,String tag,long businessId){
        Intent it = new Intent(cx, XCHD6Activity.class);
        it.putExtra("activily_code",tag);
        it.putExtra("businessId",businessId);
        cx.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.inject(this);
        businessId = getIntent().getLongExtra("businessId",-1);
        // The handler is tied to the main looper so that replies posted from pool threads are
        // handled where views may be touched.
        myHandler = new MyHandler(getMainLooper());
        // Both flags are reset on every creation, so a pay-success value left over from an earlier
        // visit cannot open the dialog when this screen first resumes.
        SaveSharedData.SaveData(getApplicationContext(), "xchd6_share_success", false);
        SaveSharedData.SaveData(getApplicationContext(), "xchd6_pay_success", "");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xchd6;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Date date = new Date();
        // Only the day part is compared, so a share recorded earlier the same day counts as shared
        // while one from any other day does not.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String shareSuccessTime = GetSharedData.GetData(getApplicationContext(), "shareSuccessTime", "");
        if(df.format(date).toString().equals(shareSuccessTime)) {
            // Removing the listener means banner taps no longer reach onClick at all, not just the
            // share branch.
            xchd6IvPic1.setOnClickListener(null);
            isShared = true;
        }

        //判断支付是否成功
        String xchd6_pay_success = GetSharedData.GetData(getApplicationContext(), "xchd6_pay_success", "");
        Log.i("xl", "RRRRRRR xchd6_pay_success:" + xchd6_pay_success);
        // Any non-blank value is treated as an image path; a blank or missing value means there is
        // no payment result to show.
        if (xchd6_pay_success==null||xchd6_pay_success.trim().equals("")){
            Log.i("xl", "RRRRRRR --------不弹:");
        }else {
            Log.i("xl", "RRRRRRR --------弹:");
            // Cleared before the dialog is built so the same stored value shows the dialog only
            // once, even if the screen resumes again.
            SaveSharedData.SaveData(getApplicationContext(), "xchd6_pay_success", "");
            dia = new Dialog(XCHD6Activity.this, R.style.ActiveDialog);
            dia.setContentView(R.layout.dialog_image);
            ImageView iv = (ImageView) dia.findViewById(R.id.image);
           // The stored value is a path relative to the http_path resource, and the placeholder
           // shows until the image arrives.
           String urlImage = getString(R.string.http_path) +xchd6_pay_success;
            Picasso.with(this).load(urlImage).placeholder(R.drawable.no_pic).into(iv);
            dia.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams attrParams = dia.getWindow().getAttributes();
            attrParams.gravity = Gravity.CENTER;
            dia.onWindowAttributesChanged(attrParams);
            // Tapping the image closes the dialog and opens the voucher list with State set to
            // "no".
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dia.dismiss();
                    Intent it = new Intent(XCHD6Activity.this, My_VoucherActivity.class);
                    it.putExtra("State", "no");
                    startActivity(it);
                }
            });
            dia.show();
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Only the back button and the first banner are wired here; the package buttons get their
        // listener from the adapter built in loadSucess.
        merDetialBack.setOnClickListener(this);
        xchd6IvPic1.setOnClickListener(this);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                finish();
                MyUtil.getIntance().ActivityStopAmni(this);
                break;
            // The banner tap shares only for a user whose stored sign flag is true; otherwise it
            // opens the login screen, and if isShared is already set it does nothing.
            case R.id.xchd6_iv_pic1:
                // 判断登录
                if (GetSharedData.GetData(this, "sign", false)) {
                    //判断是否已经分享成功！
                    if (isShared)return;
                    // 弹出分享方法选择对话框
                    final CharSequence[] items = {"分享到微信好友", "分享到微信朋友圈 ",};
                    // The item index, 0 or 1, is passed unchanged to toShare as the share type.
                    AlertDialog.Builder builder = new AlertDialog.Builder(XCHD6Activity.this);
                    builder.setTitle("请选择分享方式");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    toShare(0);
                                    break;
                                case 1:
                                    toShare(1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                } else {
                    Intent intent = new Intent(XCHD6Activity.this, User_LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 异步网络，获取数据
     */
    private void initData() {
        // The network call runs on a pool thread and its result reaches the UI only through
        // myHandler.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                FA_Model model = new FA_Model(XCHD6Activity.this);
                // A null reply becomes code -1, so the handler closes the screen; any other
                // string, even an error body, goes to loadSucess as code 1.
                String json = model.FA032("XCHD6");
                Message msg = Message.obtain();
                if (json == null) {
                    msg.what = -1;
                } else {
                    msg.what = 1;
                }
                msg.obj = json;
                myHandler.sendMessage(msg);
            }
        });

    }

    private void loadFail() {
        // Reached both for a failed first load and for a failed order request, so either one ends
        // this screen.
        ToastUtil.showShortToast(getApplication(), "数据加载失败");
        finish();
    }

    /**
     * 解析活动数据并刷新界面
     *
     * @param data
     */
    private void loadSucess(String data) {
        // The parsed object is kept because the buy callback later reads its voucher flag and the
        // claim handler updates it.
        xl_fa026 = JsonUtil.json2T(data, xl_FA026.class);
        if (!xl_fa026.isSuccess()) {
            ToastUtil.showShortToast(XCHD6Activity.this, xl_fa026.getMessage());
            finish();
            return;
        }
        packlist = xl_fa026.getPackList();
        sharelist = xl_fa026.getShareList();
        voucherlist = xl_fa026.getVoucherList();
        if (xl_fa026.getSharecount() != 0) { //判断是否已经分享
            isShared = true;
        }

        if (sharelist!= null&&sharelist.size()!=0) {
            barTitleText.setText(sharelist.get(0).getShare_name());
            share_pic_url = getString(R.string.http_path)+sharelist.get(0).getShare_pic();
            share_dec = sharelist.get(0).getShare_name();
            active_name = sharelist.get(0).getPic_name();
            share_url = sharelist.get(0).getShare_url();
            // pic must hold at least two paths separated by '|': "a.jpg|b.jpg" gives url1 from
            // a.jpg and url2 from b.jpg, and a value with only one part throws here.
            String url1 = getString(R.string.http_path)+sharelist.get(0).getPic().split("\\|")[0];
            String url2 = getString(R.string.http_path)+sharelist.get(0).getPic().split("\\|")[1];
            // 获取窗口的宽度和高度
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mWidth = dm.widthPixels;
            int mHeight = dm.heightPixels;
            // Both banners get the same height from the screen width; for a width of 1080 the
            // integer arithmetic gives 1080*80/133 = 649 pixels.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) xchd6IvPic1.getLayoutParams();
            params1.weight = mWidth;
            params1.height= Math.round(mWidth*80/133);
            xchd6IvPic1.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) xchd6IvPic2.getLayoutParams();
            params2.weight = mWidth;
            params2.height= Math.round(mWidth*80/133);
            xchd6IvPic2.setLayoutParams(params2);

            // Picasso loads asynchronously, so the resized banners may stay empty until their
            // images arrive.
            Picasso.with(this).load(url1).into(xchd6IvPic1);
            Picasso.with(this).load(url2).into(xchd6IvPic2);

        }else {
            ToastUtil.showShortToast(XCHD6Activity.this, "分享信息获取失败！");
        }

        // Without packages no adapter is set on the list, so the buy path below cannot be reached.
        if (packlist == null|| packlist.size() == 0) {
            ToastUtil.showShortToast(XCHD6Activity.this, "商品信息获取失败！");
            return;
        }

        // The buy callback is attached only when the adapter is first created, so it reads
        // isShared and xl_fa026 at click time, not at load time.
        if (adapter == null) {
            adapter = new Xchd6Adapter(getApplicationContext(), packlist);
            adapter.setLjxdListener(new Xchd6Adapter.ClickLjxdListener() {
                @Override
                public void ClickLjxd(int position) {
                    // 去支付，领保养券
                    Boolean shareSuccess = (boolean) GetSharedData.GetData(getApplicationContext(), "xchd6_share_success", false);
                    // Buying is refused until a share has been recorded, either today or through
                    // the server's share count.
                    if (!isShared){
                        ToastUtil.showShortToast(XCHD6Activity.this, "点击上面宣传图片分享才能购买哦");
                    } else {
                        // A zero flag means the voucher has not been claimed yet: this click only
                        // claims it, and a later click places the order.
                        if (xl_fa026.getIsreceivebaoyangquan() == 0) {
                            // 尚未领取保养券
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loading dialog is dismissed in the handler's code-4
                                    // branch, whatever reply comes back.
                                    ToastUtil.showDialog(XCHD6Activity.this,"",R.layout.mydialog_network_load);
                                }
                            });
                            // The claim reply goes back to the handler as code 4, including a null
                            // reply.
                            ThreadPoolManager.getInstance().addTask(new Runnable() {
                                @Override
                                public void run() {
                                    FA_Model fa_model = new FA_Model(XCHD6Activity.this);
                                    String json = fa_model.FA029("XCHD6");
                                    //此定数值用于判断活动 是什么业务
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = 4;
                                    msg.obj = json;
                                    myHandler.sendMessage(msg);
                                }
                            });

                        } else {
                           //已经领取
                            totalPrice = packlist.get(position).getPrice();
                            // Each order holds one package: a single map with number 1, the
                            // package id and its price, and the same price as text is sent as the
                            // order total.
                            Map<String, Object> m = new HashMap<String, Object>();
                            m.put("number", 1);
                            m.put("pid", packlist.get(position).getPid() );
                            m.put("price", packlist.get(position).getPrice());
                            List<Map<String, Object>> mapli = new ArrayList<Map<String, Object>>();
                            mapli.add(m);
                            ToXD(String.valueOf(packlist.get(position).getPrice()),mapli);
                        }
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        xchd6List.setAdapter(adapter);

    }



    /**
     * Handles the order reply: null closes the screen through loadFail; a true success flag opens
     * the order info screen with the returned order code; otherwise the server message or a bare
     * failure toast is shown.
     */
    private void xdSuccess(String json) {
        if (json == null) {
            loadFail();
            finish();
        } else {
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.getBoolean("success")) {
                    String xcode=jo.getString("orderCode");
                    Intent it = new Intent();
                    it.putExtra("orderCode",xcode);
                    // totalPrice is sent as text, so a price of 99.0 arrives as "99.0".
                    it.putExtra("total_price",totalPrice+"");
                    it.setClass(XCHD6Activity.this, mainTianComboOrderInfoActivity.class);
                    startActivity(it);
                    MyUtil.getIntance().ActivityStartAmni(XCHD6Activity.this);
                } else {
                    ToastUtil.showShortToast(this, "失败：" + jo.getString("message"));
                }
            } catch (JSONException e) {
                ToastUtil.showShortToast(this, "失败：");
                e.printStackTrace();
            }
        }
    }

    /**
     * Records this activity code under share_active_code, shows a loading dialog and then shares
     * with whatever thumbnail the image loader can supply; wxType is the dialog index 0 or 1.
     */
    private void toShare( final int wxType) {
        SaveSharedData.SaveData(getApplicationContext(), "share_active_code", "XCHD6");
        ToastUtil.showDialog(this,"跳转微信中...",R.layout.loadpage_loading);
        // Every callback except onLoadingStarted dismisses the loading dialog shown above.
        ImageLoader.getInstance().loadImage(share_pic_url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // If the share picture cannot be loaded, the bundled logo is used as the thumbnail
                // so the share still goes ahead.
                Bitmap bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.logo);
                WXShare.getIntance(getApplicationContext()).ShareWeb(
                        share_url, bm, active_name, share_dec, wxType);
                ToastUtil.dismissDialog();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                ToastUtil.dismissDialog();
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;
                byte[] b = WXShare.getIntance(getApplicationContext())
                        .bitmap2Array(loadedImage); // 图片转换成二进制流
                // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
                // returns no bitmap.
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length,
                        newOpts);// 此时返回bitmap为空
                // 重新设置参数
                int w = newOpts.outHeight;
                int h = newOpts.outWidth;
                // The sample size comes from the shorter side: 480 gives 4 (480/100.0 truncated),
                // 1000 gives 10, and a side of 100 or less gives 2.
                int be = Math.min(h, w);
                if (be > 100) {
                    be = (int) (be / 100.0f);
                } else {
                    be = 2;
                }
                newOpts.inJustDecodeBounds = false;
                newOpts.inSampleSize = be;
                // The second decode applies that sample size, shrinking each side by that factor
                // before the bitmap is passed to the share helper.
                bitmap = BitmapFactory
                        .decodeByteArray(b, 0, b.length, newOpts);
                WXShare.getIntance(getApplicationContext()).ShareWeb(
                        share_url, bitmap, active_name, share_dec, wxType);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.i("xl", "onLoadingCancelled：" + imageUri);
                ToastUtil.dismissDialog();
            }
        });


    }

    // 创建订单
    private void ToXD(final String price,final List<Map<String, Object>> mapli) {
        // The order request runs off the main thread; its reply returns as code 2, or as -1 when
        // it is null, which then closes the screen through loadFail.
        ThreadPoolManager.getInstance().addTask(
                new Runnable() {
                    @Override
                    public void run() {
                        HP_Model hmodel = new HP_Model(XCHD6Activity.this);
                        String josn =

                                hmodel.HP086(price, mapli,businessId);

                        Message msg = Message.obtain();
                        if (josn == null) {
                            msg.what = -1;
                        } else {
                            msg.what = 2;
                        }
                        msg.obj = josn;
                        myHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Because it runs on the looper passed in from onCreate, every branch may update views and
     * show dialogs directly.
     */
    class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * @param msg
         *            what=1 数据加载成功 what=2 下单返回 what=4 领取保养券返回
         *            what=-1 数据加载失败
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    xdSuccess((String) msg.obj);
                    break;
                case 1:
                    loadSucess((String) msg.obj);
                    break;
                case -1:
                    loadFail();
                    break;
                case 4: // 领取保养券
                    // The loading dialog from the buy click is dismissed first, so it also closes
                    // when the reply is empty and nothing else happens.
                    ToastUtil.dismissDialog();
                    String msg1 = (String) msg.obj;
                    if (msg1 == null || msg1.equals("")) {
                        return;
                    }
                    // 分析解析领取状态
                    try {
                        // On success the local voucher flag is set to 1 so the next buy click
                        // orders directly, and the message is shown in a dialog and a toast; on
                        // failure only the toast appears, and malformed JSON is only logged.
                        JSONObject jo = new JSONObject(msg1);
                        if (!jo.getBoolean("success")) {
                            ToastUtil.showShortToast(XCHD6Activity.this,
                                    jo.getString("message"));
                            return;
                        } else {
                            //领取成功后，刷新状态
                            xl_fa026.setIsreceivebaoyangquan(1);
                            AlertDialog.Builder builder = new AlertDialog.Builder(XCHD6Activity.this);
                            builder.setMessage(jo.getString("message"));
                            builder.setPositiveButton("朕知道了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alterDialog = builder.create();
                            alterDialog.setCanceledOnTouchOutside(false);
                            alterDialog.show();

                            ToastUtil.showShortToast(XCHD6Activity.this,
                                    jo.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the stored share date means a later visit does not treat the banner as already
        // shared just because of today's date.
        SaveSharedData.SaveData(getApplicationContext(), "shareSuccessTime", "");
    }
}
