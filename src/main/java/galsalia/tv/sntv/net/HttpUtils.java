/*
 * Forwards entity requests unchanged to HttpHelper.getEntity, so method codes, encoding and error
 * handling all come from HttpHelper.
 */
package galsalia.tv.sntv.net;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.List;

/** 获取网络数据：method 1 为GET，2 为POST(表单)，非2xx时抛出IOException */
public class HttpUtils {

	public static HttpEntity getEntity(String url, List<NameValuePair> params, int method)
			throws IOException {
		return HttpHelper.getEntity(url, params, method);
	}
}
