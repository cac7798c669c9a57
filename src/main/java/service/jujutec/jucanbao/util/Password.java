/*
 * Turns a typed password into a salted MD5 hash, and encrypts or decrypts strings with DES.
 * convertTextToPassword hashes the text and a fixed salt separately, then hashes the two hashes
 * joined. encrypt and incrypt return "" for blank input and otherwise call desEnc and desDec with
 * the class's fixed key and IV strings. Those helpers turn the key and IV into bytes with
 * ByteUtil. desEnc Base64-encodes the cipher bytes as UTF-8 text, and desDec reverses this.
 */
package service.jujutec.jucanbao.util;

import org.apache.commons.lang.StringUtils;

/**
 * 密码的加密和解密
 */
public class Password {
    private static final String CLIENT_PASSWORD_KEY = "CLIENT_PASSWORD_SALT_PLACEHOLDER";
    /**
     * 对称加解密DES密钥
     */
    private static final String iv_secret = "DES_KEY_PLACEHOLDER";
    /**
     * 对称加解密DES偏移量
     */
    private static final String iv_key = "DES_IV_PLACEHOLDER";
    static private String ENC_U8 = "UTF-8";


    /**
     * 将输入密码加密成用户表中的密码
     *
     * @param inputPassword
     * @return
     */
    public static String convertTextToPassword(String inputPassword) {
        // Result is MD5(MD5(input) + MD5(salt)); the same input always gives the same hash.
        return MD5Util.MD5(MD5Util.MD5(inputPassword) + MD5Util.MD5(CLIENT_PASSWORD_KEY));
    }

    /**
     * 获取传过去的密码
     */
    public static String getUrlPassword(String inputPassword) {
        // Returns exactly the stored-form hash from convertTextToPassword.
        return convertTextToPassword(inputPassword);
    }


    public static String encrypt(String source) {
        // Null, empty or whitespace-only input returns "" without touching DES.
        if(StringUtils.isBlank(source)){
            return "";
        }
        return desEnc(source, iv_secret, iv_key);
    }

    public static String incrypt(String source) {
        if(StringUtils.isBlank(source)){
            return "";
        }
        return desDec(source, iv_secret, iv_key);
    }

    public static String desEnc(String source, String DesKeySrc, String keyival) {
        String strbase64 = null;
        // A null key or IV yields null; any exception during encryption also leaves null.
        if (keyival == null || DesKeySrc == null)
            return strbase64;
        byte[] btIv;
        DES des = new DES();
        btIv = ByteUtil.getKeyByStr(keyival);
        try {
            // UTF-8 bytes are DES-encrypted with the key and IV bytes, then Base64-encoded into
            // text.
            strbase64 = new String(Base64.encode(des.encryptByDES(source.getBytes(ENC_U8), ByteUtil.getKeyByStr(DesKeySrc), btIv)), ENC_U8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strbase64;
    }

    public static String desDec(String source, String DesKeySrc, String keyival) {
        String ret = null;
        if (keyival == null || DesKeySrc == null)
            return ret;
        byte[] btIv;
        DES des = new DES();
        btIv = ByteUtil.getKeyByStr(keyival);
        try {

            // Steps run in reverse: Base64-decode, DES-decrypt, then read the bytes as UTF-8; bad
            // input gives null.
            ret = new String(des.decryptByDES(Base64.decode(source.getBytes(ENC_U8)), ByteUtil.getKeyByStr(DesKeySrc), btIv), ENC_U8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Round-trips a sample value, printing the cipher text, its length and the decrypted text.
     */
    public static void main(String[] args) {
        String source = "123456";


        String encrypt = encrypt(source);
        System.out.println(encrypt);
        System.out.println(encrypt.length());

        System.out.println("==============" + incrypt(encrypt));
    }

}
