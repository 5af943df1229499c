/*
 * Adapts a list of SportImage entries to rows showing the picture and a hot badge. A bitmap the
 * loader returns at once is shown immediately; otherwise a default image is shown. The loader's
 * callback later finds the row's ImageView through its tag, which is the image path, and sets the
 * bitmap if that view still exists.
 */
package galsalia.tv.sntv.module.ggk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.module.mainpage.hot.SportImage;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.SDLog;

public class GgkImagesAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<SportImage> sportImages;
	private SportImage sportImage;
	private AsyncImageLoader loader;
	private AsyncImageLoader.CallBack callback;

	public void setSportImages(ArrayList<SportImage> sportImages)
	{
		// Turns null into an empty list, so getCount and the other members never see null.
		if (sportImages != null)
			this.sportImages = sportImages;
		else
			this.sportImages = new ArrayList<SportImage>();
	}

	public GgkImagesAdapter(Context context, ArrayList<SportImage> sportImages, final ListView listView)
	{
		setSportImages(sportImages);
		inflater = LayoutInflater.from(context);

		callback = new AsyncImageLoader.CallBack()
		{
			public void loaded(String path, Bitmap bitmap)
			{
				// A recycled row has a new tag, so a late bitmap for its old path finds no view
				// and is dropped.
				ImageView iv = (ImageView) listView.findViewWithTag(path);
				if (iv != null && bitmap != null)
				{
					iv.setImageBitmap(bitmap);
				}
			}
		};

		loader = new AsyncImageLoader(context, 1000, 3, callback);
	}

	public void update(ArrayList<SportImage> sportImages)
	{
		setSportImages(sportImages);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return sportImages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return sportImages.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return sportImages.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder; recycled rows reuse the
		// holder.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.main_page_ggk_frame_item, null);
			holder = new ViewHolder();
			holder.hotSportPic = (ImageView) convertView.findViewById(R.id.iv_hot_sport_pic);
			holder.hotRightBt = (ImageView) convertView.findViewById(R.id.iv_hot_sport_pic_hot);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取当前图片信息
		sportImage = sportImages.get(position);
		// 为控件设置他的ID用于回调函数
		holder.hotSportPic.setTag(sportImage.getImage());
		// 设置图片
		Bitmap bm = loader.loadImage(sportImage.getImage());

		// 如果在缓存找不到，则用默认的
		if (bm != null)
		{
			holder.hotSportPic.setImageBitmap(bm);
		}
		else
		{
			holder.hotSportPic.setImageResource(R.drawable.default_img_big);
		}

		SDLog.i("info", "是否是热点:"+sportImage.getIshot());
		// 是不是热点图片
		if (sportImage.getIshot().equals("1"))
		{
			SDLog.i("info", "显示图片");
			holder.hotRightBt.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.hotRightBt.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder
	{
		private ImageView hotSportPic;
		private ImageView hotRightBt;
	}
}
