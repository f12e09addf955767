package com.lanrato.gamessdk.modules.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;

import com.lanrato.gamessdk.modules.ModuleLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the OAID through one maker's system interface. init runs first; getOAID runs on
 * OAIDManager's worker thread, so it may wait for a service, and answers "" when the device offers
 * none.
 */
public abstract class OAIDProvider {
    private static final long BIND_TIMEOUT_MS = 3000;

    protected Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public abstract String getOAID();

    /**
     * The "value" column of the first row the maker's content provider answers, or "".
     */
    protected String queryValue(Uri uri, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                return value == null ? "" : value;
            }
        } catch (Exception e) {
            ModuleLogger.warn("query " + uri + " failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Binds the maker's service, and reads the OAID with one Binder transaction: the interface
     * token, then the string arguments, answered by an exception header and a string.
     */
    protected String readFromService(Intent intent, final String descriptor, final int code, final String... args) {
        final LinkedBlockingQueue<String> answer = new LinkedBlockingQueue<String>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String oaid = "";
                try {
                    data.writeInterfaceToken(descriptor);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    service.transact(code, data, reply, 0);
                    reply.readException();
                    oaid = reply.readString();
                } catch (Exception e) {
                    ModuleLogger.warn(descriptor + " failed: " + e);
                } finally {
                    data.recycle();
                    reply.recycle();
                }
                answer.offer(oaid == null ? "" : oaid);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            String oaid = answer.poll(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            mContext.unbindService(connection);
            return oaid == null ? "" : oaid;
        } catch (Exception e) {
            ModuleLogger.warn("bind " + intent + " failed: " + e);
            return "";
        }
    }

    protected static Intent serviceIntent(String action, String pkg, String cls) {
        return new Intent(action).setComponent(new ComponentName(pkg, cls));
    }
}
