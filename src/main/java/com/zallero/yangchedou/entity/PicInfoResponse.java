package com.zallero.yangchedou.entity;

/**
 * Holds the picture item of MY087's lists (PicInfo.pic), which has the same shape as
 * xl_MY035.PicInfoBean.
 */
public class PicInfoResponse {

    public static class PicInfoBean extends xl_MY035.PicInfoBean {
    }
}
