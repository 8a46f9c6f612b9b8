/*
 * Orders areas by their first pinyin character, with "@" always first and "#" always last. Other
 * values use string order, so the sorted result runs "@", "A", "B", "#". Areas with the same first
 * character compare as equal.
 */
package com.lannero.suiwoo.common.util;

import com.lannero.suiwoo.bean.AreaBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AreaBean> {


	/**
	 * 往前排，就返回-1， 往后排，就返回1，相等，则返回0。
	 * @param o1
	 * @param o2
	 * @return
	 */
	@Override
	public int compare(AreaBean o1, AreaBean o2) {

		if (o1.getPingying_first_char().equals(o2.getPingying_first_char())) {
			return 0;
		} else if (o1.getPingying_first_char().equals("@")
				|| o2.getPingying_first_char().equals("#")) {
			return -1;
		} else if (o1.getPingying_first_char().equals("#")
				|| o2.getPingying_first_char().equals("@")) {
			return 1;
		} else {
			return o1.getPingying_first_char().compareTo(o2.getPingying_first_char());
		}
	}

}
