package com.sytanex.enterprise.service;

public class Constants {
    public static final String KEFU_ONE = "kefu001_webadmin_客服001";//客服账号
    public static final int MIMC_VERSION = 208;
    /**
     * HomeActivity tags every message pulled from history with this biz type, whatever its
     * content.
     */
    public static final String MIMC_TEXT = "TEXT";
    public static final String MIMC_PIC_FILE= "PIC_FILE";

    public static final String SP_PRIVACY_KEY = "isPrivacyAgreed";

    public static final String SP_CONTACT_PHONE = "13000000000";
}
