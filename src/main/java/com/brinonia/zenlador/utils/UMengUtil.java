package com.brinonia.zenlador.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * umeng统计用工具类
 */
public class UMengUtil {
	
	/**
	 * 下单
	 */
	public static final String UMENT_EVENT_ID_MAKEORDER = "B_MakeOrder";
	
	/**
	 * 取消订单
	 */
	public static final String UMENT_EVENT_ID_CANCLEORDER = "B_CancleOrder";
	
	/**
	 * @description 普通统计事件
	 * @param context
	 * @param eventId
	 */
    public static void onEvent(Context context, String eventId) {  
        // The event is counted under eventId alone, with no label or attributes.
        MobclickAgent.onEvent(context, eventId);
    }  
    
    /**
	 * @param context
	 * @param eventId
	 * @param label	事件类型
	 * @description 带参数统计事件
	 */
    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
    
    /**
     * @param context
     * @param eventId
     * @param map 需要统计的参数信息
     * @param duration 调用方量得的时长
     *  统计事件计算时间
     */
    public static void onEventValue(Context context, String eventId, HashMap<String, String> map, int duration){
    	// The map entries are sent as event attributes, and the caller's duration as the numeric
    	// value.
    	MobclickAgent.onEventValue(context, eventId, map, duration);
    }

}
