/*
 * Holds the standard 64-character Base64 alphabet and its '=' pad character as package-level
 * statics.
 */
package service.jujutec.jucanbao.util;

class Shared {
    static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char pad = '=';
}
