/*
 * Static helpers: two index a JSON array of objects into a map keyed by each object's "name" or
 * "id" string, and one turns a tillage code into a 1-based number.
 */
package rotation_utils.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Util {

	/**
	 * A later object with the same name replaces the earlier one, and an object without "name"
	 * makes getString throw JSONException.
	 */
	public static Map<String,JSONObject> mapResultsByName(JSONArray jobjects) throws JSONException{
		HashMap<String, JSONObject> objects = new HashMap<String, JSONObject>();
		for(int i=0; i<jobjects.length(); i++){
			JSONObject object = jobjects.getJSONObject(i);
			objects.put(object.getString("name"), object);
		}
		
		return objects;
	}

	public static Map<String,JSONObject> mapResultsById(JSONArray jobjects) throws JSONException{
		HashMap<String, JSONObject> objects = new HashMap<String, JSONObject>();
		for(int i=0; i<jobjects.length(); i++){
			JSONObject object = jobjects.getJSONObject(i);
			objects.put(object.getString("id"), object);
		}
		
		return objects;
	}
	
	public static int getTillagePcodeNumber(String pCode) {
		List<String> codes = Arrays.asList(new String[]{"planter","drill","cultivator","other"});
		// For example, "drill" has index 1, giving 2, while an unknown or null code gives -1 + 1 =
		// 0.
		return codes.indexOf(pCode) + 1;
	}
	
}
