// Stand-in for com.boson.mylibrary (the maker's utility library): EncryptUtils, MD5 as lower-case hex.
package com.boson.mylibrary.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /** 登录密码 */
    public static String getMd5Password(String password) {
        return md5(password);
    }

    /** 组合锁密码 */
    public static String getMd5PasswordByAppLock(String password) {
        return md5(password);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
