/*
 * Holds the login result and the identifiers later calls use: register id and token, session id,
 * car id and car type. Only carId has a setter, so it is the one value that can change after the
 * answer is read.
 */
package com.zallero.yangchedou.entity;

/**
 * LG001's answer, kept in the session as "operatorLogin".
 */
public class LoginBean {
    private boolean success;
    private String message;
    private String registerId;
    private String registerToken;
    private String sessionid;
    private String carId;
    private String carType;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getRegisterId() {
        return registerId;
    }

    public String getRegisterToken() {
        return registerToken;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getCarId() {
        return carId;
    }

    /**
     * Replaces the value in place. If this is the object kept in the session, every later reader
     * of that object sees the new car.
     */
    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarType() {
        return carType;
    }
}
