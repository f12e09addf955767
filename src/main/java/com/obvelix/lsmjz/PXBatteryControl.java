/*
 * Listens for battery-changed broadcasts from construction until onDestroy. It stores level,
 * voltage, temperature and status, then sends only level and status to the JS side as JSON through
 * NativeUtil.CallToJS. onResume and onPause do nothing.
 */
package com.obvelix.lsmjz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.obvelix.lsmjz.nativee.EnumNativeID;
import com.obvelix.lsmjz.nativee.NativeUtil;

import org.json.JSONObject;

public class PXBatteryControl {
    private Context mContext = null;
    public PXBatteryControl(Context context){
        mContext = context;
        mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // Extras missing from the intent read as 0, and a missing status reads as
                    // BATTERY_STATUS_UNKNOWN.
                    BatteryN = intent.getIntExtra("level", 0);    //目前电量
                    BatteryV = intent.getIntExtra("voltage", 0);  //电池电压
                    BatteryT = intent.getIntExtra("temperature", 0);  //电池温度
                    BatteryStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                    SendToJS();
                }
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // straight away. The receiver stays registered until onDestroy.
        mContext.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    public void onResume(){}

    public void onPause(){}

    public void onDestroy(){
        mContext.unregisterReceiver(mBatInfoReceiver);
    }

    private int BatteryN;
    private int BatteryV;
    private double BatteryT;
    private int BatteryStatus;
    private String BatteryHealth;
    private BroadcastReceiver mBatInfoReceiver;

    /**
     * Voltage and temperature are not included in the message. Any exception while building or
     * sending it is dropped, so a failed send is silent.
     */
    public void SendToJS(){
        try {
            JSONObject jo = new JSONObject();
            jo.put("msgid", EnumNativeID.REC_BATERRY);
            jo.put("level", BatteryN);
            jo.put("status", BatteryStatus);

            NativeUtil.CallToJS(jo.toString());
        } catch (Exception e) {}
    }
}
