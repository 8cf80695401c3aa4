/*
 * Groups the integer and string codes used across the SDK: payment channels, login account types,
 * request codes, verification-code purposes and third-party platform names. Account.convert links
 * the string platform names to the integer account types, so the two sets must stay in step.
 */
package com.alnelor.constants;

public class Type {

    //支付类型
    public static class Pay {
        public static final int MYCARD = 1;
        public static final int GASH_HK = 2;
        public static final int PAYPAL = 3;
        public static final int MOL = 4;
        public static final int ALIPAY = 5;
        public static final int GASH_TW = 6;
        public static final int APPLE = 7;
        public static final int GOOGLE = 8;
    }

    //登录方式
    public static class Account {
        public static final int GUEST = 0;
        public static final int EMAIL = 1;
        public static final int FACEBOOK = 2;
        public static final int GOOGLE = 3;

        //第三方SDK类型
        public static int convert(String thirdPlatformType) throws RuntimeException {
            // Matching is exact and case-sensitive. For example, "Facebook" gives 2, while
            // "facebook" or "Guest" throws RuntimeException. A null argument throws
            // NullPointerException from equals, and GUEST and EMAIL are never returned.
            if (thirdPlatformType.equals(ThirdPlatform.FACEBOOK)) {
                return FACEBOOK;
            } else if (thirdPlatformType.equals(ThirdPlatform.GOOGLE)) {
                return GOOGLE;
            } else {
                throw new RuntimeException("Cannot convert type");
            }
        }
    }

    //requestCode
    public static class RequestCode {
        public static final int GOOGLE_LOGIN = 10000;
        public static final int GOOGLE_PAY = 10001;
        public static final int HRG_POLICY = 10002;
        public static final int PERMISSION = 10003;
        public static final int SETTING = 10004;
        public static final int FACEBOOK_SHARE_PHOTO = 10005;
        public static final int FACEBOOK_SHARE_LINK = 10006;
        public static final int FACEBOOK_INVITE_FRIEND = 10007;
    }

    //验证码类型
    public static class VerifyCode {
        public static final String BIND_EMAIL = "bindEmail";
        public static final String FORGET_PASSWORD = "forgetPassword";
    }

    /**
     * These are the names Account.convert compares against, so changing their spelling changes
     * which inputs convert accepts.
     */
    public static class ThirdPlatform {
        public static final String FACEBOOK = "Facebook";
        public static final String GOOGLE = "Google";
    }
}
