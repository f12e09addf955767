/*
 * Key-value store held in a map and mirrored to a Properties file, where each value is written as
 * a one-letter type, a colon and its text. The constructor loads the file once, and the getters
 * read only the map. Changes are gathered in an editor from a(), then applied to the map on commit
 * and written out through a temporary file renamed over the original. a_4 compares a fresh read of
 * the file with the map.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 文件存储的SP：每个值以类型前缀写入Properties文件 (s: String, i: Integer, l: Long, f: Float, b: Boolean)
 */
public class b {
	private final File mFile;		/*存储文件*/
	private final Map<String, Object> mValues = new HashMap<String, Object>();		/*当前的值*/

	public b(File file) {
		this.mFile = file;
		// The file is read only here; later changes made to the file by others are not seen.
		mValues.putAll(read());
	}

	/**
	 * 读取文件中的值，文件不存在或无法读取时为空
	 */
	private Map<String, Object> read() {
		Map<String, Object> values = new HashMap<String, Object>();
		if (!mFile.exists()) {
			return values;
		}
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(mFile)) {
			props.load(in);
		} catch (IOException e) {
			return values;
		}
		for (String key : props.stringPropertyNames()) {
			String raw = props.getProperty(key);
			// Skips the type letter and the colon, so "l:42" gives "42".
			String val = raw.substring(2);
			try {
				// Unknown type letters are skipped, and a number that fails to parse drops only
				// that key.
				switch (raw.charAt(0)) {
					case 's': values.put(key, val); break;
					case 'i': values.put(key, Integer.valueOf(val)); break;
					case 'l': values.put(key, Long.valueOf(val)); break;
					case 'f': values.put(key, Float.valueOf(val)); break;
					case 'b': values.put(key, Boolean.valueOf(val)); break;
				}
			} catch (NumberFormatException e) {
			}
		}
		return values;
	}

	public synchronized long getLong(String key, long defValue) {
		Object val = mValues.get(key);
		// A value held under another type, such as an Integer read with getLong, gives the
		// default.
		return val instanceof Long ? (Long) val : defValue;
	}

	public synchronized String getString(String key, String defValue) {
		Object val = mValues.get(key);
		return val instanceof String ? (String) val : defValue;
	}

	public synchronized Map<String, ?> getAll() {
		// Returns a copy, so callers cannot change the store's map through it.
		return new HashMap<String, Object>(mValues);
	}

	/**
	 * 文件中的值是否仍与当前的值一致
	 */
	public synchronized boolean a_4() {
		// False when the file is gone, and also after a failed write, since write changes the map
		// before it writes the file.
		return mFile.exists() && read().equals(mValues);
	}

	public a a() {
		return new a();
	}

	/**
	 * Clear first, then removals, then puts, so that a commit after the editor's clear still keeps
	 * the puts made after that clear.
	 */
	private synchronized boolean write(boolean clear, Map<String, Object> puts, Set<String> removes) {
		if (clear) {
			mValues.clear();
		}
		for (String key : removes) {
			mValues.remove(key);
		}
		mValues.putAll(puts);

		Properties props = new Properties();
		for (Map.Entry<String, Object> entry : mValues.entrySet()) {
			Object val = entry.getValue();
			// Any value that is not a String, Integer, Long or Float is written as boolean; the
			// editor's typed puts allow only these five types.
			String type = val instanceof String ? "s" : val instanceof Integer ? "i" : val instanceof Long ? "l"
					: val instanceof Float ? "f" : "b";
			props.setProperty(entry.getKey(), type + ":" + val);
		}
		File parent = mFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The Properties are stored in a side file first, so a failed store leaves the old file
		// whole.
		File tmp = new File(mFile.getPath() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			props.store(out, null);
		} catch (IOException e) {
			return false;
		}
		// The commit succeeds only when the rename over the real file succeeds.
		return tmp.renameTo(mFile);
	}

	/**
	 * b的编辑器，commit时写入文件
	 */
	public class a {
		private boolean mClear = false;		/*是否清空*/
		private final Map<String, Object> mPuts = new HashMap<String, Object>();		/*要写入的值*/
		private final Set<String> mRemoves = new HashSet<String>();		/*要删除的键*/

		/**
		 * A put cancels an earlier removal of the same key, and the last put of a key wins.
		 */
		private a put(String key, Object value) {
			synchronized (this) {
				mRemoves.remove(key);
				mPuts.put(key, value);
			}
			return this;
		}

		public a a(String key, String value) {
			return put(key, value);
		}

		public a a(String key, int value) {
			return put(key, value);
		}

		public a a(String key, long value) {
			return put(key, value);
		}

		public a a(String key, float value) {
			return put(key, value);
		}

		public a a(String key, boolean value) {
			return put(key, value);
		}

		/**
		 * A removal cancels a pending put of the same key.
		 */
		public synchronized a a(String key) {
			mPuts.remove(key);
			mRemoves.add(key);
			return this;
		}

		/**
		 * Drops all pending changes; puts made after it still apply at commit, after the map is
		 * cleared.
		 */
		public synchronized a b() {
			mClear = true;
			mPuts.clear();
			mRemoves.clear();
			return this;
		}

		/**
		 * Pending changes are reset even when the write fails, so a later commit does not retry
		 * them.
		 */
		public synchronized boolean commit() {
			boolean ret = write(mClear, mPuts, mRemoves);
			mClear = false;
			mPuts.clear();
			mRemoves.clear();
			return ret;
		}
	}
}
