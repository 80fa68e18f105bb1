/*
 * Defines what a password checker offers: a blacklist of common weak passwords for implementers, a
 * check of a new password against the old one that returns an int result, and a method that gives
 * the error description. It also has cancel and confirm callbacks. Interface fields are implicitly
 * public static final, so risk_book is shared by every implementation.
 */
package com.velvimex.login.control.impl;

/**
 * 密码校验
 * <p>
 * 描述：<br>
 * <p>
 */
public interface VeritationImp {
    /**
     * 密码黑名单
     */
    final static String[] risk_book = { "admin@123", "P@ssw0rd", "1qazxsw2",
            "Password123", "qwe123!@#", "admin123", "q1w2e3r4", "Huawei@123",
            "12345qwert!@#$%", "1qaz#EDC5tgb", "root123!@#", "abcd123456",
            "root@123", "123qwe!@#", "123qweasd", "welcome@123", "1q2w3e4r",
            "system123", "!@#$qwerASDF", "4rfv$RFV", "cyidc!@#", "huawei@123",
            "1qaz2wsx", "Admin@123", "Administrator", "Admin321", "Linux123",
            "root2012", "root@2012", "admin@2012", "root@root", "iptv1234",
            "iptv@123", "admin1234", "admin12345", "admin888", "admin@123456",
            "admin@321", "admin_!@#", "admin_!@#$", "admin_1234",
            "adminsec1234", "Abc123" };

    /**
     * 密码校验
     * <p>
     * 描述：<br>
     * <p>
     * 
     * @param newPassword  新密码
     * @param oldPassword  旧密码
     */
    int vertiation(String newPassword,String oldPassword);
    /**
     * 获取错误信息
     */
    String getErrorDes();
    void doCancle();
    /**
     * Takes any number of arguments and returns an int; the contract is left entirely to
     * implementers.
     */
    int doSure(Object... objects);
    
}
