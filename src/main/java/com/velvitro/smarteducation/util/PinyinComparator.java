package com.velvitro.smarteducation.util;

import com.velvitro.smarteducation.db.bean.ContactsBean;

import java.util.Comparator;

/**
 * Sorts contacts by pinyin, with "@" before all others and "#" after all others.
 */
public class PinyinComparator implements Comparator<ContactsBean> {

	@Override
	public int compare(ContactsBean o1, ContactsBean o2) {
		if (o1.getPinyin().equals(o2.getPinyin())) {
			return 0;
		} else if (o1.getPinyin().equals("@") || o2.getPinyin().equals("#")) {
			return -1;
		} else if (o1.getPinyin().equals("#") || o2.getPinyin().equals("@")) {
			return 1;
		} else {
			return o1.getPinyin().compareTo(o2.getPinyin());
		}
	}

}
