package com.lannero.suiwoo.widget.contacts;

import java.io.UnsupportedEncodingException;

/**
 * Spells Chinese text by the initials of its characters: "北京" gives "BJ". Each character's
 * initial comes from its GB2312 code, because the first level of GB2312 (the 3755 common
 * characters, 0xB0A1 to 0xD7F9) is ordered by pinyin. Limit: characters outside that level
 * (rarer ones such as "圳") and non-Chinese characters are kept as they are; the result is
 * upper-cased, so its first character is the section letter.
 */
public class CharacterParser {

    /** First GB2312 code of each initial's run, and the end of the first level. */
    private static final int[] CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            sb.append(initial(chs.charAt(i)));
        }
        return sb.toString().toUpperCase();
    }

    private char initial(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= CODES[i] && code < CODES[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
