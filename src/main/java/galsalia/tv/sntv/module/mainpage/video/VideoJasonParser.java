/*
 * Fetches an HTTP entity and turns its JSON body into lists of ad, award and program beans.
 * getEntity returns null instead of throwing when the request hits an IOException, so callers must
 * check the result before handing it to a parse method. Each parse method reads the whole body as
 * text and expects a top-level object holding one named array. It maps each element's string
 * fields onto a new bean, keeping array order.
 */
package galsalia.tv.sntv.module.mainpage.video;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.VideoAdlist;
import galsalia.tv.sntv.beans.VideoAwardlist;
import galsalia.tv.sntv.beans.VideoProlist;
import galsalia.tv.sntv.net.HttpUtils;

public class VideoJasonParser {

	
	  /**
	   * The third argument is passed to HttpUtils unchanged. A failed request is logged and yields
	   * null.
	   */
	  public HttpEntity getEntity(String url){
		  HttpEntity entity = null;
		  try {
			entity = HttpUtils.getEntity(url, null, 2);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entity;
	  }
			  
	  
	  public ArrayList<VideoAdlist> parseAdlist(HttpEntity entity) throws Exception{
		  
		  ArrayList<VideoAdlist> adlists = new ArrayList<VideoAdlist>();

		 	// Reading the body consumes the entity's content, so a streamed entity can be given to
		 	// only one parse method.
		 	String str=EntityUtils.toString(entity);
			JSONObject obj = new JSONObject(str);

			// A missing array or a missing field in any element throws and discards the items
			// already built. An empty array yields an empty list.
			JSONArray array = obj.getJSONArray("adlist");
			for(int i=0;i<array.length();i++){
				JSONObject list = array.getJSONObject(i);
				VideoAdlist adlist = new  VideoAdlist();
				
				adlist.setImage(list.getString("image"));
				adlist.setName(list.getString("name"));
				adlist.setUrl(list.getString("url"));
				adlist.setType(list.getString("type"));
				adlists.add(adlist);
			}
		    return adlists;
	  }
	
	  public ArrayList<VideoAwardlist> parseAwardlist(HttpEntity entity) throws Exception{
		  
		  ArrayList<VideoAwardlist> awardlists = new ArrayList<VideoAwardlist>();

		 	String str=EntityUtils.toString(entity);
			JSONObject obj = new JSONObject(str);

			// Same shape as parseAdlist, but reads "idx" and "time" in place of url and type.
			JSONArray array = obj.getJSONArray("awardlist");
			for(int i=0;i<array.length();i++){
				JSONObject list = array.getJSONObject(i);
				VideoAwardlist awardlist = new  VideoAwardlist();
				
				awardlist.setImage(list.getString("image"));
				awardlist.setName(list.getString("name"));
				awardlist.setIdx(list.getString("idx"));
				awardlist.setTime(list.getString("time"));
				
				awardlists.add(awardlist);
			}
		    return awardlists;
	  }
	
	  public ArrayList<VideoProlist> parseProlist(HttpEntity entity) throws Exception{
		  
		  ArrayList<VideoProlist> prolists = new ArrayList<VideoProlist>();

		 	String str=EntityUtils.toString(entity);
			JSONObject obj = new JSONObject(str);

			// Reads "idx" and "url" alongside image and name.
			JSONArray array = obj.getJSONArray("prolist");
			for(int i=0;i<array.length();i++){
				JSONObject list = array.getJSONObject(i);
				VideoProlist prolist = new  VideoProlist();
				
				prolist.setImage(list.getString("image"));
				prolist.setName(list.getString("name"));
				prolist.setIdx(list.getString("idx"));
				prolist.setUrl(list.getString("url"));
				
				prolists.add(prolist);
			}
		    return prolists;
	  }
}
