/*
 * Maps each bracketed emoji code to its image resource. The LinkedHashMap keeps insertion order,
 * which is the order the panel shows them.
 */
package com.lannero.suiwoo.widget.emotion;

import com.lannero.suiwoo.R;

import java.util.LinkedHashMap;

/**
 * The emoji set: each code such as "[微笑]" with its image, in panel order.
 */
public class EmotionUtils {

    /**
     * Filled once when the class loads; the fragment copies its keys each time it builds the
     * panel.
     */
    public static final LinkedHashMap<String, Integer> EMOTIONS = new LinkedHashMap<String, Integer>();

    static {
        EMOTIONS.put("[微笑]", R.mipmap.emotion_weixiao);
        EMOTIONS.put("[大笑]", R.mipmap.emotion_daxiao);
        EMOTIONS.put("[流泪]", R.mipmap.emotion_liulei);
        EMOTIONS.put("[生气]", R.mipmap.emotion_shengqi);
        EMOTIONS.put("[惊讶]", R.mipmap.emotion_jingya);
        EMOTIONS.put("[害羞]", R.mipmap.emotion_haixiu);
        EMOTIONS.put("[点赞]", R.mipmap.emotion_dianzan);
        EMOTIONS.put("[爱心]", R.mipmap.emotion_aixin);
    }
}
