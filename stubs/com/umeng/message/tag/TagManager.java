// Stand-in for UMeng push's tag manager: a real tag set, kept in preferences, with each answer
// given off the main thread as the push SDK does.
package com.umeng.message.tag;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TagManager {
    private static final int MAX_TAGS = 1024;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final SharedPreferences prefs;

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    public TagManager(Context context) {
        prefs = context.getSharedPreferences("umeng_push_tags", 0);
    }

    public void addTags(final TCallBack callBack, final String... tags) {
        change(callBack, tags, true);
    }

    public void deleteTags(final TCallBack callBack, final String... tags) {
        change(callBack, tags, false);
    }

    public void getTags(final TagListCallBack callBack) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The read is always reported as a success here, whereas the UMeng SDK's callback
                // carries an isSuccess flag so that a failed fetch can be reported.
                callBack.onMessage(true, new ArrayList<String>(tags()));
            }
        });
    }

    private Set<String> tags() {
        return new HashSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
    }

    private void change(final TCallBack callBack, final String[] changed, final boolean add) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Set<String> set = tags();
                if (add) {
                    set.addAll(Arrays.asList(changed));
                } else {
                    set.removeAll(Arrays.asList(changed));
                }
                boolean ok = set.size() <= MAX_TAGS && prefs.edit().putStringSet("tags", set).commit();
                ITagManager.Result result = new ITagManager.Result();
                result.remain = MAX_TAGS - (ok ? set.size() : tags().size());
                callBack.onMessage(ok, result);
            }
        });
    }
}
