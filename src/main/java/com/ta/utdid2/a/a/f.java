/*
 * Null-or-empty string test in which a whitespace-only string counts as not empty.
 */
package com.ta.utdid2.a.a;

public class f {
	public static boolean isEmpty(String str) {		/*空或长度为0*/
		return str == null || str.length() <= 0;
	}
}
