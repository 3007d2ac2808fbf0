package com.telvitra.util;

import android.content.Context;

import com.telvitra.battle.util.CommonUtil;

/**
 * Online statistics points of the battle screens, written through the battle's point writer.
 */
public class ZStatisticsUtil {
	public static void onlineReportPoints(Context ctx, String point) {
		CommonUtil.writePoints(point);
	}
}
