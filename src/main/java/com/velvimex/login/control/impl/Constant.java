package com.velvimex.login.control.impl;

/**
 * 常量
 * <p>
 * 描述:常量<br>
 * <p>
 * 功能:常量<br>
 * <p>
 */
public final class Constant {

    /**
     * 登录常量
     * <p>
     * 描述:登录常量<br>
     * <p>
     * 功能:登录常量<br>
     * <p>
     */
    public static final class LoginConstant {
        /**
         * 登录成功
         */
        public static final int LOGIN_SUCCESS = 0x100001;
        /**
         * 登录信息验证失败
         */
        public static final int LOGIN_CHECK_INFO_ERROR = 0x100002;

        /**
         * 登录网络不可用
         */
        public static final int LOGIN_NET_NOT_AVAIL = 0x100003;

        /**
         * 登录失败--新的平台
         */
        public static final int LOGIN_FAIL_WITH_CODE_PLAT_NEW = 0x100005;

        /**
         * 登录失败--老的平台获取线路失败
         */
        public static final int LOGIN_OLD_GET_LINE_ERROR_WITH_CODE = 0x100004;

        /**
         * 登录失败--老的平台
         */
        public static final int LOGIN_FAIL_WITH_CODE_PLAT_OLD = 0x100006;


        /**
         * 用户名检验不通过
         */
        public static final int LOGIN_CHECK_FAIL_NAME_EMPTY = 0x100007;

        /**
         * 用户密码检验不通过
         */
        public static final int LOGIN_CHECK_FAIL_PWD_EMPTY = 0x100008;

        /**
         * 服务器地址检验不通过
         */
        public static final int LOGIN_CHECK_FAIL_SERV_EMPTY = 0x100009;

        /**
         * 登录成功finish登录页 but与LOGIN_SUCCESS不同 不toast成功
         */
        public static final int LOGIN_FINISH_SEL = 0x10000B;

        /**
         * 登录成功 and toast
         */
        public static final int LOGIN_SUCCESS_TOAST = 0x10000A;

        /**
         * 自动登录时 无session
         */
        public static final int AUTO_LOGIN_FAIL_NO_SESSION = 0x10000C;

        /**
         *  需要输入验证码
         */
        public static final int LOGIN_NEED_VERIFCODE = 0x10000D;


        /**
         * 验证码检验不通过(登录时)
         */
        public static final int LOGIN_CHECK_FAIL_VERIFYCODE_ERR = 0x10000F;

        /**
         * 验证码检验不通过(登录时)
         */
        public static final int LOGIN_CHECK_FAIL_VERIFYCODE_INVALIDE = 0x100010;

        /**
         * 验证码检验不通过(登录时)
         */
        public static final int LOGIN_CHECK_FAIL_VERIFYCODE_EMPTY = 0x10000E;


    }

}
