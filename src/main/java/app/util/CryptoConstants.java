package app.util;

/**
 * Key and IV used by CryptoUtil.aesEncryptDefault. Both are placeholders and may be replaced at
 * run time (WatchInterface does so for the "yiyuan" server).
 */
public class CryptoConstants {

    public static String key = "YOUR_CRYPTO_KEY";
    public static String iv = "YOUR_CRYPTO_IV";
}
