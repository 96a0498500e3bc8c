package com.zallero.yangchedou;

import android.content.Context;

/**
 * 网页的 "AndroidWebView" 交互对象，与各页面的 "android" 接口（JavaScriptinterface*）一起注册
 * （OpenWeb、OpenWebTui、OpenWebHouDong、OpenWebXiaoView、BusineDetailWashCar/Upkeep）。
 * 代码只用到它的构造方法。
 */
public class JsInterface {

    private Context mContext;

    public JsInterface(Context c) {
        mContext = c;
    }
}
