/*
 * Builds a new one-element list of SportImage sample data on each getData call.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import java.util.ArrayList;

public class SportImages {

	ArrayList<SportImage> sportImages;

	/**
	 * 
	 * 返回固定的示例图片数据
	 * @return
	 *
	 */
	public ArrayList<SportImage> getData(){
		sportImages = new ArrayList<SportImage>();

		SportImage img = new SportImage();
		img.setImage("aaaa");
		img.setName("");
		img.setUrl("http://www.baidu.com/");
		sportImages.add(img);
		
		return sportImages;
	}
}
