/*
 * Gathers the string keys for tracking sign-in, registration, phone verification, password, error
 * and account events; the class holds no logic and only supplies these values. Several names share
 * one value, so code comparing the strings cannot tell those events apart.
 */
package com.xiaomi.passport;

public class TrackingKeys {
    /**
     * Every value is a compile-time constant, so the compiler copies the literal into each class
     * that uses it. After a value changes, all users must be recompiled, or they keep the old
     * string.
     */
    public static final String ACCESS_DENIED = "access_denied";
    public static final String ACTIVATED_SIM_CARD = "activated_sim_card";
    public static final String CAPTCHA_ERROR = "captcha_error";
    public static final String CHECK_FIND_DEVICE_STATUS_SUCCESS = "check_find_device_status_success";
    public static final String CLICK_ACTIVATE_ACCOUNT_BTN = "click_activate_account_btn";
    public static final String CLICK_AUTO_GENERATE_PWD_BTN = "click_auto_generate_pwd_btn";
    public static final String CLICK_AUTO_GENERATE_RESET_PWD_BTN = "click_auto_generate_reset_pwd_btn";
    public static final String CLICK_CHECK_VERIFY_CODE_BTN = "click_check_verify_code_btn";
    /**
     * Strings compare case-sensitively, and these keys embed camel-case "downLink" and "upLink".
     * For example, "click_downlink_reg_btn" does not equal CLICK_DOWNLINK_REG_BTN.
     */
    public static final String CLICK_DOWNLINK_REG_BTN = "click_downLink_reg_btn";
    public static final String CLICK_EMAIL_REG_BTN = "click_email_reg_btn";
    public static final String CLICK_FORGOT_PASSWORD_BTN = "click_forgot_password_btn";
    public static final String CLICK_LOGIN_BTN = "click_login_btn";
    public static final String CLICK_RESEND_VERIFY_CODE_BTN = "click_resend_verify_code_btn";
    public static final String CLICK_SEND_VERIFY_CODE_BTN = "click_send_verify_code_btn";
    public static final String CLICK_SET_PASSWORD_BTN = "click_set_password_btn";
    public static final String CLICK_STEP2_LOGIN_BTN = "click_step2_login_btn";
    public static final String CLICK_UPLINK_REG_BTN = "click_upLink_reg_btn";
    /**
     * The DOWNLINK_ and UPLINK_ keys mirror each other and differ only in that prefix.
     * CLICK_SET_PASSWORD_BTN carries no prefix, so each flow has its own key.
     */
    public static final String DOWNLINK_CLICK_AUTO_GENERATE_PWD_BTN = "downLink_click_auto_generate_pwd_btn";
    public static final String DOWNLINK_CLICK_SET_PASSWORD_BTN = "downLink_click_set_password_btn";
    public static final String DOWNLINK_REG_SUCCESS = "downLink_reg_success";
    public static final String DOWNLINK_USE_AUTO_GENERATE_PWD = "downLink_use_auto_generate_pwd";
    public static final String DOWNLINK_VISIT_PASSWORD_PAGE = "downLink_visit_password_page";
    public static final String DO_IDENTIFICATION_SUCCESS = "do_identification_success";
    public static final String DOWN_VERIFY_PHONE_SUCCESS = "down_verify_phone_success";
    public static final String EMAIL_REGISTERED = "email_registered";
    public static final String EMAIL_REG_SUCCESS_AND_ACTIVATED = "email_reg_success_and_activated";
    public static final String EMAIL_REG_SUCCESS_BUT_UNACTIVATED = "email_reg_success_but_unactivated";
    public static final String HAS_SIM_CARD = "has_sim_card";
    public static final String INVALID_USER_NAME = "invalid_user_name";
    public static final String LOGIN_BY_REGISTERED_NOT_RECYCLED_PHONE = "login_by_registered_not_recycled_phone";
    /**
     * Holds the same string as CLICK_FORGOT_PASSWORD_BTN, with no "login_" prefix. Both names
     * yield one value, and using both as case labels in one string switch fails to compile as a
     * duplicate label.
     */
    public static final String LOGIN_CLICK_FORGOT_PASSWORD_BTN = "click_forgot_password_btn";
    public static final String LOGIN_STEP2_SUCCESS = "login_step2_success";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_SUCCESS_BY_OPEN_FIND_DEVICE_ACCOUNT = "login_success_by_open_find_device_account";
    public static final String LOGIN_SUCCESS_BY_REGISTERED_NOT_RECYCLED_PHONE = "login_success_by_registered_not_recycled_phone";
    /**
     * STEP2_REQUIRED further down holds this same "need_step2", so the two names are
     * interchangeable.
     */
    public static final String NEED_STEP2 = "need_step2";
    public static final String NO_SIM_CARD = "no_sim_card";
    public static final String NOT_REGISTERED_PHONE = "not_registered_phone";
    public static final String PASSWORD_ERROR = "password_error";
    public static final String PASSWORD_PAGE_CLICK_CONFIRM_BTN = "password_page_click_confirm_btn";
    public static final String PHONE_LOGIN_CLICK_USE_OTHER_WAYS_BTN = "phone_login_click_use_other_ways_btn";
    public static final String PHONE_REG_NEED_CAPTCHA = "phone_reg_need_captcha";
    public static final String PROVISION_CLICK_CONFIRM_SKIP_LOGIN_BTN = "provision_click_confirm_skip_login_btn";
    public static final String PROVISION_CLICK_SKIP_LOGIN_BTN = "provision_click_skip_login_btn";
    public static final String EMAIL_REG_NEED_CAPTCHA = "email_reg_need_captcha";
    public static final String REG_RESTRICTED_PHONE = "reg_restricted_phone";
    public static final String REGISTERED_NOT_RECYCLED_PHONE = "registered_not_recycled_phone";
    public static final String REGISTERED_POSSIBLY_RECYCLED_PHONE = "registered_possibly_recycled_phone";
    public static final String RECYCLED_PAGE_CLICK_LOGIN_BTN = "recycled_page_click_login_btn";
    public static final String RECYCLED_PAGE_CLICK_REG_BTN = "recycled_page_click_reg_btn";
    public static final String SERVER_ERROR = "server_error";
    /**
     * Aliases NEED_STEP2's value; an event logged under either name is the same string.
     */
    public static final String STEP2_REQUIRED = "need_step2";
    public static final String SUCCESS_SET_PASSWORD = "success_set_password";
    public static final String UPLINK_ACTIVATE_SUCCESS = "upLink_activate_success";
    public static final String UPLINK_CLICK_AUTO_GENERATE_PWD_BTN = "upLink_click_auto_generate_pwd_btn";
    public static final String UPLINK_CLICK_SET_PASSWORD_BTN = "upLink_click_set_password_btn";
    public static final String UPLINK_REG_SUCCESS = "upLink_reg_success";
    public static final String UPLINK_USE_AUTO_GENERATE_PWD = "upLink_use_auto_generate_pwd";
    public static final String UPLINK_VISIT_PASSWORD_PAGE = "upLink_visit_password_page";
    public static final String UP_VERIFY_PHONE_SUCCESS = "up_verify_phone_success";
    public static final String USE_AUTO_GENERATE_PWD = "use_auto_generate_pwd";
    public static final String USE_AUTO_GENERATE_RESET_PWD_BTN = "use_auto_generate_reset_pwd_btn";
    public static final String AUTO_LOGIN_SUCCESS_FROM_REG_SUCCESS = "auto_login_success_from_reg_success";
    public static final String VISIT_DOWNLINK_REG_PAGE = "visit_downLink_reg_page";
    public static final String VISIT_EMAIL_LOGIN_PAGE = "visit_email_login_page";
    public static final String VISIT_EMAIL_REG_PAGE = "visit_email_reg_page";
    public static final String VISIT_LOGIN_PAGE = "visit_login_page";
    public static final String VISIT_LOGIN_PAGE_FROM_REG_SUCCESS = "visit_login_page_from_reg_success";
    /**
     * The "V2.0_" keys spell the prefix out in full. For example, V2_LOGIN_FAILURE is "V2.0_"
     * followed by "login_failure", and the unprefixed LOGIN_SUCCESS has no V2.0 counterpart here.
     */
    public static final String V2_EMAIL_REG = "V2.0_email_reg";
    public static final String V2_EMAIL_REG_FAILURE = "V2.0_email_reg_failure";
    public static final String V2_LOGIN = "V2.0_login";
    public static final String V2_LOGIN_FAILURE = "V2.0_login_failure";
    public static final String PHONE_REG_TOKEN_EXPIRED = "phone_reg_token_expired";
    public static final String V2_PHONE_REG = "V2.0_phone_reg";
    public static final String V2_PHONE_REG_FAILURE = "V2.0_phone_reg_failure";
    public static final String V2_VERIFY_PHONE_FAILURE = "V2.0_verify_phone_failure";
    public static final String NETWORK_ERROR = "network_error";
    public static final String NEED_NOTIFICATION = "need_notification";
    /**
     * Same value as NEED_NOTIFICATION, so the two cannot be distinguished by comparison.
     */
    public static final String NEED_NOTIFICATION_ALT = "need_notification";
    public static final String SSL_HAND_SHAKE_EXCEPTION = "ssl_hand_shake_exception";
    /**
     * The deprecated name holds exactly the string of SSL_HAND_SHAKE_EXCEPTION, so moving callers
     * to the non-deprecated name leaves recorded values unchanged.
     */
    @Deprecated
    public static final String SSL_HANDSHAKE_EXCEPTION = "ssl_hand_shake_exception";
    public static final String ILLEGAL_DEVICE_ID = "illegal_device_id";
    public static final String AUTHENTICATION_FAILURE = "authentication_failure";
    public static final String INVALID_PHONE = "invalid_phone";
    public static final String INVALID_VERIFY_CODE = "invalid_verify_code";
    public static final String RESTRICTED = "restricted";
    public static final String INVALID_PARAMETER = "invalid_parameter";
    /**
     * SYSTEM_ACCOUNT_AUTHENTICATOR and LOCAL_ACCOUNT_AUTHENTICATOR are distinct strings, unlike
     * the aliased pairs above.
     */
    public static final String SYSTEM_ACCOUNT_AUTHENTICATOR = "system_account_authenticator";
    public static final String LOCAL_ACCOUNT_AUTHENTICATOR = "local_account_authenticator";
    public static final String ADD_ACCOUNT = "add_account";
    public static final String GET_AUTH_TOKEN = "get_auth_token";
    public static final String PACKAGE_NAME = "package_name";
    public static final String SERVICE_ID = "service_id";
    /**
     * Joining V2_ with ADD_ACCOUNT gives "V2.0_add_account", the literal V2_ADD_ACCOUNT holds.
     * Both operands are constants, so that concatenation would also be a compile-time constant.
     */
    private static final String V2_ = "V2.0_";
    public static final String V2_ADD_ACCOUNT = "V2.0_add_account";
    /**
     * These carry no channel prefix, unlike CLICK_EMAIL_REG_BTN or UPLINK_REG_SUCCESS, so they are
     * separate values from the channel-specific keys.
     */
    public static final String CLICK_REG_BTN = "click_reg_btn";
    public static final String REG_SUCCESS = "reg_success";
}
