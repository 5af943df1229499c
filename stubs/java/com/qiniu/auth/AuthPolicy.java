// Stand-in for the Qiniu cloud storage upload policy (com.qiniu.auth.AuthPolicy): builds the
// upload token "<access key>:<url-safe base64 HMAC-SHA1 of the policy>:<url-safe base64 policy>",
// the policy being {"scope":bucket,"deadline":unix seconds[,"persistentOps":..,"persistentKey":key]}.
package com.qiniu.auth;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import android.util.Base64;

public class AuthPolicy {

	private final String scope;
	private final long expires;
	private String videoFormatKey;

	/** expires: seconds the token stays valid. */
	public AuthPolicy(String scope, long expires) {
		this.scope = scope;
		this.expires = expires;
	}

	/** Asks the storage to convert the uploaded video to mp4 under the given key. */
	public void setAsyncOpsVideoFormatKey(String key) {
		videoFormatKey = key;
	}

	public String makeAuthTokenString() {
		try {
			JSONObject policy = new JSONObject();
			policy.put("scope", scope);
			policy.put("deadline", System.currentTimeMillis() / 1000 + expires);
			if (videoFormatKey != null) {
				policy.put("persistentOps", "avthumb/mp4");
				policy.put("persistentKey", videoFormatKey);
			}
			int flags = Base64.URL_SAFE | Base64.NO_WRAP;
			String encoded = Base64.encodeToString(policy.toString().getBytes("UTF-8"), flags);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(Config.SECRET_KEY.getBytes("UTF-8"), "HmacSHA1"));
			String sign = Base64.encodeToString(mac.doFinal(encoded.getBytes("UTF-8")), flags);
			return Config.ACCESS_KEY + ":" + sign + ":" + encoded;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
