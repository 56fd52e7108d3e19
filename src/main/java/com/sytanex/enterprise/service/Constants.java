package com.sytanex.enterprise.service;

public class Constants {
    /**
     * The backend's address, and MIMC's REST domain beside it. The system property
     * "enterprise.server" (e.g. http://127.0.0.1:8080/) points both at that server instead.
     */
    private static final String SERVER = System.getProperty("enterprise.server");
    public static final String BASE_URL = SERVER == null ? "https://203.0.113.10/enterpriseservice/" : SERVER + "enterpriseservice/";
    public static final String MIMC_DOMAIN = SERVER == null ? "https://mimc.chat.xiaomi.net/" : SERVER + "mimc/";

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
