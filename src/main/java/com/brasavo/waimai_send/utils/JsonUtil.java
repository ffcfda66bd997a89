package com.brasavo.waimai_send.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for server replies that hold "success", "stateCode" and "obj" at the root, or nested
 * objects inside "arrayAjaxJson".
 */
public class JsonUtil {
    /**
     * 获取返回状态响应
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static boolean isSuccess(String json) throws JSONException {
        // Throws a ClassCastException if "success" is not a JSON boolean. Use getSuccess when the
        // type can vary.
        boolean s = (boolean) getRootValueByAction(json, "success");
        return s;
    }

    /**
     * 获取返回状态响应
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static String getSuccess(String json) throws JSONException {
        String s = getRootValueByAction(json, "success").toString();
        return s;
    }

    /**
     * 获取返回状态响应
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static String getStateCode(String json) throws JSONException {
        String s = getRootValueByAction(json, "stateCode").toString();
        return s;
    }

    /**
     * 获取Root Obj json List<>
     *
     * @param <T> A.class
     * @param <T> new TypeToken<List<A>>(){}
     * @return
     */
    public static <T> T getRootList(String json, TypeToken<T> token)
            throws JSONException {
        String array = getRootListArray(new JSONObject(json));
        T result;
        // An empty "obj" array gives null rather than an empty list. Callers must check for null.
        if (array.equals("[]")) {
            result = null;
        } else {
            Gson gson = new Gson();
            result = gson.fromJson(array, token.getType());
        }
        return result;
    }

    /**
     * 获取Root Obj json 对象
     *
     * @param <T> A.class
     * @param <T> new TypeToken<List<A>>(){}
     * @return
     */
    public static <T> T getRootObj(String json, TypeToken<T> token)
            throws JSONException {
        // Only the first element of "obj" is parsed. The other elements are ignored.
        String array = getRootObjArray(new JSONObject(json));
        T result;
        if (array.equals("[]")) {
            result = null;
        } else {
            Gson gson = new Gson();
            result = gson.fromJson(array, token.getType());
        }
        return result;
    }

    /**
     * 获取返回SessionKey 服务器session
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static String getSessionKey(String json) throws JSONException {
        return new JSONObject(json).getString("sessionkey");
    }

    /**
     * 获取 json List<>
     *
     * @param <T>   A.class
     * @param <T>   new TypeToken<List<A>>(){}
     * @param json  返回数据
     * @param queId 查询数据是在哪个ID下
     * @return
     */
    public static <T> T getList(String json, String queId, TypeToken<T> token)
            throws JSONException {
        String arrayAjaxJson = getArrayAjaxJson(json);
        JSONObject object = new JSONObject(arrayAjaxJson);
        Gson gson = new Gson();
        // Unlike getObj, an empty array reaches Gson here as "[]", which gives an empty list
        // rather than null.
        String temp = getObj(object, queId);
        return gson.fromJson(temp, token.getType());
    }

    /**
     * 获取 json 对象
     *
     * @param <T>   A.class
     * @param <T>   new TypeToken<List<A>>(){}
     * @param json  返回数据
     * @param queId 查询数据是在哪个ID下
     * @return
     */
    public static <T> T getObj(String json, String queId, TypeToken<T> token)
            throws JSONException {
        String arrayAjaxJson = getArrayAjaxJson(json);
        JSONObject object = new JSONObject(arrayAjaxJson);
        Gson gson = new Gson();
        T result;
        String s = getOneObj(object, queId);
        if (s.equals("[]")) {
            result = null;
        } else {
            result = gson.fromJson(s, token.getType());
        }
        return result;
    }

    /**
     * 获取实例中任一变量值
     *
     * @param json
     * @param ids  内部id
     * @return
     * @throws JSONException
     */
    public static String getOneValue(String json, String ids)
            throws JSONException {
        JSONObject object = new JSONObject(getOneObj(new JSONObject(
                getArrayAjaxJson(json)), ids));
        // Returns the value of whichever key the iterator yields first. JSONObject key order is
        // not guaranteed, so this method suits single-key objects only.
        String key = object.keys().next();
        return object.getString(key);
    }

