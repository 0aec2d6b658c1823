/*
 * Keeps one shared Gson instance behind a singleton and passes JSON conversion to it.
 */
package cn.evledex.thinkdrive.service.utils;

import com.google.gson.Gson;

public class GsonUtils {

	private Gson mGson;

	private GsonUtils() {
		mGson = new Gson();
	}

	public static GsonUtils getInstance() {
		return GsonUtilsHolder.sInstance;
	}

	public Gson getGson() {
		return mGson;
	}

	public String toJson(Object obj) {
		return mGson.toJson(obj);
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		return mGson.fromJson(json, classOfT);
	}

	/**
	 * The holder class creates the instance when getInstance first reads it.
	 */
	private static class GsonUtilsHolder {
		private static GsonUtils sInstance = new GsonUtils();
	}
}
