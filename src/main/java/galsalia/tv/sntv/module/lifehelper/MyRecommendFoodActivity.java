/*
 * Runs a form for recommending a food shop: four text fields plus up to three photo slots, sent to
 * the server in one upload. Tapping a slot records its number in num and its view in iv_pic, then
 * opens a dialog to take a photo, pick one from the gallery, or clear the slot. onActivityResult
 * decodes the picture, writes a JPEG copy into the image cache directory, and stores that copy's
 * path in loadPic. It then posts to handler, which shows the bitmap in iv_pic and saves the path
 * in map under num. Submit checks login and each field, gathers the non-empty slot paths, builds
 * obj, and uploads on a background thread whose outcome comes back through handler.
 */
package galsalia.tv.sntv.module.lifehelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.PictureShowUtils;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.LoginDialog;

/*
 * 我要推荐美食
 * */
@SuppressLint("UseSparseArrays")
public class MyRecommendFoodActivity extends Activity{
	/**
	 *view 
	 */
	private ImageView iv_pic;
	private TextView tvTitle;
	private EditText etShopName,etAddr,etFavFood,etReason;
	private Button btSumbit,btRight,btNewsPhone,btNewsCamera,
					btNewsPhoneDelete,btNewsCameraDelete,
					btNewsPicDelete;
	private Dialog mDialog;
	/**
	 * layout
	 */
	private ImageButton ivLeft;
	private ImageView iv_pic_1,iv_pic_2,iv_pic_3;
	/**
	 * data
	 */
	private ServerAPI api;
	/**
	 * Collects the request fields across submit taps and is replaced only after a successful send,
	 * so keys written by a failed or rejected attempt stay until overwritten.
	 */
	private JSONObject obj;
	private SharePref pref;
	private String uid,userName;
	/**
	 * tools
	 */
	private Dialog dialog,dialogDelete;
	private LoginDialog loginDialog;
	private Toast toast;
	/**
	 * show photo
	 */
	private String picName ;
	/**
	 * The most recently decoded picture, handed from onActivityResult to handler, which displays
	 * it.
	 */
	private Bitmap bitmap;
	private FileOutputStream out;
	/**
	 * Path of the cache JPEG copy for the slot being edited; handler copies it into map.
	 */
	private String loadPic;
	private ArrayList<String> pathLists;
	/**
	 * Slot number 1 to 3, set by the slot tap listeners and used by handler and the clear button
	 * as the key into map.
	 */
	private int num;

	/**
	 * constant
	 */
	public static final int NONE = 0;
	/**
	 * Request codes passed to startActivityForResult and compared in onActivityResult; the slot
	 * dialog launches the PHOTOHRAPHDEL and ALAUMDEL variants.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOHRAPHDEL = 2;
	public static final int ALAUM = 3;
	public static final int ALAUMDEL = 6;
	/**
	 * Message codes for handler. They share the int space with the request codes above without
	 * clashing, because they travel on a different channel.
	 */
	private final int UPDATE_PHOTO=3;
	private final int UPDATE_PHOTO_DEL=5;
	private final String IMAGE_UNSPECIFIED = "image/*";
	private final int IMAGE_COUNT = 4;  
	/**
	 * Folder on external storage for full camera shots, resolved once when the activity object is
	 * built.
	 */
	private final String IMAGE_TEMP=Environment.getExternalStorageDirectory()+"/"+"SNTV2/";
	
	/**
	 * Maps slot number to the cached photo path, with "" meaning an empty slot; setupView and
	 * initializeData always seed keys 1 to 3, so get never returns null for a slot.
	 */
	private Map<Integer, String> map = null ;
	/**
	 * Photo files attached to the upload, rebuilt from map on each submit.
	 */
	private File[] file=null;
	
