/*
 * Drives the car-insurance screens under Robolectric against StandinServer, with a logged-in
 * session in every test. The main screen holds one fragment tab per request state, and list()
 * finds a tab by the "state" in its arguments; rows() and click() then poll or tap that tab's
 * RecyclerView. Child screens are built from the intents their parents started, and results are
 * handed back with receiveResult. The long test follows one request from submission (state 0) to
 * payment request (2), uploaded screenshot (3) and mail details. Other tests cover kind picking,
 * validation prompts, quotation pictures, mail state and coupon claiming.
 */
package com.zallero.yangchedou.nanchen.insurance;

import static com.zallero.yangchedou.TestSupport.text;
import static com.zallero.yangchedou.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.TestSupport;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandinServer;

/** Car insurance, the Kotlin flow, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceActivityTest {

    /**
     * Each test starts a server and logs in; tearDown stops that server.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void requestPickCoversPayByScreenshotAndGiveMailingAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component is given, so the main screen is built the same way as in the later
        // steps that rebuild it.
        Activity main = Robolectric.buildActivity(InsuranceActivity.class, new Intent(app, InsuranceActivity.class)).setup().get();
        // Before anything is submitted, the state-2 tab holds one row, which the later "two to
        // pay" check builds on.
        waitFor("the list to pay", rows(main, 2, 1));
        main.findViewById(R.id.btnUpload).performClick();
        final Activity edit = start(shadowOf(main).getNextStartedActivity());
        // Ids and texts alternate in pairs; see fill.
        fill(edit, R.id.etCity, "沈阳", R.id.etCarNo, "辽A54321", R.id.etCarBrand, "丰田", R.id.etInsurerName, "李女士");

        edit.findViewById(R.id.tvInsurerType).performClick();
        Intent toKinds = shadowOf(edit).getNextStartedActivity();
        final Activity kinds = start(toKinds);
        waitFor("insurance kinds", kindsShown(kinds));
        // Row 0 is picked as it is, while row 2 opens an amount dialog; item 1 of that dialog
        // gives ":100万", as the next assertion shows.
        kindRow(kinds, 0).performClick();
        kindRow(kinds, 2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        kinds.findViewById(R.id.btnSubmit).performClick();
        // The kind screen's result is handed back by hand, using toKinds, the intent that started
        // it.
        shadowOf(edit).receiveResult(toKinds, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
        assertEquals("交强险,第三者责任险:100万", text(edit, R.id.tvInsurerType));
        edit.findViewById(R.id.btnSubmit).performClick();
        // Submit is asynchronous, so the test waits for the edit screen to finish before reading
        // the toast.
        waitFor("request sent", finished(edit));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The new request shows as the only row of the state-0 tab.
        waitFor("the new request in 已提交", rows(main, 0, 1));
        click(main, 0, 0);
        final Activity reopened = start(shadowOf(main).getNextStartedActivity());
        waitFor("request shown", textIs(reopened, R.id.etCarNo, "辽A54321"));
        // The stored insurerType must match the text the kind screen returned.
        Map<String, Object> request = StandinServer.store().find("insuranceRequests", "carNo", "辽A54321");
        assertEquals("交强险,第三者责任险:100万", request.get("insurerType"));

        // the insurer quotes and asks for payment by its pay code
        request.put("state", 2);
        // The picture path is relative; the pay screen prefixes it with the http_path string
        // resource.
        request.put("zhifuPic", "img/pay_qr.png");
        // The main screen is rebuilt so its tabs reload after the state was changed directly in
        // the store.
        main = Robolectric.buildActivity(InsuranceActivity.class, new Intent(app, InsuranceActivity.class)).setup().get();
        waitFor("two to pay", rows(main, 2, 2));
        // Position 1 in the state-2 tab is expected to be the new request, and its pay screen
        // shows plate "辽A54321".
        click(main, 2, 1);
        final Activity pay = start(shadowOf(main).getNextStartedActivity());
        waitFor("pay code", textIs(pay, R.id.tvCarNo, "辽A54321"));
        List<String> code = ((BGANinePhotoLayout) pay.findViewById(R.id.photoLayout)).getData();
        assertEquals(app.getString(R.string.http_path) + "img/pay_qr.png", code.get(0));

        // Camera and storage permissions are granted up front so that tapping the add tile can
        // open the picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // pickedFile is set before the picker starts; its OK button is then expected to return
        // this path.
        BGAPhotoPickerActivity.pickedFile = screenshot().getPath();
        ViewGroup upload = (ViewGroup) pay.findViewById(R.id.photoLayoutUpload);
        // The add tile is the last child of the upload layout, after any picked photos.
        upload.getChildAt(upload.getChildCount() - 1).performClick();
        Intent toPicker = shadowOf(pay).getNextStartedActivity();
        Activity picker = start(toPicker);
        picker.findViewById(R.id.photo_ok).performClick();
        // The picker's result is routed back with toPicker, and one photo is then expected in the
        // upload layout.
        shadowOf(pay).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, ((BGASortableNinePhotoLayout) upload).getItemCount());
        ((EditText) pay.findViewById(R.id.etPhone)).setText("024-12345678");
        pay.findViewById(R.id.btnUpload).performClick();
        waitFor("screenshot uploaded", finished(pay));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Uploading the screenshot moves the stored request to state 3.
        assertEquals(3L, ((Number) request.get("state")).longValue());

        // The same main screen that was rebuilt above is expected to show the request in the
        // state-3 tab.
        waitFor("moved to 已支付", rows(main, 3, 1));
        click(main, 3, 0);
        final Activity detail = start(shadowOf(main).getNextStartedActivity());
        waitFor("pay detail", textIs(detail, R.id.tvMailState, "未邮寄，请在下方填写邮寄信息"));
        // The uploaded screenshot is served back under http_path plus "upload/".
        assertTrue(((BGANinePhotoLayout) detail.findViewById(R.id.photoLayout)).getData().get(0)
                .startsWith(app.getString(R.string.http_path) + "upload/"));
        // The current dialog is recorded so the wait can tell when the address picker has opened a
        // new one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        detail.findViewById(R.id.tvAddress).performClick();
        waitFor("address picker", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
        // The positive button accepts the picker's default region, which shows as "辽宁沈阳铁西区".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("address picked", textIs(detail, R.id.tvAddress, "辽宁沈阳铁西区"));
        fill(detail, R.id.tvAddressDetail, "兴华街1号", R.id.tvName, "李女士", R.id.tvPhone, "13900000002");
        // The memo is set in the store before saving, so the freshly opened detail below can show
        // it in its mail state.
        request.put("deliveryMemo", "SF1002"); // the insurer's tracking number for the policy
        detail.findViewById(R.id.btnOk).performClick();
        waitFor("mail saved", finished(detail));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The saved mail address is the region followed by the detail line, with no separator.
        assertEquals("辽宁沈阳铁西区兴华街1号", request.get("mailAddress"));
        // The id is passed as an int extra, the same type the other tests use to open this screen.
        Activity mailed = start(new Intent(app, InsurancePayDetailActivity.class).putExtra("id", ((Number) request.get("id")).intValue()));
        waitFor("mailed", textIs(mailed, R.id.tvMailState, "邮寄中(快递单号：SF1002)"));
    }

    @Test
    public void coverPicksJoinEachTypeWithItsOwnSingleDetail() throws Exception {
        // 车身划痕险 gets amounts too, so two picked types have details
        StandinServer.store().find("insuranceKinds", "name", "车身划痕险").put("details", java.util.Arrays.asList("2000", "5000"));
        final Activity kinds = Robolectric.buildActivity(com.zallero.yangchedou.fresh.insuraunce.SelectXianZhongActivity.class).setup().get();
        waitFor("insurance kinds", kindsShown(kinds));
        // Submitting with nothing picked only prompts, and the screen stays open.
        kinds.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择险种！", ShadowToast.getTextOfLatestToast());
        assertFalse(kinds.isFinishing());

        // Row 0 is picked here and clicked again at the end, which removes it from the result.
        kindRow(kinds, 0).performClick();
        kindRow(kinds, 8).performClick();
        // Row 8 takes amount item 1, which gives ":5000".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        kindRow(kinds, 2).performClick();
        // The amount dialog opens with its first item checked, before any choice is made for row
        // 2.
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Picking row 2 a second time with item 1 replaces its earlier amount, so each type keeps
        // one detail.
        kindRow(kinds, 2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        kindRow(kinds, 0).performClick();

        // The label adds the "已选：" prefix to the same text that is returned as the result.
        assertEquals("已选：车身划痕险:5000,第三者责任险:100万", text(kinds, R.id.tvYiXuan));
        kinds.findViewById(R.id.btnSubmit).performClick();
        // This kind screen returns result code 100.
        assertEquals(100, shadowOf(kinds).getResultCode());
        assertEquals("车身划痕险:5000,第三者责任险:100万", shadowOf(kinds).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void requestNeedsItsKindsAndPayNeedsAScreenshot() throws Exception {
        // Started without kinds, the request is refused locally, and the store keeps its 2 seeded
        // requests.
        Activity edit = Robolectric.buildActivity(InsuranceEditActivity.class).setup().get();
        fill(edit, R.id.etCity, "沈阳", R.id.etCarNo, "辽A54321", R.id.etInsurerName, "李女士");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择险种", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StandinServer.store().table("insuranceRequests").size());

        // Request 1 is opened directly for payment; with no screenshot picked, upload only
        // prompts.
        final Activity pay = Robolectric.buildActivity(InsurancePayActivity.class, new Intent().putExtra("id", 1)).setup().get();
        waitFor("pay code", textIs(pay, R.id.tvCarNo, "辽A12345"));
        pay.findViewById(R.id.btnUpload).performClick();
        assertEquals("请先选择支付截图", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void quotedRequestShowsItsDetailWithTheQuotationPicturesAndAnUnknownOneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(InsuranceActivity.class, new Intent(app, InsuranceActivity.class)).setup().get();
        // The state-1 tab holds one quoted request, which is opened by its row.
        waitFor("the quoted list", rows(main, 1, 1));
        click(main, 1, 0);
        Activity detail = start(shadowOf(main).getNextStartedActivity());
        waitFor("quotation", textIs(detail, R.id.tvCarNo, "辽A12345"));
        assertEquals("大众", text(detail, R.id.tvModel));
        assertEquals("交强险", text(detail, R.id.tvType));
        String base = app.getString(R.string.http_path);
        // The pictures come in a fixed order, the quote first and then the two others, each
        // prefixed with http_path.
        assertEquals(Arrays.asList(base + "img/baojia.png", base + "img/yanche1.png", base + "img/yanche2.png"),
                ((BGANinePhotoLayout) detail.findViewById(R.id.photoLayout)).getData());

        // Id 99 is unknown, so the screen shows the server's error in a toast and leaves its
        // fields empty.
        Activity unknown = Robolectric.buildActivity(InsuranceDetailActivity.class, new Intent().putExtra("id", 99)).setup().get();
        waitFor("failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "获取报价信息失败：投保记录不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("", text(unknown, R.id.tvCarNo));
    }

    @Test
    public void payDetailShowsTheMailStateAndAsksForTheRegionFirst() throws Exception {
        Map<String, Object> paid = StandinServer.store().find("insuranceRequests", "id", 1);
        // State 3 with mailState 1 counts as shipped, so the mail form is hidden and the memo
        // appears in the label.
        paid.put("state", 3);
        paid.put("mailState", 1);
        paid.put("deliveryMemo", "SF1001");
        Activity shipped = Robolectric.buildActivity(InsurancePayDetailActivity.class, new Intent().putExtra("id", 1)).setup().get();
        waitFor("shipped", textIs(shipped, R.id.tvMailState, "邮寄中(快递单号：SF1001)"));
        assertEquals(View.GONE, shipped.findViewById(R.id.layoutMail).getVisibility());

        // mailState 0 shows the form; saving without a region prompts and writes no mailAddress.
        paid.put("mailState", 0);
        Activity unsent = Robolectric.buildActivity(InsurancePayDetailActivity.class, new Intent().putExtra("id", 1)).setup().get();
        waitFor("not sent", textIs(unsent, R.id.tvMailState, "未邮寄，请在下方填写邮寄信息"));
        fill(unsent, R.id.tvAddressDetail, "兴华街1号", R.id.tvName, "李女士", R.id.tvPhone, "13900000002");
        unsent.findViewById(R.id.btnOk).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        assertFalse(paid.containsKey("mailAddress"));
    }

    @Test
    public void couponIsClaimedWithAPickedPolicyPhone() throws Exception {
        final Activity claim = Robolectric.buildActivity(com.zallero.yangchedou.fresh.insuraunce.QianQuanAcitivity.class).setup().get();
        Map<String, Object> campaign = StandinServer.store().table("campaigns").get(0);
        // The title is compared with the first campaign's name from the store, once it has loaded.
        waitFor("campaign", textIs(claim, R.id.tvTitle, String.valueOf(campaign.get("name"))));
        // Submitting before picking a phone and plate only prompts.
        claim.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择手机号、车牌号码！", ShadowToast.getTextOfLatestToast());

        claim.findViewById(R.id.rl_selectPhone).performClick();
        Intent toPhones = shadowOf(claim).getNextStartedActivity();
        final Activity phones = start(toPhones);
        final ListView lv = (ListView) phones.findViewById(R.id.lv_data);
        waitFor("phones", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one policy phone row is expected for this user.
                return lv.getAdapter().getCount() == 1;
            }
        });
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_big).performClick();
        phones.findViewById(R.id.btnSubmit).performClick();
        shadowOf(claim).receiveResult(toPhones, shadowOf(phones).getResultCode(), shadowOf(phones).getResultIntent());
        // The picked row shows the phone and the plate separated by two spaces.
        assertEquals(TestSupport.PHONE + "  辽A12345", text(claim, R.id.tvPhone));

        // The ticket count is taken first, so the claim can be shown to add exactly one.
        int tickets = StandinServer.store().table("userTickets").size();
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        claim.findViewById(R.id.btnSubmit).performClick();
        waitFor("claimed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
        assertEquals("领取成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(tickets + 1, StandinServer.store().table("userTickets").size());
    }

    // ------------------------------------------------------------------ steps

    static Activity start(Intent intent) throws Exception {
        // Loads the activity class named by the intent's component, so the intent must be
        // explicit; the class must extend Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list of the tab showing requests in this state. */
    private static RecyclerView list(Activity main, int state) {
        // Returns the RecyclerView of the first fragment whose "state" argument matches and whose
        // view exists, or null when no fragment matches.
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("state") == state && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /**
     * Polls for a tab holding exactly count rows; a tab not yet created counts as not ready.
     */
    private static Callable<Boolean> rows(final Activity main, final int state, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = list(main, state);
                return rv != null && rv.getAdapter().getItemCount() == count;
            }
        };
    }

    /** Taps a row of a tab, bound by the tab's own adapter. */
    @SuppressWarnings("unchecked")
    private static void click(Activity main, int state, int position) {
        // A holder is created and bound outside layout, so the click listener the adapter sets
        // while binding is attached even when no row has been laid out.
        RecyclerView rv = list(main, state);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /**
     * Builds a fresh row view for the position with a null convertView and returns its rl child,
     * which carries the click.
     */
    static View kindRow(Activity kinds, int position) {
        ListView lv = (ListView) kinds.findViewById(R.id.lv_data);
        return lv.getAdapter().getView(position, null, lv).findViewById(R.id.rl);
    }

    /**
     * Ready once the kind list's adapter has at least one row.
     */
    static Callable<Boolean> kindsShown(final Activity kinds) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) kinds.findViewById(R.id.lv_data)).getAdapter().getCount() > 0;
            }
        };
    }

    /**
     * Writes a few fixed bytes to pay.png in the cache directory, replacing any earlier file, and
     * returns that file for the picker.
     */
    private static File screenshot() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pay.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        out.close();
        return file;
    }

    /**
     * Polls until the activity is finishing, the sign that its asynchronous submit has succeeded.
     */
    static Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    /**
     * Arguments alternate a view id and its text, so their count must be even; each view must be a
     * TextView, which includes EditText.
     */
    static void fill(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Compares through want.equals, so a null text never matches.
     */
    static Callable<Boolean> textIs(final Activity a, final int id, final String want) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return want.equals(text(a, id));
            }
        };
    }
}
