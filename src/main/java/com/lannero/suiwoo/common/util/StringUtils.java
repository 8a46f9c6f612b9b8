/*
 * Static text helpers: regex checks for numbers and phone numbers, price trimming, date trimming
 * for chart labels, Chinese numerals for counts, and turning bracketed emotion codes into inline
 * images through the EmotionUtils table.
 */
package com.lannero.suiwoo.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.lannero.suiwoo.widget.emotion.EmotionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * True for an optional minus sign followed by digits only, so Integer.parseInt may follow.
     */
    public static boolean isInteger(String str) {
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+");
    }

    public static boolean isDouble(String str) {
        // Accepts "12" and "-3.5" but not ".5", "5." or exponent forms; the fraction part is
        // optional.
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * "1" first, then 3, 5, 7 or 8, then nine more digits.
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("[1][3578]\\d{9}");
    }

    /**
     * Drops trailing zeros of a price and a dot left alone: "12.50" gives "12.5", "12.00" gives "12".
     */
    public static String subZeroAndDot(String s) {
        // indexOf > 0 needs a dot after at least one character, so whole numbers such as "100"
        // keep their zeros; without this guard "100" would become "1".
        if (s != null && s.indexOf('.') > 0) {
            // Zeros go first and only then a lone trailing dot, so "12.00" becomes "12." and then
            // "12".
            s = s.replaceAll("0+$", "").replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * Matches one bracketed run with no brackets inside, e.g. "[微笑]"; in "[[a]" only "[a]"
     * matches.
     */
    private static final Pattern EMOTION_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    /**
     * Index 0 is empty so that a units digit of zero adds nothing, as in 20 giving "二十".
     */
    private static final String[] NUMERALS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * Text with each known emotion code such as "[微笑]" shown as its image, sized a little above
     * the text view's font. type names the emoji set; 1 is the only set.
     */
    public static CharSequence getEmotionContent(int type, Context context, TextView tv, String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        SpannableString spannable = new SpannableString(source);
        // Icons are square at 1.3 times the text size in pixels: a 40px font gives 52px icons.
        int size = (int) (tv.getTextSize() * 1.3f);
        Matcher matcher = EMOTION_CODE.matcher(source);
        while (matcher.find()) {
            // Codes missing from the table stay as plain text.
            Integer resId = EmotionUtils.EMOTIONS.get(matcher.group());
            if (resId != null) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Chinese numeral for 1 to 99, as in "第" + x + "集": 1 gives "一", 10 "十", 11 "十一", 20 "二十",
     * 35 "三十五". Other numbers stay in digits.
     */
    public static String formatIntToString(int num) {
        if (num <= 0 || num >= 100) {
            return String.valueOf(num);
        }
        if (num < 10) {
            return NUMERALS[num];
        }
        // Trace 35: 35/10 is 3, giving "三", then "十", then 35%10 is 5, giving "五". From 10 to 19
        // the tens digit is dropped, so 15 gives "十五".
        return (num < 20 ? "" : NUMERALS[num / 10]) + "十" + NUMERALS[num % 10];
    }

    /**
     * Chart label for a day: "2017-05-12" (a time may follow) gives "05-12". Other text is
     * returned as it is.
     */
    public static String formatStr(String str) {
        if (str == null) {
            return null;
        }
        // The whole string must match: "2017-5-3 10:00" gives "5-3", while "17-05-12" is left
        // alone because four year digits are required.
        return str.replaceFirst("^\\d{4}-(\\d{1,2}-\\d{1,2}).*$", "$1");
    }
}
