/*
 * Opens file-backed b stores by name inside one directory.
 */
package com.ta.utdid2.b.a;

import java.io.File;

/**
 * 一个目录下的b存储
 */
public class d {
	private String mDirPath = "";		/*目录路径*/

	public d(String dirPath) {
		this.mDirPath = dirPath;
	}

	/**
	 * 打开目录下名为name的b，读入文件中的值
	 */
	public b a(String name, int mode) {
		// Each call builds a new b over "name.sp" and reads the file afresh, so two calls give
		// separate copies of the values.
		return new b(new File(mDirPath, name + ".sp"));
	}
}