    /**
     * 获取实例中所有变量
     *
     * @param json
     * @param ids
     * @return
     * @throws JSONException
     */
    public static Map<String, Object> getValues(String json, String ids)
            throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject object = new JSONObject(getOneObj(new JSONObject(
                getArrayAjaxJson(json)), ids));
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Values are stored as strings, with nested objects converted to text.
            map.put(key, object.getString(key));
        }
        return map;
    }

    public static Map<String, Object> getRootValues(String json)
            throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject object = new JSONObject(json);
        JSONArray array = object.getJSONArray("obj");
        // Only the first element of "obj" is read. An empty array throws a JSONException.
        Iterator<String> it = new JSONObject(array.getString(0)).keys();
        while (it.hasNext()) {
            String key = it.next();
            map.put(key, array.getJSONObject(0).getString(key));
        }
        return map;
    }

    /**
     * 数据前期处理
     *
     * @param json
     * @return
     * @throws JSONException
     */
    private static String getArrayAjaxJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.getString("arrayAjaxJson");
    }

    /**
     * 获得根据arrayAjaxJson中获取ids得到的json串
     *
     * @param json
     * @param ids
     * @return
     * @throws JSONException
     */
    private static String getObj(JSONObject json, String ids)
            throws JSONException {
        JSONObject object = json.getJSONObject(ids);
        JSONArray array = object.getJSONArray("obj");
        // "[]" marks an empty result. Callers compare against this exact string.
        String s = "[]";
        if (array.length() > 0) {
            s = array.toString();
        }
        return s;
    }

    /**
     * 获得根据arrayAjaxJson中获取ids得到的json串
     *
     * @param json
     * @param ids
     * @return
     * @throws JSONException
     */
    private static String getOneObj(JSONObject json, String ids)
            throws JSONException {
        JSONObject object = json.getJSONObject(ids);
        JSONArray array = object.getJSONArray("obj");
        String s = "[]";
        if (array.length() > 0) {
            s = array.get(0).toString();
        }
        return s;
    }

    /**
     * 获取根节点 单个对象
     *
     * @param json
     * @return
     * @throws JSONException
     */
    private static String getRootObjArray(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("obj");
        String s = "[]";
        if (array.length() > 0) {
            s = array.get(0).toString();
        }
        return s;
    }

    /**
     * 获取根节点 List 对象
     *
     * @param json
     * @return
     * @throws JSONException
     */
    private static String getRootListArray(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("obj");
        String s = "[]";
        if (array.length() > 0) {
            s = array.toString();
        }
        return s;
    }

    /**
     * 获取对应action的值
     *
     * @param json
     * @param ids    内部ID
     * @param action 访问标志
     * @return
     * @throws JSONException
     */
    public static Object getValueByAction(String json, String ids,
                                          String action) throws JSONException {
        String temp = getArrayAjaxJson(json);
        JSONObject object = new JSONObject(getValuesByIds(temp, ids));
        return object.get(action);
    }

    /**
     * 获取对应action的值
     *
     * @param json
     * @param action 访问标志
     * @return
     * @throws JSONException
     */
    public static Object getRootValueByAction(String json, String action)
            throws JSONException {
        JSONObject object = new JSONObject(json);

        return object.get(action);
    }

    /**
     * 获取Ids
     *
     * @param json
     * @param ids
     * @return
     * @throws JSONException
     */
    private static String getValuesByIds(String json, String ids)
            throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.getString(ids);
    }
/*--------------------------------------  *
    因为json数据格式不可能都一样，下面的方法是处理非常规的工具类，
 注意应用场景（不要一定要去复用非常规的）
 ---------------------------------------*/

    /**
     * 获取对应属性的Object
     *
     * @param JsonString 返回数据
     * @param token      类型Token
     * @param <T>        泛型标志
     * @return T
     */

    public static <T> T getCustomObj(String JsonString, TypeToken<T> token) throws Exception {
        // Throws a NullPointerException if the JSON does not parse or has no "obj" key, because
        // getMapForJson then returns null or get returns null.
        String ObjString = getArrayAjaxJsonToString(JsonString, "obj");
        if (ObjString.length() > 0) {

        }
        Gson gson = new Gson();
        return gson.fromJson(ObjString, token.getType());
    }


    /**
     * 获取ajaxJson数组
     *
     * @param JsonString 返回的json数据
     * @return
     */
    public static String getArrayAjaxJsonToString(String JsonString, String action) throws Exception {
        String ArrayAjaxJsonString = getMapForJson(JsonString).get(action).toString();
        return ArrayAjaxJsonString;

    }

    /**
     * 将json字符串转换成Map，解析失败时返回null
     *
     * @param jsonStr json字符串
     * @return Map对象
     * @throws Exception
     */
    public static Map<String, Object> getMapForJson(String jsonStr)
            throws Exception {
        JSONObject jsonObject;
        try {
            Map<String, Object> valueMap = null;
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }

            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
