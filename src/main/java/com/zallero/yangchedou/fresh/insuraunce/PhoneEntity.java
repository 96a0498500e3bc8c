/*
 * Plain holder for one row's policy_phone and car_no, filled by fastjson in SelectPhoneActivity
 * and handed to SelectPhoneAdapter.
 */
package com.zallero.yangchedou.fresh.insuraunce;

public class PhoneEntity {
    String policy_phone, car_no;

    public String getPolicy_phone() {
        return policy_phone;
    }

    public void setPolicy_phone(String policy_phone) {
        this.policy_phone = policy_phone;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }
}
