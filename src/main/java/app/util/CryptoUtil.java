package app.util;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding, digest, AES and JSON helpers for the server requests. No method declares a checked
 * exception; failures surface as RuntimeException.
 */
public class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int AES_BLOCK = 16;
    private static final Gson GSON = new Gson();

    /**
     * Reads the whole file and returns its bytes as Base64 without line wraps.
     *
     * @throws RuntimeException if the file cannot be read
     */
    public static String readFileAsBase64(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + file, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * aesEncrypt with CryptoConstants.key and CryptoConstants.iv.
     */
    public static String aesEncryptDefault(String data) {
        return aesEncrypt(data, CryptoConstants.key, CryptoConstants.iv);
    }

    /**
     * AES/CBC/PKCS5Padding of the UTF-8 bytes of data. The UTF-8 bytes of key and iv are cut or
     * zero-padded to 16 bytes. Returns Base64 without line wraps, or null for null data.
     */
    public static String aesEncrypt(String data, String key, String iv) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(toBlock(key), "AES"),
                    new IvParameterSpec(toBlock(iv)));
            byte[] encrypted = cipher.doFinal(data.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lowercase hex SHA-1 of the UTF-8 bytes.
     */
    public static String sha1Hex(String data) {
        return digestHex("SHA-1", data);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String hashHex(String data) {
        return digestHex("MD5", data);
    }

    /**
     * Plain Gson parse; a malformed body throws JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the device time zone.
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    private static byte[] toBlock(String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(UTF_8);
        return Arrays.copyOf(bytes, AES_BLOCK);
    }

    private static String digestHex(String algorithm, String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hash = digest.digest(String.valueOf(data).getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
