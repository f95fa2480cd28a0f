/*
 * Thin Gson wrappers that turn objects into JSON and back. Each returns null instead of throwing
 * for null or empty input and for any serialization or parse failure, printing the error.
 */
package com.miterix.milo.common.imageloader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {
  public static String toJson(Object object) {
    if (object == null)
      return null;
    Gson gson = new Gson();
    try {
      return gson.toJson(object);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static <T> T fromJson(String json, Class<T> type) {
    if (TextUtils.isEmpty(json))
      return null;
    Gson gson = new Gson();
    try {
      return gson.fromJson(json, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Takes a TypeToken so generic targets such as List<Foo> keep their element type.
   */
  public static <T> T fromJsonType(String json, TypeToken typeToken) {
    if (TextUtils.isEmpty(json))
      return null;
    Gson gson = new Gson();
    try {
      return gson.fromJson(json, typeToken.getType());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
