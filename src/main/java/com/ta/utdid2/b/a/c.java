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
	private String a = "";		/*SP名称*/
	private String b = "";		/*文件夹名称*/
	private boolean c = false;
	private boolean d = false;		/*是否有存储*/
	private boolean e = false;		/*是否允许写储*/
	private SharedPreferences a_4 = null;		/*内置SP*/
	private b a_5 = null;
	private Editor a_6 = null;
	private b.a a_7 = null;
	private Context mContext = null;		/*上下文*/
	private d a_8 = null;
	private boolean f_2 = false;

	public c(Context context, String dirName, String prefName, boolean init, boolean useSecondTimestamp) 
	{
		long internaltime = 0, externaltime=0;
		String state=null;
		
		this.c = init;
		this.f_2 = useSecondTimestamp;
		this.a = prefName;		/*SP名称*/
		this.b = dirName;		/*文件夹名称*/
		
		mContext = context;		/*上下文*/
			
		if(mContext!=null){		/*非空*/
			this.a_4 = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);		/*内置空间获取SP数据*/
			internaltime = this.a_4.getLong("t", 0);		/*获取此SP内的名为t的long值*/
		}
		
		try {
			state = Environment.getExternalStorageState();		/*获取外置存储状态*/
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (f.isEmpty(state)) {
			d = false;		/*无存储*/
			e = false;		/*无法写*/
		} else {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				d = true;		/*挂载中*/
				e = true;		/*可写*/
			} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				d = true;		/*挂载*/
				e = false;		/*不可写*/
			} else {
				d = false;		/*无有效存储*/
				e = false;		/*无法写*/
			}
		}
		
		if ((d||e)&&mContext!=null&&!f.isEmpty(dirName)) {		/*(有储|可写)&上下文非空&文件夹名称非空*/
			this.a_8 = a(dirName);		/*打开独立外部存储，获得d*/
			if (a_8 != null) {		/*d非空*/
				try {
					this.a_5 = a_8.a(prefName, 0);		/*外部存储获取SP数据*/
					externaltime = this.a_5.getLong("t", 0);		/*获取此SP内的名为t的long值*/
					if (!useSecondTimestamp) {
						if (internaltime > externaltime) {
							a(this.a_4, this.a_5);		/*拷贝内部储存到外部*/
							this.a_5 = this.a_8.a(prefName, 0);
						} else if (internaltime < externaltime) {
							a(this.a_5, this.a_4);		/*拷贝外部储存到内部*/
							a_4 = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if (internaltime==externaltime) {		/*若内外部时间相等*/
							
							a(this.a_4, this.a_5);
							this.a_5 = this.a_8.a(prefName, 0);
						}
				
					} else {
						internaltime = this.a_4.getLong("t2", 0);		/*获取此SP内的名为t2的long值*/
						externaltime = this.a_5.getLong("t2", 0);		/*获取此SP内的名为t2的long值*/
						
						if (internaltime < externaltime&&internaltime>0) {
							a(this.a_4, this.a_5);		/*拷贝内部储存到外部*/
							this.a_5 = this.a_8.a(prefName, 0);
						} else if (internaltime > externaltime&&externaltime>0) {
							a(this.a_5, this.a_4);		/*拷贝外部储存到内部*/
							a_4 = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if (internaltime==0&&externaltime>0) {
							a(this.a_5, this.a_4);		/*拷贝外部储存到内部*/
							a_4 = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
						} else if (externaltime==0&&internaltime>0) {
							a(this.a_4, this.a_5);		/*拷贝内部储存到外部*/
							this.a_5 = this.a_8.a(prefName, 0);
						} else if (internaltime==externaltime) {		/*若内外部时间相等*/
							a(this.a_4, this.a_5);
							this.a_5 = this.a_8.a(prefName, 0);
						}
					}
					
				} catch (Exception e) {}
			
			}
		}
		
		if(internaltime!=externaltime||(internaltime==0&&externaltime==0)){		/*内外时间不一致*//*既无内部也无外部*/
			long now = System.currentTimeMillis();
			if (!this.f_2||(this.f_2&&internaltime==0&&externaltime==0)) {
				if(this.a_4!=null){		/*SP内置空间非空*/
					Editor editor = this.a_4.edit();		/*获取此SP的编辑*/
					editor.putLong("t2", now);
					editor.commit();		/*提交修改*/
				}		/*保存外部储存*/

				try {
					if(this.a_5!=null){		/*SP外部储存非空*/
						b.a extEditor = this.a_5.a();		/*获取此SP的编辑*/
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
	private d a(String dirName)
	{
		File dir = a_4(dirName);		/*获取外部存储下的目录*/

		if (dir != null) {
			a_8 = new d(dir.getAbsolutePath());
			return a_8;		/*返回一个d*/
		} else
			return null;
	}
	
	private File a_4(String dirName)
	{
		File sdDir = null;
		File dir = null;

		sdDir = Environment.getExternalStorageDirectory();
		if (sdDir != null) {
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
	private void a(SharedPreferences source, b target) {
		if (source != null && target != null) {
			b.a editor = target.a();
			if (editor != null) {
				editor.b();
				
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
	private void a(b source, SharedPreferences target) {
		if (source != null && target != null) {
			Editor editor = target.edit();
			if (editor != null) {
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
	
	private boolean b() {
		boolean ret = false;
		if (a_5 != null) { 
			ret = a_5.a_4();
			if (!ret) {
				commit();
			}
		}
		
		return ret;
	}
	
	private void b_4() {
		if(a_6==null){
			if (a_4 != null) {
				a_6 = a_4.edit();
			}
		}
		if (e&&a_7 == null) {
			if (a_5 != null) {
				a_7 = a_5.a();
			}
		}
		
		b();
	}
	
	public void putString(String key, String value) {		/*保存数据*/
		if (!f.isEmpty(key)&&!key.equals("t")) {
			b_4();
			if (a_6 != null) {
				a_6.putString(key, value);		/*保存*/
			}
			if (a_7 != null) {	
				a_7.a(key, value);
			}
		}
	}
	
	public void remove(String key) {		/*删除数据*/
		if (!f.isEmpty(key)&&!key.equals("t")) {
			b_4();
			if (a_6 != null) {
				a_6.remove(key);
			}
			if (a_7 != null) {	
				a_7.a(key);
			}
		}
	}
	
	public boolean commit() {

		boolean ret = true;
		long now = System.currentTimeMillis();
		if (a_6 != null) {
			if(!this.f_2){
				if(a_4!=null){
					a_6.putLong("t", now);
				}
			}
			if (!a_6.commit()) {
				ret = false;
			}
		}
		
		if (a_4 != null&&mContext!=null) {
			a_4 = mContext.getSharedPreferences(a, Context.MODE_PRIVATE);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!f.isEmpty(state)){
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				if(a_5==null){
					d extStore = a(b);
					if(extStore!=null){
						a_5 = extStore.a(a, 0);
						
						if(!f_2){
							a(a_4, a_5);
						}else{
							a(a_5, a_4);
						}
						
						a_7 = a_5.a();
					}
				}else{
					if (a_7 != null) {	
						if (!a_7.commit()) {
							ret = false;
						}
					}
				}
				
			}

			if(state.equals(Environment.MEDIA_MOUNTED)||(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)&&a_5!=null)){
				try {
					if(a_8!=null){
						a_5 = a_8.a(a, 0);	
					}
				} catch (Exception e) {
				}
			}
		}		
		
		return ret;
	}
	
	public String getString(String key) {
		b(); 
		String string;
		
		if ((a_4 != null)&&!f.isEmpty(string = a_4.getString(key, ""))) {
			return string;
		}
		
		if (a_5 != null)
			return a_5.getString(key, "");
		else 
			return "";
	}
}
