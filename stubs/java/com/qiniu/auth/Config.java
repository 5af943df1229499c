// Stand-in for the app's storage SDK settings (com.qiniu.auth.Config of the Qiniu cloud storage
// SDK): the bucket names the app uploads to and the key pair AuthPolicy signs tokens with. The
// server stand-in keeps the files; these values only label them.
package com.qiniu.auth;

public class Config {

	public static String ACCESS_KEY = "app-access-key";
	public static String SECRET_KEY = "app-secret-key";

	/** Bucket for uploaded videos and sound. */
	public static String SCOPE_AUDIO = "audio";
	/** Bucket for the pictures and recordings of tips ("bao liao"). */
	public static String SCOPE_BAOLIAO = "baoliao";
}
