/*
 * Mirrors an app-private SharedPreferences into mExternalPrefs, an object obtained from d for a
 * directory under external storage, and keeps the two in step. The constructor reads a timestamp
 * from each side, copies all content from the winning side to the other, and may stamp both with a
 * "t2" time. putString and remove queue changes on both editors, and these persist only when
 * commit runs. commit stamps "t" unless second-timestamp mode is on, and opens the external side
 * late if storage has since become mounted. getString prefers the internal value and falls back to
 * the external one.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class c {
	private String mPrefName = "";		/*SP名称*/
	private String mDirName = "";		/*文件夹名称*/
	private boolean mInit = false;
	private boolean mHasStorage = false;		/*是否有存储*/
	private boolean mCanWrite = false;		/*是否允许写储*/
	private SharedPreferences mInternalPrefs = null;		/*内置SP*/
	private b mExternalPrefs = null;
	private Editor mInternalEditor = null;
	private b.a mExternalEditor = null;
	private Context mContext = null;		/*上下文*/
	private d mExternalDir = null;
	private boolean mUseSecondTimestamp = false;

	public c(Context context, String dirName, String prefName, boolean init, boolean useSecondTimestamp) 
	{
		long internaltime = 0, externaltime=0;
		String state=null;
		
		this.mInit = init;
		this.mUseSecondTimestamp = useSecondTimestamp;
		this.mPrefName = prefName;		/*SP名称*/
		this.mDirName = dirName;		/*文件夹名称*/
		
		mContext = context;		/*上下文*/
			
		if(mContext!=null){		/*非空*/
			this.mInternalPrefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);		/*内置空间获取SP数据*/
			internaltime = this.mInternalPrefs.getLong("t", 0);		/*获取此SP内的名为t的long值*/
		}
		
		try {
			state = Environment.getExternalStorageState();		/*获取外置存储状态*/
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (f.isEmpty(state)) {
			mHasStorage = false;		/*无存储*/
			mCanWrite = false;		/*无法写*/
		} else {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				mHasStorage = true;		/*挂载中*/
				mCanWrite = true;		/*可写*/
			} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				mHasStorage = true;		/*挂载*/
				mCanWrite = false;		/*不可写*/
			} else {
				mHasStorage = false;		/*无有效存储*/
				mCanWrite = false;		/*无法写*/
			}
		}
		
		// mCanWrite is only true alongside mHasStorage, so this needs mounted or read-only
		// storage, a context and a directory name.
		if ((mHasStorage||mCanWrite)&&mContext!=null&&!f.isEmpty(dirName)) {		/*(有储|可写)&上下文非空&文件夹名称非空*/
			this.mExternalDir = openExternalDir(dirName);		/*打开独立外部存储，获得d*/
			if (mExternalDir != null) {		/*d非空*/
				try {
					this.mExternalPrefs = mExternalDir.a(prefName, 0);		/*外部存储获取SP数据*/
					externaltime = this.mExternalPrefs.getLong("t", 0);		/*获取此SP内的名为t的long值*/
					// Default mode compares "t": the side with the larger value is copied over the
					// other, and on a tie the internal side wins. Each target is reopened after
					// the copy so its field reflects the new content.
					if (!useSecondTimestamp) {
						if (internaltime > externaltime) {
							copy(this.mInternalPrefs, this.mExternalPrefs);		/*拷贝内部储存到外部*/
							this.mExternalPrefs = this.mExternalDir.a(prefName, 0);
						} else if (internaltime < externaltime) {
							copy(this.mExternalPrefs, this.mInternalPrefs);		/*拷贝外部储存到内部*/
							mInternalPrefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if (internaltime==externaltime) {		/*若内外部时间相等*/
							
							copy(this.mInternalPrefs, this.mExternalPrefs);
							this.mExternalPrefs = this.mExternalDir.a(prefName, 0);
						}
				
					} else {
						internaltime = this.mInternalPrefs.getLong("t2", 0);		/*获取此SP内的名为t2的long值*/
						externaltime = this.mExternalPrefs.getLong("t2", 0);		/*获取此SP内的名为t2的long值*/
						
						// Second mode compares "t2", and the smaller nonzero value wins: internal
						// 100 against external 200 copies internal outward. A side at 0 takes the
						// other's content when the other is nonzero, and a tie, including both 0,
						// copies internal outward.
						if (internaltime < externaltime&&internaltime>0) {
							copy(this.mInternalPrefs, this.mExternalPrefs);		/*拷贝内部储存到外部*/
							this.mExternalPrefs = this.mExternalDir.a(prefName, 0);
						} else if (internaltime > externaltime&&externaltime>0) {
							copy(this.mExternalPrefs, this.mInternalPrefs);		/*拷贝外部储存到内部*/
							mInternalPrefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if (internaltime==0&&externaltime>0) {
							copy(this.mExternalPrefs, this.mInternalPrefs);		/*拷贝外部储存到内部*/
							mInternalPrefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if (externaltime==0&&internaltime>0) {
							copy(this.mInternalPrefs, this.mExternalPrefs);		/*拷贝内部储存到外部*/
							this.mExternalPrefs = this.mExternalDir.a(prefName, 0);
						} else if (internaltime==externaltime) {		/*若内外部时间相等*/
							copy(this.mInternalPrefs, this.mExternalPrefs);
							this.mExternalPrefs = this.mExternalDir.a(prefName, 0);
						}
					}
					
				} catch (Exception e) {}
			
			}
		}
		
		// These are the values read before syncing. In default mode they are "t" values, and any
		// mismatch, or both 0, writes now as "t2" on each side that exists. In second mode "t2" is
		// written only when both values read were 0.
		if(internaltime!=externaltime||(internaltime==0&&externaltime==0)){		/*内外时间不一致*//*既无内部也无外部*/
			long now = System.currentTimeMillis();
			if (!this.mUseSecondTimestamp||(this.mUseSecondTimestamp&&internaltime==0&&externaltime==0)) {
				if(this.mInternalPrefs!=null){		/*SP内置空间非空*/
					Editor editor = this.mInternalPrefs.edit();		/*获取此SP的编辑*/
					editor.putLong("t2", now);
					editor.commit();		/*提交修改*/
				}		/*保存外部储存*/

				try {
					if(this.mExternalPrefs!=null){		/*SP外部储存非空*/
						b.a extEditor = this.mExternalPrefs.a();		/*获取此SP的编辑*/
						extEditor.a("t2", now);
						extEditor.commit();
					}		/*提交修改*/
				} catch (Exception e) {}
			}
		}
		
	}

	/**
	 * 打开一个d
	 * @param dirName
	 */
	private d openExternalDir(String dirName)
	{
		File dir = getExternalDir(dirName);		/*获取外部存储下的目录*/

		if (dir != null) {
			// Also stores the result in mExternalDir, which commit relies on when it opens the
			// external side late and then reloads from mExternalDir.
			mExternalDir = new d(dir.getAbsolutePath());
			return mExternalDir;		/*返回一个d*/
		} else
			return null;
	}
	
	private File getExternalDir(String dirName)
	{
		File sdDir = Environment.getExternalStorageDirectory();
		File dir = null;

		if (sdDir != null) {
			// The path is the external storage root, a separator and dirName. The result of mkdirs
			// is not checked, so the File is returned even if creation failed.
			dir = new File(String.format("%s%s%s", sdDir.getAbsolutePath(), File.separator, dirName));
			if (dir != null && !dir.exists()) {
				dir.mkdirs();	
			}
		}
		
		return dir;
	}
	
	/**
	 * 拷贝sp的数据到b中
	 * @param source
	 * @param target
	 */
	private void copy(SharedPreferences source, b target) {
		if (source != null && target != null) {
			b.a editor = target.a();
			if (editor != null) {
				editor.b();
				
				String key = null;
				Object val = null;
				
				// Only String, Integer, Long, Float and Boolean values are copied; values of any
				// other type are skipped.
				Map<String, ?> map = source.getAll();
				Set<?> sets = map.entrySet();
				Iterator<?> iterator = sets.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ?> entry = (Map.Entry<String, ?>)iterator.next();
					key = entry.getKey();
					val = entry.getValue();
					if (val instanceof String) {	
						editor.a(key, (String)val);
					} else if (val instanceof Integer) {
						editor.a(key, (Integer)val);
					} else if (val instanceof Long) {
						editor.a(key, (Long)val);	
					} else if (val instanceof Float) {	
						editor.a(key, (Float)val);	
					} else if (val instanceof Boolean) {	
						editor.a(key, (Boolean)val);
					}
					
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * b拷贝到sp
	 * @param source
	 * @param target
	 */
	private void copy(b source, SharedPreferences target) {
		if (source != null && target != null) {
			Editor editor = target.edit();
			if (editor != null) {
				// Clearing first drops keys that are absent from the source; the same five value
				// types are copied.
				editor.clear();
				
				String key = null;
				Object val = null;
				
				Map<String, ?> map = source.getAll();
				Set<?> sets = map.entrySet();
				Iterator<?> iterator = sets.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ?> entry = (Map.Entry<String, ?>)iterator.next();
					key = entry.getKey();
					val = entry.getValue();
					if (val instanceof String) {	
						editor.putString(key, (String)val);
					} else if (val instanceof Integer) {
						editor.putInt(key, (Integer)val);
					} else if (val instanceof Long) {
						editor.putLong(key, (Long)val);	
					} else if (val instanceof Float) {	
						editor.putFloat(key, (Float)val);	
					} else if (val instanceof Boolean) {	
						editor.putBoolean(key, (Boolean)val);
					}
					
				}
				editor.commit();
			}
		}
	}
	
	private boolean verifyExternal() {
		boolean ret = false;
		if (mExternalPrefs != null) { 
			// When a_4() returns false, pending edits are committed at once.
			ret = mExternalPrefs.a_4();
			if (!ret) {
				commit();
			}
		}
		
		return ret;
	}
	
	private void prepareEditors() {
		if(mInternalEditor==null){
			if (mInternalPrefs != null) {
				mInternalEditor = mInternalPrefs.edit();
			}
		}
		// The external editor is created only when storage was writable at construction.
		if (mCanWrite&&mExternalEditor == null) {
			if (mExternalPrefs != null) {
				mExternalEditor = mExternalPrefs.a();
			}
		}
		
		verifyExternal();
	}
	
	public void putString(String key, String value) {		/*保存数据*/
		// "t" is refused because commit writes it as the change time; changes stay in the editors
		// until commit.
		if (!f.isEmpty(key)&&!key.equals("t")) {
			prepareEditors();
			if (mInternalEditor != null) {
				mInternalEditor.putString(key, value);		/*保存*/
			}
			if (mExternalEditor != null) {	
				mExternalEditor.a(key, value);
			}
		}
	}
	
	public void remove(String key) {		/*删除数据*/
		// Same key rules as putString; the removal reaches storage only on commit.
		if (!f.isEmpty(key)&&!key.equals("t")) {
			prepareEditors();
			if (mInternalEditor != null) {
				mInternalEditor.remove(key);
			}
			if (mExternalEditor != null) {	
				mExternalEditor.a(key);
			}
		}
	}
	
	public boolean commit() {

		// Becomes false if either editor's commit fails; the editors are kept and reused for later
		// changes.
		boolean ret = true;
		long now = System.currentTimeMillis();
		if (mInternalEditor != null) {
			if(!this.mUseSecondTimestamp){
				if(mInternalPrefs!=null){
					// The time of this commit, which the constructor compares in default mode.
					mInternalEditor.putLong("t", now);
				}
			}
			if (!mInternalEditor.commit()) {
				ret = false;
			}
		}
		
		if (mInternalPrefs != null&&mContext!=null) {
			mInternalPrefs = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!f.isEmpty(state)){
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// If the external side was not open yet but storage is now mounted, it is opened
				// and filled by a full copy, internal outward by default or external inward in
				// second mode, and its editor is created.
				if(mExternalPrefs==null){
					d extStore = openExternalDir(mDirName);
					if(extStore!=null){
						mExternalPrefs = extStore.a(mPrefName, 0);
						
						if(!mUseSecondTimestamp){
							copy(mInternalPrefs, mExternalPrefs);
						}else{
							copy(mExternalPrefs, mInternalPrefs);
						}
						
						mExternalEditor = mExternalPrefs.a();
					}
				}else{
					if (mExternalEditor != null) {	
						if (!mExternalEditor.commit()) {
							ret = false;
						}
					}
				}
				
			}

			// Reloads mExternalPrefs from mExternalDir after writing; on read-only storage this
			// happens only if an external object already exists.
			if(state.equals(Environment.MEDIA_MOUNTED)||(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)&&mExternalPrefs!=null)){
				try {
					if(mExternalDir!=null){
						mExternalPrefs = mExternalDir.a(mPrefName, 0);	
					}
				} catch (Exception e) {
				}
			}
		}		
		
		return ret;
	}
	
	public String getString(String key) {
		verifyExternal(); 
		String string;
		
		// When f.isEmpty holds for the internal value, the external value is used instead; with no
		// external side the result is "".
		if ((mInternalPrefs != null)&&!f.isEmpty(string = mInternalPrefs.getString(key, ""))) {
			return string;
		}
		
		if (mExternalPrefs != null)
			return mExternalPrefs.getString(key, "");
		else 
			return "";
	}
}
