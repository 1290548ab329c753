/*
 * Static helpers that turn org.json objects into entity classes by writing them back to text and
 * handing that text to fastjson. Single objects are mapped from the whole response, while the list
 * methods read only the "data" array.
 */
package com.library.xlmobi.net;

import com.alibaba.fastjson.JSON;
import com.library.xlmobi.entity.CarticalData;
import com.library.xlmobi.entity.ClostTaskData;
import com.library.xlmobi.entity.Cuserinfo;
import com.library.xlmobi.entity.DonelevelEntity;
import com.library.xlmobi.entity.QdiList;
import com.library.xlmobi.entity.WXUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把服务器应答的 JSON 转成实体，键名与实体字段同名。
 */
public class JsonParser {

	/**
	 * Reverse direction: serializes an entity with fastjson's default field naming.
	 */
	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}

	// 任务广场：任务、广告、消息、轮播和收益汇总
	public static QdiList parseQdiList(JSONObject json) {
		return JSON.parseObject(json.toString(), QdiList.class);
	}

	public static DonelevelEntity parseDonelevel(JSONObject json) {
		return JSON.parseObject(json.toString(), DonelevelEntity.class);
	}

	public static WXUser parseWxUser(JSONObject json) {
		return JSON.parseObject(json.toString(), WXUser.class);
	}

	// 兑换档位列表，取自 "data"
	public static List<CarticalData> parseCarticalDataList(JSONObject json) {
		return parseList(json.optJSONArray("data"), CarticalData.class);
	}

	public static Cuserinfo parseUserInfo(JSONObject json) {
		return JSON.parseObject(json.toString(), Cuserinfo.class);
	}

	// 已过期任务列表，取自 "data"，没有时为空列表
	public static List<ClostTaskData> parseClosedTasks(JSONObject json) {
		return parseList(json.optJSONArray("data"), ClostTaskData.class);
	}

	/**
	 * A missing array gives a new empty list instead of null. Otherwise the parsed list is copied
	 * into a new ArrayList, so callers get a mutable list.
	 */
	private static <T> List<T> parseList(JSONArray array, Class<T> clazz) {
		if (array == null) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(JSON.parseArray(array.toString(), clazz));
	}
}
