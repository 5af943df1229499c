/*
 * Queues video uploads sent in as start commands, records each one in the upload table through
 * UploadDBTools, and sends them one at a time with the resumable uploader. startDownload packs the
 * file Uri, title and info into an intent. onStartCommand hands that intent to addDown, which
 * stores a row and calls uploadStar when no transfer is running. The resunIo field, guarded by the
 * service monitor, marks a running transfer. The upload callbacks clear resunIo, set the row state
 * and start the next row; a success also reports the video to the server.
 */
package galsalia.tv.sntv.module.uploadservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.qiniu.auth.AuthPolicy;
import com.qiniu.auth.Config;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.resumable.BlkputRet;
import com.qiniu.resumable.ResumableIO;
import com.qiniu.resumable.RputExtra;
import com.qiniu.resumable.RputNotify;
import com.qiniu.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import galsalia.tv.sntv.UploadData;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;

public class UploadService extends Service {
	
	public static final String ACTION_NAME= "action_type";
	public static final int ACTION_INVALID = 0x00;
	public static final int ACTION_ADD_UPLOAD = 0x01;
	
	private UploadDBTools db;
	
	private ResumableIO resunIo ;
	@Override
	public void onCreate() {
		super.onCreate();
		db = UploadDBTools.getObj(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY is returned only when the extras carry ACTION_NAME, even for an unknown
		// action; every other intent gets the default from Service.
		int ret = 0;
		if(intent == null ) ret = super.onStartCommand(intent, flags, startId) ;
		else{
			Bundle bd = intent.getExtras() ;
	    	if(bd == null) ret =super.onStartCommand(intent, flags, startId) ;
	    	else if(bd!=null && bd.containsKey(ACTION_NAME)){
	    		int action = bd.getInt(ACTION_NAME, 0) ;
	    		switch(action){
	    		case ACTION_ADD_UPLOAD:
	    			addDown(bd) ;
	    			break;
	    		default:
	    				break ;
	    		}
	    		ret= START_STICKY ;
	    	}else ret= super.onStartCommand(intent, flags, startId) ;
		}
        return  ret;
    }
	
	private void addDown(Bundle bd){
		Uri path = (Uri)bd.get("path") ;
		String file_name = bd.getString("file_name") ;
		String info = bd.getString("info") ;
		
		// The path check stops a repeat request for the same file from adding a second row, but
		// that request can still start an upload below.
		if(!db.isUpload(path.getPath()) ){
			UploadData data = new UploadData();
			data.setBlok(0);
			data.setFileSize(Utils.getSizeFromUri(this, path) );
			data.setInfo(info) ;
			data.setPath(path.getPath()) ;
			data.setProgress(0) ;
			data.setReadLength(0);
			data.setTitle(file_name) ;
			data.setVid(-1);
			data.setKey(galsalia.tv.sntv.tools.Utils.getVideoKey(this));
			
			// The duration comes from preparing a MediaPlayer on the Uri and is stored as text in
			// milliseconds; if any of the caught exceptions is thrown, the time stays unset and
			// the player is still released.
			MediaPlayer mp = new MediaPlayer();
			try {
				mp.setDataSource(this, path); 
				mp.prepare();
				data.setVtime(mp.getDuration()+"");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mp.release();
			
			// A row added while another upload runs is stored as 2. It waits for the running
			// upload to end and pick it up.
			if(resunIo==null) data.setIsDone(0);
			else{
				data.setIsDone(2) ;
			}
			
			
			db.instalUpload(data) ;
		}
		// Locks the same monitor the upload callbacks use, so this null check and the assignment
		// inside uploadStar cannot interleave with a callback clearing resunIo.
		synchronized (this) {
			if(resunIo == null) uploadStar(path);
		}
	
	}
	
	private void uploadStar(final Uri path){
		final ResumableIO io = new ResumableIO();
		// Set on the calling thread before the worker starts, so requests that arrive meanwhile
		// already see a running transfer.
		resunIo = io;
		new Thread(){
			@Override
            public void run() {
				UploadData data ;
				if(path!=null&&!path.equals("")){
					data = db.queryDataByPath(path.getPath()) ;
				}else{
					data = db.queryUnDoneData();
				}
				if(data!=null){
					// 0: uploading, 1: uploaded, 2: failed
					db.updateDone(path.getPath(), 0);
					
					AuthPolicy auth =new AuthPolicy(Config.SCOPE_AUDIO, 3600L);
					auth.setAsyncOpsVideoFormatKey(data.getKey()) ;
					SDLog.i("info", "test key = "+data.getKey()) ;
					
					final String uptoken = auth.makeAuthTokenString() ;
					io.putFile(UploadService.this, uptoken,data.getKey(), Uri.fromFile(new File(data.getPath())),
							getPutExtra(data.getPath()), new JSONObjectRet() {
								
								@Override
								public void onFailure(Exception ex) {
									synchronized (UploadService.this) {
									resunIo= null;
									db.updateDone(path.getPath(), 2) ;
									// The failed row waits as 2 again, so the chain goes on with
									// the row after it; rows that wait behind it come later.
									ArrayList<UploadData> undone = db.queryAllUnDoneData() ;
									// The loop stops at size - 1 so that get(i + 1) stays in
									// range; if the failed row is last in the list, or not in it,
									// no further upload starts.
									for(int i = 0; i < undone.size() - 1; i++){
										if(undone.get(i).getPath().equals(path.getPath())){
											uploadStar(Uri.parse(Uri.decode(undone.get(i + 1).getPath()))) ;
											break ;
										}
									}
									}
								}
								
								@Override
								public void onSuccess(JSONObject obj) {
									
									SDLog.i("info", "上传成功");
									synchronized (UploadService.this) {
									resunIo= null;
									db.updateDone(path.getPath(), 1) ;
									
									upLoadVideoToService(path.getPath()) ;
									// The next pending row comes from queryUnDoneData; its stored
									// path is decoded and parsed back into a Uri before the chain
									// goes on.
									UploadData d = db.queryUnDoneData() ;
									if(d!=null){
										uploadStar(Uri.parse(Uri.decode(d.getPath()))) ;
									}
									}
								}
							});
				}
			}
		}.start();
	}
	
	private void upLoadVideoToService(final String path){
		new Thread(){
			public void run() {
				int count = 0 ;
				// Each failed report raises count, and the loop breaks once count passes 3, so the
				// server is asked at most four times: fail 1, fail 2, fail 3, fail 4, stop.
				while(!new ServerAPI(UploadService.this).uploadLoacalVideoInfo(path)){
					count +=1 ;
					if(count > 3){
						break;
					}
				}
			};
		}.start();
	}
	
	private RputExtra getPutExtra(final String path){
		
		final long fsize = Utils.getSizeFromUri(this, Uri.fromFile(new File(path)));
		
		RputExtra extra = new RputExtra(Config.SCOPE_AUDIO);
		extra.notify = new RputNotify() {

			// Bytes confirmed so far; onNotify is synchronized so that block notices add to this
			// total one at a time.
			long uploaded = 0;
			
			@Override
			public synchronized void onNotify(int blkIdx, int blkSize, BlkputRet ret) {
				uploaded += blkSize;
				// The percentage uses the file size read before the upload: with fsize 10,000,000
				// and two blocks of 4,194,304, progress reads 41 and then 83.
				int progress = (int)(uploaded * 100/fsize);
				db.updateProgress(path, progress) ;
				SDLog.i("info","progress"+progress);
			}
		};
		
		return extra ;
	}
	

	
	/**
	 * These extra keys must match the ones addDown reads: path as a Uri, and file_name and info as
	 * strings.
	 */
	public static void startDownload(Context context,Uri path,String file_name,String info){
		Intent intent = new Intent(context,UploadService.class) ;
		intent.putExtra(UploadService.ACTION_NAME, UploadService.ACTION_ADD_UPLOAD) ;
		intent.putExtra("path", path) ;
		intent.putExtra("file_name", file_name) ;
		intent.putExtra("info", info) ;
		context.startService(intent) ;
	}
}
