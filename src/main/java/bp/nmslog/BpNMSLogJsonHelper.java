package bp.nmslog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts JSON from Unity into plain Java maps and lists for the log API.
 */
public class BpNMSLogJsonHelper
{
	/**
	 * True when the object has no keys (or is null).
	 */
	public static boolean isEmptyObject(JSONObject jsonObject)
	{
		// Null counts as empty too.
		return jsonObject == null || jsonObject.length() == 0;
	}
	
	/**
	 * Nested objects become Map<String, Object>, arrays become List<Object>, JSONObject.NULL
	 * becomes null, other values are kept as they are.
	 */
	public static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException
	{
		// A HashMap, so the JSON's key order is not kept.
		Map<String, Object> map = new HashMap<String, Object>();
		
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext())
		{
			String sKey = keys.next();
			map.put(sKey, fromJson(jsonObject.get(sKey)));
		}
		
		return map;
	}
	
	private static List<Object> toList(JSONArray jsonArray) throws JSONException
	{
		List<Object> list = new ArrayList<Object>();
		
		for (int i = 0; i < jsonArray.length(); ++i)
		{
			list.add(fromJson(jsonArray.get(i)));
		}
		
		return list;
	}
	
	private static Object fromJson(Object value) throws JSONException
	{
		// The JSONObject.NULL marker becomes Java null, so the map can hold null values.
		if (value == null || value == JSONObject.NULL)
		{
			return null;
		}
		else if (value instanceof JSONObject)
		{
			return toMap((JSONObject) value);
		}
		else if (value instanceof JSONArray)
		{
			return toList((JSONArray) value);
		}
		
		// Strings, numbers and booleans stay in the types org.json parsed them to.
		return value;
	}
}
