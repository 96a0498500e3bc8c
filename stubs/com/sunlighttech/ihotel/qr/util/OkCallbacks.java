package com.sunlighttech.ihotel.qr.util;

/**
 * Stand-in for the QR scanner's result callback.
 */
public interface OkCallbacks {

	void isOk(String code);
}