	private final int SEND_FOOD_SUCCESS=10;//推荐成功
	private final int SEND_FOOD_FAIL=11;//推荐失败

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hao_chi_zui_my_recommend_food);
		setupView();
		addListener();
	}
	
	/**
	 * Created on the main thread, so its messages run there; both the upload thread and
	 * onActivityResult report through it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the picture in the last tapped slot's view and records its path under the same
			// num, keeping the tapped slot and the returned picture paired.
			case UPDATE_PHOTO_DEL://显示选中的图片
				if(bitmap != null){
					iv_pic.setScaleType(ScaleType.FIT_XY);
					iv_pic.setImageBitmap(bitmap);
					map.put(num, loadPic);
				}

				break;
			case SEND_FOOD_SUCCESS:
				toast.setText("推荐美食成功");
				toast.show();
				// A fresh object keeps the next recommendation from carrying over this one's keys.
				obj = new JSONObject();
				// mDialog was shown by showDialog when submit began, so both outcomes close it.
				mDialog.dismiss();
				initializeData();//清空编辑框
				break;
			case SEND_FOOD_FAIL:
				toast.setText("推荐失败,请稍后提交");
				toast.show();
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 清空编辑框和图片
	 */
	private void initializeData() {
		etShopName.setText("");
		etAddr.setText("");
		etFavFood.setText("");
		etReason.setText("");
		//---------
		etShopName.setText("");
		iv_pic_1.setImageResource(R.drawable.news_add_pic);
		iv_pic_2.setImageResource(R.drawable.news_add_pic);
		iv_pic_3.setImageResource(R.drawable.news_add_pic);
		// Putting "" back for all three slots empties them, so the next submit needs new photos.
		map = new HashMap<Integer, String>();
		map.put(1, "");
		map.put(2, "");
		map.put(3, "");
		file = null;
	}


	private void setupView() {
		//1.layout
		ivLeft = (ImageButton) findViewById(R.id.center_view_head_left_btn_myaccount_top);
		btRight = (Button) findViewById(R.id.center_view_head_right_btn_myaccount_top);
		// 8 is the value of View.GONE, which hides the right header button entirely.
		btRight.setVisibility(8);
		tvTitle = (TextView) findViewById(R.id.center_view_head_title_myaccount_top);
		tvTitle.setText("我要推荐");
		etShopName = (EditText) findViewById(R.id.iv_my_fav_shop_name_et);
		etAddr = (EditText) findViewById(R.id.iv_my_fav_address_et);
		etFavFood = (EditText) findViewById(R.id.iv_my_fav_most_love_et);
		etReason = (EditText) findViewById(R.id.iv_my_fav_reason_et);
		iv_pic_1 = (ImageView) findViewById(R.id.iv_my_fav_img_1);
		iv_pic_2 = (ImageView) findViewById(R.id.iv_my_fav_img_2);
		iv_pic_3 = (ImageView) findViewById(R.id.iv_my_fav_img_3);
		btSumbit = (Button) findViewById(R.id.iv_my_fav_sumbit_bt);
		//2.data
		obj = new JSONObject();
		api = new ServerAPI(this);
		pref = new SharePref(this);
		// One Toast is reused; each setText then show replaces the message instead of queueing a
		// new toast.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	
		map = new HashMap<Integer, String>();
		map.put(1, "");
		map.put(2, "");
		map.put(3, "");
	}

	private void addListener() {
		btSumbit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user who is not logged in gets a LoginDialog instead, and nothing is validated
				// or sent.
				if(pref.getLogin()){
					// The waiting dialog appears first, so every validation failure below
					// dismisses it before returning.
					showDialog();
					// Fields are trimmed and checked in order: name, address, signature dish (key
					// "info"), reason. The first empty one shows its toast and ends the tap, so
					// whitespace-only input counts as empty.
					if(etShopName.getText().toString().trim().length() != 0 && etShopName.getText().toString().trim() != null){
						try {
							obj.put("name", etShopName.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}else{
						toast.setText("请输入店名");
						toast.show();
						mDialog.dismiss();
						return;
					}
					if(etAddr.getText().toString().trim().length() != 0 && etAddr.getText().toString().trim() != null){
						try {
							obj.put("address", etAddr.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}else{
						toast.setText("请输入地址");
						toast.show();
						mDialog.dismiss();
						return;
					}
					if(etFavFood.getText().toString().trim().length() != 0 && etFavFood.getText().toString().trim() != null){
						try {
							obj.put("info", etFavFood.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}else{
						toast.setText("请输入招牌菜");
						toast.show();
						mDialog.dismiss();
						return;
					}
					if(etReason.getText().toString().trim().length() != 0 && etReason.getText().toString().trim() != null){
						try {
							obj.put("reason", etReason.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}else{
						toast.setText("请输入推荐理由");
						toast.show();
						mDialog.dismiss();
						return;
					}
					file =null;
					pathLists = new ArrayList<String>();
					// Only non-empty slots are collected, in slot order. Photos in slots 1 and 3
					// give a two-element file array: slot 1, then slot 3.
					if(map.get(1) != null && map.get(1).length() > 0){
						pathLists.add(map.get(1));
					}
					if(map.get(2) != null && map.get(2).length() > 0){
						pathLists.add(map.get(2));
					}
					if(map.get(3) != null && map.get(3).length() > 0){
						pathLists.add(map.get(3));
					}
					// With no photo the upload is refused below; at least one slot must be filled.
					if( pathLists !=null && pathLists.size() > 0){
						file = new File[pathLists.size()];
						for(int i=0; i< pathLists.size(); i++){
							File f = new File(pathLists.get(i));
							file[i] = f ;
						}
						uid = pref.getUid();
						userName = pref.getUserName();
						
						// uname is the stored user name when non-empty; otherwise it is the
						// account string with its first seven characters dropped and trimmed, so
						// "abcdefg12345" becomes "12345".
						if(userName != null && userName.length() > 0){
							try {
								obj.put("uname", userName);
							} catch (JSONException e) {
								e.printStackTrace();
							}							
						}else{
							try {
								obj.put("uname", pref.getAccount().substring(7, pref.getAccount().length()).trim());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						try {
							// Appending "" turns uid into a String before it is stored.
							obj.put("uid", uid+"");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						new Thread(){
							@Override
							public void run() {
								String news_Str;
								try {
									// This runs off the main thread because it uploads over the
									// network. Results go back through handler so the toast and
									// dialog are touched on the main thread. A "1" result is
									// success; any other result, or an exception, is a failure.
									news_Str = api.doMyRecommendRood(obj,file,null);
					    			// 把返回的字符串转为一个jason对象去判断
						    			String news_ResultStr = api.parseFeedback(news_Str);
						    			if(news_ResultStr.equals("1")){
						    				handler.sendEmptyMessage(SEND_FOOD_SUCCESS);
						    			} else {
						    				handler.sendEmptyMessage(SEND_FOOD_FAIL);
						    			}
								} catch (HttpException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(SEND_FOOD_FAIL);
								} catch (IOException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(SEND_FOOD_FAIL);
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(SEND_FOOD_FAIL);
								}
							}
						}.start();
					}else{
						toast.setText("请上传美食照片");
						toast.show();
						mDialog.dismiss();
						return;						
					}
				}else{
					loginDialog = new LoginDialog(MyRecommendFoodActivity.this);
					loginDialog.showDialog("您未登录，请登录后参与");
				}
			}
		});
		
		ivLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		iv_pic_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// num and iv_pic are set before the dialog opens, so whatever picture comes back
				// later lands in this slot.
				num =1;
				iv_pic = iv_pic_1;
				// dialogDelete must run first, because getPictureDelete looks up its buttons
				// inside that dialog; each tap re-attaches the listeners, replacing the previous
				// ones.
				dialogDelete();
				getPictureDelete();
				
			}
		});
		iv_pic_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					num =2;
					iv_pic = iv_pic_2;
					dialogDelete();
					getPictureDelete();
			}
		});
		iv_pic_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				num =3;
				iv_pic = iv_pic_3;
				dialogDelete();
				getPictureDelete();
			}
		});
	}
	
	//------------------------------------------------------------------
	protected void dialog() {
		// Built on first call and reused afterwards; the dismiss area closes it.
		if(dialog == null){
			dialog = new Dialog(this,  1);
			dialog.setContentView(R.layout.news_frame_choose_dialog);
			dialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
			LinearLayout  chooseDismiss=(LinearLayout) dialog.findViewById(R.id.news_frame_choose_dismiss);
			chooseDismiss.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});	
		}
		dialog.show();
	}
	/**
	 * Needs dialog() to have run, because its buttons are looked up inside that dialog.
	 */
	private void getPicture() {
		btNewsCamera = (Button) dialog.findViewById(R.id.bt_news_get_pic_from_camera);
		btNewsPhone = (Button) dialog.findViewById(R.id.bt_news_get_pic_from_phone);
		btNewsCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Names the file after the time to the second, with kk being the 1 to 24 hour, so
				// two shots in the same second get the same name.
				picName = IMAGE_TEMP+DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
				Intent intent_c = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent_c.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(picName)));  
				startActivityForResult(intent_c,PHOTOHRAPH);
				dialog.dismiss();
				}
		});
	}	
	//-----------------------------------------------------------------
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data){
		ContentResolver resolver = getContentResolver(); 
		 // NONE equals Activity.RESULT_CANCELED (0), so a cancelled camera or picker does nothing.
		 if(resultCode != NONE)  {  
			//拍照
	            if(requestCode==PHOTOHRAPH){  
	            	
                    try {  
                         // Adds the camera file to the system image store so it shows up in the
                         // gallery.
                         MediaStore.Images.Media.insertImage(resolver,picName,new File(picName).getName(), null);     
                         
                    } catch (FileNotFoundException e) {  
                    	e.printStackTrace();  
                    }  
                    
                    bitmap = PictureShowUtils.getImage(picName,600);//加载大图
                    // The cache copy keeps the camera file's name; its path, not the full-size
                    // shot, is what gets uploaded.
                    String picName_a = Utils.DIR_CACHE_IMAGE+new File(picName).getName();
                    try {
						out = new FileOutputStream(new File(picName_a));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
                    loadPic = picName_a;
                     handler.sendEmptyMessage(UPDATE_PHOTO); 
                 }
			//******************************************************
            if(requestCode==PHOTOHRAPHDEL){  
            	
                    try {  
                         MediaStore.Images.Media.insertImage(resolver, picName, new File(picName).getName(), null);            
                    } catch (FileNotFoundException e) {  
                    	e.printStackTrace();  
                    }  
                    
                    bitmap = PictureShowUtils.getImage(picName,600);
                    // On any write error this branch returns before posting, so the slot keeps its
                    // previous picture.
                    String picName_a = Utils.DIR_CACHE_IMAGE+new File(picName).getName();
                    try {
						out = new FileOutputStream(new File(picName_a));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
                    loadPic = picName_a;
                     handler.sendEmptyMessage(UPDATE_PHOTO_DEL); 
                    	
                 }
			//*****************************************************************************************************
                if (data != null) {  
                     if(requestCode==ALAUM){//打开相册返回   
                           Uri originalUri = data.getData();           //获得图片的uri   
                           try {   
                                // This bitmap is replaced a few lines down by the one decoded from
                                // the file path, which is the one shown and cached.
                                bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);   //显得到bitmap图片                           
                                String[] proj = { MediaStore.Images.Media.DATA };//这里开始的第二部分，获取图片的路径：   
                                // Resolves the picked URI to a file path through the image DATA
                                // column, so getImage can read the file directly.
                                Cursor cursor = managedQuery(originalUri, proj, null, null, null);   
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
                                cursor.moveToFirst();   
                                String path_a = cursor.getString(column_index); //获取照片路径
                                String path = Utils.DIR_CACHE_IMAGE+new File(path_a).getName();
                                bitmap= PictureShowUtils.getImage(path_a, 600);
                                try {
            						out = new FileOutputStream(new File(path));
            					} catch (FileNotFoundException e) {
            						e.printStackTrace();
            					}
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
   								loadPic = path;
   								handler.sendEmptyMessage(UPDATE_PHOTO);
                           } catch (FileNotFoundException e) {   
                                e.printStackTrace();   
                           } catch (IOException e) {   
                                e.printStackTrace();   
                           }
                     }     
                     if(requestCode==ALAUMDEL){//打开相册返回   
                         Uri originalUri = data.getData();           //获得图片的uri   
                         try {   
                              bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);   //显得到bitmap图片                           
                              String[] proj = { MediaStore.Images.Media.DATA };//这里开始的第二部分，获取图片的路径：   
                              Cursor cursor = managedQuery(originalUri, proj, null, null, null);   
                              int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
                              // With no cursor row or no path the result is dropped quietly and
                              // the slot is unchanged.
                              if(!cursor.moveToFirst()){
                            	  return;
                              }
                              String path_a = cursor.getString(column_index); //获取照片路径
                              if(path_a == null){
                            	  return;
                              }
                              // The cache copy reuses the picked file's name inside
                              // Utils.DIR_CACHE_IMAGE.
                              String path = Utils.DIR_CACHE_IMAGE+new File(path_a).getName();
                              bitmap= PictureShowUtils.getImage(path_a, 600);
                              try {
          						out = new FileOutputStream(new File(path));
          						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
          						out.close();
          					} catch (FileNotFoundException e) {
          						e.printStackTrace();
          						return;
          					}
 								loadPic = path;
 								handler.sendEmptyMessage(UPDATE_PHOTO_DEL);
                         } catch (FileNotFoundException e) {   
                              e.printStackTrace();   
                         } catch (IOException e) {   
                              e.printStackTrace();   
                         }
                   }
                   super.onActivityResult(requestCode, resultCode, data);   
                 }
		 }
	 }
	//--------------------------------------------------------------------------
	/**
	 * 图片操作对话框(去除和更换)
	 */
	protected void dialogDelete() {
		// Built on first call and reused; tapping its dismiss area closes it without touching the
		// slot.
		if(dialogDelete == null){
			dialogDelete = new Dialog(this,  1);
			dialogDelete.setContentView(R.layout.news_frame_choose_dialog_delete);
			dialogDelete.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
			LinearLayout  chooseDismissDelete=(LinearLayout) dialogDelete.findViewById(R.id.news_frame_choose_dismiss_delete);
			chooseDismissDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogDelete.dismiss();
				}
			});	
		}
		dialogDelete.show();
	}
	private void getPictureDelete() {
		btNewsCameraDelete = (Button) dialogDelete.findViewById(R.id.bt_news_get_pic_from_camera_delete);
		btNewsPhoneDelete = (Button) dialogDelete.findViewById(R.id.bt_news_get_pic_from_phone_delete);
		btNewsPicDelete = (Button) dialogDelete.findViewById(R.id.bt_news_pic_delete);
		btNewsCameraDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same timestamped naming as the plain camera button, but it uses the request code
				// that makes handler fill the tapped slot.
				picName = IMAGE_TEMP+DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
				Intent intent_c = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent_c.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(picName)));  
				startActivityForResult(intent_c,PHOTOHRAPHDEL);
				dialogDelete.dismiss();
				}
		});		
		btNewsPhoneDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
            	Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);   
                 getAlbum.setType(IMAGE_UNSPECIFIED);   
                 startActivityForResult(getAlbum, ALAUMDEL);  
                 dialogDelete.dismiss();
			}
		});
		btNewsPicDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//恢复当前位置的默认图片
				iv_pic.setImageResource(R.drawable.news_add_pic);
				map.put(num, "");
				dialogDelete.dismiss();				
			}
		});	
	}
	
	private void showDialog() {
		// Created once and reused for every submit; handler dismisses it when the upload ends.
		if(mDialog == null){
			mDialog = new Dialog(this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//onresume   友盟统计
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below so the analytics session follows the activity's
		// visible lifetime.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
}
