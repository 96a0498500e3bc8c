/*
 * Compares entries by their upper-cased sort letters and puts "#" after everything else, so "B"
 * sorts before "Z", "Z" before "#", and two "#" entries compare equal.
 */
package com.zallero.yangchedou.sortlistview;

import java.util.Comparator;

/**
 * 按拼音首字母排列品牌，"#" 排在所有字母之后。首字母由服务器给出 (firstLetter)。
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters().toUpperCase();
		String l2 = o2.getSortLetters().toUpperCase();
		if (l1.equals("#") && !l2.equals("#")) {
			return 1;
		} else if (l2.equals("#") && !l1.equals("#")) {
			return -1;
		} else {
			return l1.compareTo(l2);
		}
	}

}
