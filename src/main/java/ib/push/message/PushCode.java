package ib.push.message;

/**
 * Keys of a push payload. Each constant's name() is the key string, so the names must not change.
 */
public enum PushCode {
    IB_MK,
    IB_PUSH_TITLE,
    IB_PUSH_TEXT,
    IB_OTP,
    IB_OVL,
    IB_MOP,
    IB_CATEGORY,
    IB_SMS_CN,
    IB_SMS_TEXT,
    IB_SMS_LINK,
    IB_EMO_VT,
    IB_SMS_CC,
    IB_SMS_TITLE,
    vt,
    vi,
    vs,
    ck,
    lt,
    lu,
    PN
}
