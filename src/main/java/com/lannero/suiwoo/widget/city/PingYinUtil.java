/*
 * Returns the whole pinyin spelling of a text, as CharacterParser produces it, not just its first
 * letters.
 */
package com.lannero.suiwoo.widget.city;

import com.lannero.suiwoo.widget.contacts.CharacterParser;

/**
 * The pinyin of a text, as CharacterParser spells it.
 */
public class PingYinUtil {

    public static String converterToFirstSpell(String chines) {
        return CharacterParser.getInstance().getSelling(chines);
    }
}
