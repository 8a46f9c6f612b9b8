package com.lannero.suiwoo.widget.city;

import com.lannero.suiwoo.widget.contacts.CharacterParser;

/**
 * Pinyin initials of a text, as given by CharacterParser (see its limits).
 */
public class PingYinUtil {

    public static String converterToFirstSpell(String chines) {
        return CharacterParser.getInstance().getSelling(chines);
    }
}
