/*
 * Callback that the upload tasks invoke on the UI thread with their JSON result.
 */
package com.cydetra.globalfriend_new.util;

import org.json.JSONException;
import org.json.JSONObject;

public interface DoneTaskListener {

	public void onTaskComplete(JSONObject result) throws JSONException;

}
