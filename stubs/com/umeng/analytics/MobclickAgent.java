// Stand-in for UMeng's MobclickAgent (an analytics service): records the counted event ids in sEvents.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	// 已统计的事件 id，按先后
	public static final List<String> sEvents = new ArrayList<>();

	public static void onEvent(Context context, String eventId) {
		sEvents.add(eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		sEvents.add(eventId);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		sEvents.add(eventId);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
