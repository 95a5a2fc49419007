package com.mitazo.base.utils;

/**
 * The SDK's own version, sent with every request.
 */
public class DeviceInfo {

	private static final int GENIE_SDK_VERSION_CODE = 1;
	private static final String GENIE_SDK_VERSION_NAME = "0.1.0";

	public static int getGenieSdkVersionCode() {
		return GENIE_SDK_VERSION_CODE;
	}

	public static String getGenieSdkVersionName() {
		return GENIE_SDK_VERSION_NAME;
	}
}
