/*
 * Message ids shared by the game script and native code. The script sends REQ_ ids in a "msgid"
 * field, and NativeUtil.DealFromJS_Handler switches on them. REC_ ids go into the JSON that
 * NativeUtil sends back through CallToJS.
 */
package com.obvelix.lsmjz.nativee;

public class EnumNativeID
{
    public static final int REQ_CONNECT = 1;//js 请求native连接，native进行数据交换
    /**
     * This is the reply to REQ_CONNECT, built by NativeUtil.ReqConnect with version, device and
     * platform data.
     */
    public static final int REC_CONNECT = 2;//native回复js，把数据传入js

    public static final int REQ_BATERRY = 3;//js向请求获取电池电量
    public static final int REC_BATERRY = 4;//native返回电池电量

    public static final int REQ_SIGNAL = 5;
    public static final int REC_SIGNAL = 6;

    public static final int REQ_EXIT = 7;//游戏通知native退出

    public static final int REQ_COPYCLIPBOARD = 8;//游戏请求复制到剪贴板
    /**
     * The "what" field carries "EnterBackground" or "EnterForeground".
     */
    public static final int REC_ENTER_HOME_OR_FORE = 9;//native通知游戏进入后台或前台


    public static final int REQ_RELOAD = 100;//js重新加载脚本
    public static final int REQ_SHOCK = 101;//js请求震动
    public static final int REC_VIDEO = 102;//native通知js录像关闭

    public static final int REQ_SOUND_RECORD = 1001;//js向请求录制声音
    public static final int REQ_SOUND_RECORD_END = 1002;//js向请求结束录制声音
    public static final int REC_SOUND_RECORD_COMPLETE = 1003;//native音频录制完成

    public static final int REQ_SOUND_PLAY = 1004;//js向请求播放声音
    public static final int REC_SOUND_PLAY_COMPLETE = 1005;//native音频播放完成

    public static final int REQ_SOUND_STOP = 1006;//js向请求结束播放声音
    public static final int REC_SOUND_STOP_COMPLETE = 1006;//native音频结束完成

    /**
     * For this request the handler passes the whole decoded JSON object to the platform object
     * instead of reading fields itself.
     */
    public static final int REQ_PLATFORM = 10001;//js向平台发送请求
    public static final int REC_PLATFORM = 10002;//平台回复js

    public static final int REQ_UMENG = 20001;//js向请求统计
    public static final int REC_UMENG = 20002;//统计回复js
}
