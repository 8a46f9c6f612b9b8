/*
 * Converts text to toneless pinyin through jpinyin, joined with no separator, using one shared
 * instance for all callers.
 */
package com.lannero.suiwoo.widget.contacts;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * Spells Chinese text in lower-case pinyin without tones: "北京" gives "beijing". jpinyin reads
 * whole words, so a character with two readings takes the one its word has ("成都" gives
 * "chengdu"); other characters are kept as they are.
 */
public class CharacterParser {

    /**
     * Created when the class loads and never replaced; it holds no state, so every caller can
     * share it.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        try {
            return PinyinHelper.convertToPinyinString(chs, "", PinyinFormat.WITHOUT_TONE);
        } catch (PinyinException e) {
            return chs;
        }
    }
}
