// Stand-in for the Qiniu cloud storage SDK's result callback (com.qiniu.auth.JSONObjectRet):
// ResumableIO calls one of these on its worker thread when an upload ends.
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

	/** obj: the storage's answer, {"key":..,"hash":..,"url":..}. */
	public abstract void onSuccess(JSONObject obj);

	public abstract void onFailure(Exception ex);
}
