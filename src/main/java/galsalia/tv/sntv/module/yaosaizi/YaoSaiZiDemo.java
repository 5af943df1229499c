/*
 * Runs a dice-cup game screen: the player covers the cup, shakes the phone or taps the shake
 * button, then opens the cup to see random dice and their total. The isOpen flag drives the cycle:
 * onCreate plays the opening animation and a looping hint, kouXiaSaiZhong closes the cup and
 * registers the shake sensor, and openSaiZhong rolls, shows the total, unregisters the sensor and
 * returns to the open state. Sensor shakes run a background thread that repeats the shake sound
 * and animation every 500 ms until shaking stops for 500 ms.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.HashMap;
import java.util.Random;

import galsalia.tv.sntv.framework.ShakeTools;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.view.HeadView;

public class YaoSaiZiDemo extends Activity implements View.OnClickListener {
	
	private ImageButton btn_open;				//打开
	private ImageButton btn_yao;				//摇
	private ImageView iv_saizhong;				//特效
	private ImageView iv_tishi_yao;				//摇的提示
	private Button btn_kouxia;					//扣下
	private TextView tv_user_tishi;				//点数
	private View v_saizi_num;					//骰子数
	
	private ShakeTools shake;					//摇一摇
	
	/**
	 * Number of dice in play, 1 to 5; sets how many of the five die images show and the range of
	 * the rolled total.
	 */
	private int saizi_num = 3;					//骰子数
	/**
	 * Set only by randomDian and shown as text when the cup opens.
	 */
	private int dian = 0;//骰子点数			//点数
	/**
	 * Starts false so the first reSetView plays the opening animation; closing the cup and
	 * toggling the dice-count panel are only allowed while it is true.
	 */
	private boolean isOpen = false;//是否开
	/**
	 * Keeps the hint animation looping; cleared when the cup closes, so the loop stops at the end
	 * of the current run.
	 */
	private boolean an_tishi;

	private Button[] btn_saizi_num;
	private ImageView[] iv_saizi;		//骰子
	private SoundPool sound_pool;		//音效池
	/**
	 * Keys 1 to 4 map to the sound IDs for the close, rolling, open and dice-change sounds, in
	 * that order.
	 */
	private HashMap<Integer, Integer> soundPoolMap;	//音效名称
	
	private HeadView hv;		//头部
	
	/**
	 * Created with the activity on the UI thread, so runnables the shake thread posts here run on
	 * the UI thread.
	 */
	private Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysz_demo);
		// Order matters: reSetView needs the views from initView, and shake() needs the ShakeTools
		// made in initView.
		initSound();
		initView();
		headView();
		reSetView();
		shake();
	}
	private void initSound(){
		// Up to three sounds can play at once on the music stream.
		sound_pool=new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap=new HashMap<Integer, Integer>();
		soundPoolMap.put(1, sound_pool.load(this, R.raw.ysz_close, 1));
		soundPoolMap.put(2, sound_pool.load(this, R.raw.ysz_saizi,1));
		soundPoolMap.put(3, sound_pool.load(this, R.raw.ysz_open,1));
		soundPoolMap.put(4, sound_pool.load(this, R.raw.ysz_change_saizi,1));
	}
	private void initView(){
		// The shake listener is attached later by shake(); the sensor is only registered once the
		// cup is closed.
		shake=new ShakeTools(this);
		shake.setListenerTime(100);
		shake.setVibrator(false);
		// One shared instance, so each new shake can cancel the pending stop with removeCallbacks.
		yaoRunnable=new YaoYiYaoRunnable();
		
		btn_open=(ImageButton)findViewById(R.id.ysz_demo_open);
		btn_open.setVisibility(View.INVISIBLE);
		btn_open.setOnClickListener(this);
		btn_yao=(ImageButton)findViewById(R.id.ysz_demo_yao);
		btn_yao.setVisibility(View.INVISIBLE);
		btn_yao.setOnClickListener(this);
		iv_saizhong=(ImageView)findViewById(R.id.ysz_demo_zhong);
		tv_user_tishi=(TextView)findViewById(R.id.ysz_demo_tishi);
		btn_kouxia=(Button)findViewById(R.id.ysz_demo_zhaozi);
		btn_kouxia.setOnClickListener(this);
		iv_tishi_yao=(ImageView)findViewById(R.id.ysz_demo_tishi_yao);
		
		iv_saizi=new ImageView[5];
		iv_saizi[0]=(ImageView)findViewById(R.id.ysz_demo_saizi1);
		iv_saizi[1]=(ImageView)findViewById(R.id.ysz_demo_saizi2);
		iv_saizi[2]=(ImageView)findViewById(R.id.ysz_demo_saizi3);
		iv_saizi[3]=(ImageView)findViewById(R.id.ysz_demo_saizi4);
		iv_saizi[4]=(ImageView)findViewById(R.id.ysz_demo_saizi5);
		// Only the first three die images start visible, matching the default of three dice.
		iv_saizi[3].setVisibility(View.INVISIBLE);
		iv_saizi[4].setVisibility(View.INVISIBLE);
		
		btn_saizi_num=new Button[5];
		btn_saizi_num[0]=(Button)findViewById(R.id.ysz_demo_1_saizi);
		btn_saizi_num[1]=(Button)findViewById(R.id.ysz_demo_2_saizi);
		btn_saizi_num[2]=(Button)findViewById(R.id.ysz_demo_3_saizi);
		btn_saizi_num[3]=(Button)findViewById(R.id.ysz_demo_4_saizi);
		btn_saizi_num[4]=(Button)findViewById(R.id.ysz_demo_5_saizi);
		
		for (int i = 0; i < btn_saizi_num.length; i++) {
			btn_saizi_num[i].setOnClickListener(this);
		}
		v_saizi_num=findViewById(R.id.ysz_demo_siazi_num_v);
	}
	private void headView(){
		hv=new HeadView((ViewGroup)findViewById(R.id.ysz_demo_head));
		hv.setTitle("摇骰子");
		hv.setRightButtonText("选择骰数");
		hv.setRightButtonBackgroundResource(R.drawable.right_button_for_four_words);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hv.setRightButtonVisibility(View.VISIBLE);
		hv.setRightButtonListener(new HeadView.OnEvent() {
			
			@Override
			public void onClick(View v) {
				// While the cup is closed this button does nothing.
				if(isOpen){
					if(v_saizi_num.getVisibility()==View.INVISIBLE){
						v_saizi_num.setVisibility(View.VISIBLE);
					}else{
						v_saizi_num.setVisibility(View.INVISIBLE);
					}
					
				}
			}
		});
	}
	/** 重置骰子数*/
	private void reSetSaiZi(){
		sound_pool.play(soundPoolMap.get(4), 1, 1, 0, 0, 1);
		// Shows the first saizi_num dice and hides the rest; with 2 dice, images 0 and 1 show and
		// 2 to 4 hide.
		for (int i = 0; i < iv_saizi.length; i++) {
			if(i<saizi_num){
				iv_saizi[i].setVisibility(View.VISIBLE);
			}else{
				iv_saizi[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	/** 重置骰子盅*/
	private void reSetView(){
		// At startup isOpen is false, so the opening animation plays; when reached from
		// openSaiZhong it is already true, so only the hint restarts.
		if(!isOpen){
			Animation an=AnimationUtils.loadAnimation(this, R.anim.ysz_saizhong);
			iv_saizhong.startAnimation(an);
		}
		isOpen=true;
		startTishi();
	}
	/** 扣下骰子盅*/
	private void kouXiaSaiZhong(){
		an_tishi=false;
		hv.setRightButtonTextColor(0xffb3b5b8);
		// Shakes are only detected while the cup is closed.
		shake.registerSensorListener();
		v_saizi_num.setVisibility(View.INVISIBLE);
		Animation an=AnimationUtils.loadAnimation(this, R.anim.ysz_saizhong_close);
		iv_saizhong.startAnimation(an);
		// Clears the previous total.
		tv_user_tishi.setText("");
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The shake button appears only once the closing animation has finished.
				btn_yao.setVisibility(View.VISIBLE);
			}
		});
		// Set at once, before the animation ends, so a second tap on the cover button is ignored.
		isOpen=false;
		iv_tishi_yao.setVisibility(View.INVISIBLE);
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
	}
	/** 提示 */
	private Animation.AnimationListener an_tishi_l=new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Starts a fresh hint animation and reattaches this listener, so the hint repeats
			// until an_tishi is false.
			if(an_tishi){
				Animation an=AnimationUtils.loadAnimation(YaoSaiZiDemo.this, R.anim.ysz_tishi);
				iv_tishi_yao.startAnimation(an);
				an.setAnimationListener(this);
			}
		}
	};
	/** 随机点数 */
	private void randomDian(){
		Random random=new Random();
		// Total rolled is saizi_num to 6*saizi_num, since nextInt(n*5+1) yields 0..n*5. With 3
		// dice that is 3..18.
		dian=random.nextInt(saizi_num*5+1)+saizi_num;
		// Every die starts at 1, so the faces begin summing to saizi_num, the least possible
		// total.
		int[] d=new int[saizi_num];
		int j=0;
		for (int i = 0; i < d.length; i++) {
			d[i]=1;
		}
		// Adds one pip to a random die per pass until the faces sum to dian. This ends because
		// dian is at most 6*saizi_num, so while the sum is below it some die is under 6.
		while (true) {
			int s=0;
			for (int i = 0; i < d.length; i++) {
				s+=d[i];
			}
			if(s==dian){
				break;
			}else{
				j=random.nextInt(saizi_num);
				// Steps forward, wrapping to 0, past dice already at 6; with 2 dice at [6,3] and
				// j=0, it moves to j=1.
				while(d[j]==6){
					j++;
					if(j==d.length){
						j=0;
					}
				}
				d[j]++;
			}
		}
		// Only the first saizi_num images get new faces; hidden ones keep their old image.
		for (int i = 0; i < d.length; i++) {
			setSaizi(iv_saizi[i], d[i]);
		}
	}
	/** 骰子表现 */
	private void setSaizi(ImageView iv,int dian){
		// Values outside 1 to 6 leave the image unchanged.
		switch (dian) {
		case 1:
			iv.setImageResource(R.drawable.ysz_s1);break;
		case 2:
			iv.setImageResource(R.drawable.ysz_s2);break;
		case 3:
			iv.setImageResource(R.drawable.ysz_s3);break;
		case 4:
			iv.setImageResource(R.drawable.ysz_s4);break;
		case 5:
			iv.setImageResource(R.drawable.ysz_s5);break;
		case 6:
			iv.setImageResource(R.drawable.ysz_s6);break;
		}
	}
	
	/** 提示摇 */
	private void startTishi(){
		iv_tishi_yao.setVisibility(View.VISIBLE);
		an_tishi=true;
		Animation an=AnimationUtils.loadAnimation(this, R.anim.ysz_tishi);
		iv_tishi_yao.startAnimation(an);
		// Attaching the shared listener keeps the hint looping while an_tishi stays true.
		an.setAnimationListener(an_tishi_l);
	}
	
	private YaoYiYaoThread yaoThread;
	private YaoYiYaoRunnable yaoRunnable;

	/** 摇 */
	private void shake(){
		shake.setOnShakeListener(new ShakeTools.OnShakeListener() {
			@Override
			public void OnShake() {
				// The lock pairs this check with the thread's own exit check, so at most one shake
				// thread runs at a time.
				synchronized(YaoSaiZiDemo.this){
					isYao=true;
					if(yaoThread==null){
						yaoThread=new YaoYiYaoThread();
						yaoThread.start();
					}
				}
				btn_yao.setVisibility(View.INVISIBLE);
				btn_open.setVisibility(View.INVISIBLE);
				// Each shake pushes the stop back: the stop runnable fires only after 500 ms with
				// no new shake. Shakes at 0 and 300 ms stop the thread around 800 ms, at its next
				// check.
				handler.removeCallbacks(yaoRunnable);
				handler.postDelayed(yaoRunnable, 500);
			}
		});
	}
	/**
	 * Written on the UI thread and read by the shake thread; volatile so the thread sees the stop.
	 */
	private volatile boolean isYao=false;
	//摇摇摇
	private void yaoyiyao() {
		btn_open.setVisibility(View.INVISIBLE);
		// Driven by the shake button: the sensor is off during this single animation and back on
		// at its end, with the open button shown.
		shake.unregisterSensorListener();
		sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
		Animation an = AnimationUtils.loadAnimation(YaoSaiZiDemo.this,
				R.anim.ysz_yaoyiyao);
		iv_saizhong.startAnimation(an);
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				btn_open.setVisibility(View.VISIBLE);
				shake.registerSensorListener();
			}
		});
		btn_yao.setVisibility(View.INVISIBLE);
	}

	
	/** 开 */
	private void openSaiZhong(){
		// The dice are rolled only when the cup opens, not while shaking.
		randomDian();
		hv.setRightButtonTextColor(0xffffffff);
		// Shakes are ignored while the cup is open.
		shake.unregisterSensorListener();
		btn_open.setVisibility(View.INVISIBLE);
		tv_user_tishi.setText(new StringBuilder().append(dian).append("点").toString());
		tv_user_tishi.setVisibility(View.VISIBLE);
		sound_pool.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);
		Animation an=AnimationUtils.loadAnimation(this, R.anim.ysz_saizhong);
		iv_saizhong.startAnimation(an);
		// Set before the end listener runs, so reSetView there skips the opening animation and
		// only restarts the hint.
		isOpen=true;
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				reSetView();
			}
		});
	}
	
	/** 摇一摇线程 */
	class YaoYiYaoThread extends Thread{
		@Override
		public void run() {
			sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
			SDLog.i("info", "摇 开始");
			while(true){
				// Cleared on exit, under the same lock as the shake check, so the next shake starts a fresh thread.
				synchronized(YaoSaiZiDemo.this){
					if(!isYao){
						yaoThread=null;
						break;
					}
				}
				sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
				// Animations must start on the UI thread, so each pass posts them through the
				// handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Animation an = AnimationUtils.loadAnimation(YaoSaiZiDemo.this,
								R.anim.ysz_yaoyiyao);
						iv_saizhong.startAnimation(an);
						an.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								btn_open.setVisibility(View.VISIBLE);
							}
						});
					}
				});
				try {
					// The 500 ms pause sets the pace of the repeats and how soon a stop is
					// noticed.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/** 摇一摇结束 */
	class YaoYiYaoRunnable implements Runnable{
		@Override
		public void run() {
			// The shake thread exits at its next check; each shake posts this with a 500 ms delay.
			isYao=false;
			SDLog.i("info", "摇 结束");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ysz_demo_open:
			openSaiZhong();
			break;
		case R.id.ysz_demo_yao:
			yaoyiyao();
			break;
		case R.id.ysz_demo_zhaozi:
			// Covering the cup is only allowed while it is open.
			if(isOpen){
				kouXiaSaiZhong();
			}
			break;
		case R.id.ysz_demo_1_saizi:
			// The panel holding these buttons is toggled only while the cup is open and is hidden
			// when the cup closes.
			saizi_num=1;
			reSetSaiZi();
			break;
		case R.id.ysz_demo_2_saizi:
			saizi_num=2;
			reSetSaiZi();
			break;
		case R.id.ysz_demo_3_saizi:
			saizi_num=3;
			reSetSaiZi();
			break;
		case R.id.ysz_demo_4_saizi:
			saizi_num=4;
			reSetSaiZi();
			break;
		case R.id.ysz_demo_5_saizi:
			saizi_num=5;
			reSetSaiZi();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops shake detection and frees the loaded sounds.
		shake.unregisterSensorListener();
		sound_pool.release();
	}
}
