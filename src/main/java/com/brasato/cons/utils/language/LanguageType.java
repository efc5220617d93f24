/*
 * Maps a language code to one of two static codes, "zh" or "en", returning null for null or any
 * other string; an instance only holds a key.
 */
package com.brasato.cons.utils.language;

public class LanguageType {

    public static String ZH = "zh";
    public static String EN = "en";

    public static String match(String s) {
        if (s == null) {
            return null;
        }
        if (ZH.equals(s)) {
            return ZH;
        }
        if (EN.equals(s)) {
            return EN;
        }
        return null;
    }

    public String typeKey;

    LanguageType(String typeKey) {
        this.typeKey = typeKey;
    }
}
