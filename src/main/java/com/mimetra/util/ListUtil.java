/*
 * Returns a new list of the items upper-cased in the default locale; items must be non-null.
 */
package com.mimetra.util;

import java.util.ArrayList;

public class ListUtil {

	public static ArrayList<String> toUpperCaseList(ArrayList<String> list) {
		ArrayList<String> result = new ArrayList<String>(list.size());
		for (String item : list) {
			result.add(item.toUpperCase());
		}
		return result;
	}
}
