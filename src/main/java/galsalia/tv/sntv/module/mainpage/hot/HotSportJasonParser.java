/*
 * Turns an HTTP response body, which must be a JSON array, into SportImage objects, one per
 * element and in array order.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotSportJasonParser {
	public ArrayList<SportImage> parse(HttpEntity entity) throws Exception {
		ArrayList<SportImage> sportImages = new ArrayList<SportImage>();

		String str = EntityUtils.toString(entity);
		JSONArray array = new JSONArray(str);
		SportImage sportImage;
		for (int i = 0; i < array.length(); i++) {
			JSONObject image = array.getJSONObject(i);
			sportImage = new SportImage();
			// image, name and url are required. A missing key throws, which fails the whole parse
			// rather than skipping the element.
			sportImage.setImage(image.getString("image"));
			sportImage.setName(image.getString("name"));
			sportImage.setUrl(image.getString("url"));
			// getString throws on a missing key, so idx, ishot, isaward and aid are required as
			// well.
			if (image.getString("idx") != null){
				sportImage.setIdx(image.getString("idx"));
			}
			if (image.getString("ishot") != null){
				sportImage.setIshot(image.getString("ishot"));
			}
			if (image.getString("isaward") != null){
				sportImage.setIsaward(image.getString("isaward"));
			}
			if (image.getString("aid") != null){
				sportImage.setAid(image.getString("aid"));
			}
			// ison and nmsg are optional because has() is checked first.
			if (image.has("ison") && image.getString("ison") != null){
				sportImage.setIson(image.getString("ison"));
			}
			if (image.has("nmsg") && image.getString("nmsg") != null){
				sportImage.setNmsg(image.getString("nmsg"));
			}
			// coins is skipped when it is absent or empty. Otherwise getInt must succeed, so "5"
			// gives 5 and a non-numeric value fails the parse.
			if (image.has("coins") && !image.getString("coins").equals("")){
				sportImage.setCoins(image.getInt("coins"));
			}
			sportImages.add(sportImage);
		}
		return sportImages;
	}
}
