/*
 * Maps numeric server and SDK result codes to constants. valueOf(int) looks a number up in a map
 * filled once when the enum loads, and toString prints the number rather than the name.
 */
package com.alnelor.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 服务器返回Code
 */
public enum ErrorCode {
    SUCCESS(0),
    NETWORK_EXCEPTION(-1), //网络异常
    FAIL(-2),
    NOT_SUPPORT_POST(-3),
    INT_ERROR(-4),
    SIGN_ERROR(-5), //签名错误
    INFO_ALREADY_EXIST(-7),
    ILLEGAL_REQUEST(-9),
    CONTENT_EMPTY(-10),
    PARAMS_EXIST_NULL(-13),
    APPID_NOT_EXIST(-14),
    APPID_DISABLED(-15),


    //SDK相关错误码
    EMAIL_ALREADY_EXIST(-200), //用户已经存在
    REGISTER_FAIL(-201), //注册失败，请重试
    EMAIL_NOT_EXIST(-202), //用户不存在
    OLD_PWD_INCORRECT(-203), //原始密码错误
    USER_DISABLED(-204), //用户被冻结
    USER_NOT_EXIST(-206), //uid不存在
    VERIFY_CODE_NOT_EXIST(-207),
    VERIFY_CODE_INCORRECT(-209), //验证码错误
    VERIFY_CODE_INVALID_FORMAT(-210), //验证码格式错误
    UID_AND_EMAIL_NOT_MATCH(-211), //邮箱uid与Email不匹配
    LANGUAGE_TYPE_NOT_EXIST(-212),
    EMAIL_INVAILD_FORMAT(-213),
    EMAIL_BEYOND_LENGTH(-214),
    USER_ID_BEYOND_LENGTH(-215),
    EMAIL_ALREADY_BIND(-216), //邮箱已经绑定
    USER_NOT_BIND(-218),
    EMAIL_SENT_BEYOND_TIMES(-219),
    PRODUCT_NOT_EXIST(-300), //商品不存在
    ORDER_INSERT_FAIL(-310); //下单异常

    private int value;
    private static final Map<Integer, ErrorCode>  codeMap= new HashMap<>();

    static {
        // This runs after all constants exist. Values must be unique, because a repeated number
        // would overwrite the earlier entry.
        for (ErrorCode code : values()) {
            codeMap.put(code.value, code);
        }
    }

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for numbers that are not listed, such as -6 or -8. This int overload sits
     * beside the built-in valueOf(String), which still looks up by name.
     */
    public static ErrorCode valueOf(int code) {
        return codeMap.get(code);
    }

    @Override
    public String toString() {
        // FAIL prints as "-2", so string concatenation in logs shows the number; use name() for
        // the identifier.
        return String.valueOf(value);
    }
}
