/*
 * Shows one lesson's sentences for listening practice, one lesson number at a time. onCreate reads
 * the user name, password, book and lesson number from the intent and creates twenty reusable
 * sentence views. If a network is available, it starts a background GET through receive and
 * executeHttpGet. The body reaches the main thread through handler, which parses the JSON array
 * into the parallel lists and styles each sentence with its translation. button4 reveals and
 * speaks sentences in order by streaming audio from a remote speech URL built from the sentence
 * text, tapping a sentence replays it on a worker thread, and exhausting the sentences restarts
 * this activity with num1 incremented.
 */
package com.weltetec.wobdc1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class MainActivity3 extends ActionBarActivity implements OnClickListener {

	LinearLayout rvp, rvp1,nextbt;
	TextView  text1, text3,   idle1;
	LinearLayout.LayoutParams btnparm;
	Button button3, button4, button5;
	ScrollView svp, scrollView;
	SpannableStringBuilder style;
	// flag selects button5's branch: zero restarts the activity for the next lesson, and a
	// positive value appends the remaining sentences instead. num1 is the lesson number parsed
	// from the intent and sent to the server.
	int flag = 0,num1=0;

	Person person;
	String book1;
	// Incremented once per parsed JSON item in handler; bounds both the layout loop there and
	// button4's reveal sequence.
	int sentenceCount=0;
	
	// Index of the next sentence button4 will show and speak; it only grows, from 0 up to
	// sentenceCount.
	int playIndex=0;
	// Parallel lists filled by handler: list holds sentences, list1 their translations, list2 the
	// lesson name of each item, all sharing the same index.
	ArrayList list, list1, list2;
	// 屏幕宽度
	int width;
	int height,height1;
	// Shared by button4 on the main thread and MyListener1 worker threads; each replaces it with a
	// fresh instance before playing a new sentence.
	MediaPlayer mediaPlayer;
	// 每句话的文本
	TextView[] text2 = new TextView[20];
	// Resets the last one or two revealed sentences to black; it reads text2[playIndex-1], so it
	// expects playIndex to be at least 1.
	private Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
				Log.i("isplaying", "不再方音111");
				if(playIndex>1){
				text2[playIndex-2].setTextColor(Color.BLACK);
				}
				text2[playIndex-1].setTextColor(Color.BLACK);
			}
		
	};
	String words,words1;
	String response,response1;
	JSONObject jsonObject;
	// 判断网络连接是否可用
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when the connectivity service exists and its active network is present
		// and reports available; no active network gives false.
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
				return true;
		}
		return false;
	}
	// On the positive button, SDK versions above 10 finish this activity and open the general
	// settings screen, while older ones target the wireless settings component. The negative
	// button only dismisses, leaving the page without sentences.
	public void showSetNetworkUI(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// 判断手机系统的版本 即API大于10 就是3.0或以上版本
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									Settings.ACTION_SETTINGS);
							finish();
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
    }	
	// Created on the main thread, so its messages run there and may touch views. A null body, the
	// literal "null", or a body with no "[" is ignored.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			response = (String) msg.obj;
			// 可以直接将操作结果显示在UI界面上
			if (response != null && !response.equals("null") && response.indexOf("[") != -1) {
				// Keeps only the outermost bracketed part, e.g. "x[{...}]y" becomes "[{...}]", so
				// text around the JSON array is dropped.
				response = response.substring(response.indexOf("["),
						response.lastIndexOf("]") + 1);
				Log.i("response result", response);
				       // An empty array means the server has no sentences for this lesson number,
				       // so a non-cancelable dialog sends the user back to main2 with their
				       // credentials.
				       if(response.equals("[]")){
				  			 AlertDialog.Builder builder1=new AlertDialog.Builder(
									   MainActivity3.this);
									 builder1.setTitle("学习提示").setMessage("课文学习结束").setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											  Intent it=new Intent(MainActivity3.this,main2.class);
											  it.putExtra("name",person.name);
											  it.putExtra("psw",person.psw);
											  startActivity(it);
											  finish();

										   	}});
									 builder1.setCancelable(false);
									 builder1.show();
				       }else{	
				try {
					JSONArray jsonarray = new JSONArray(response);
					// Capped at the 20 preallocated views; further items in the array are dropped.
					int length = Math.min(jsonarray.length(), text2.length);
					list = new ArrayList();
					list1 = new ArrayList();
					list2 = new ArrayList();
					for (int i = 0; i < length; i++) {
						JSONObject item = jsonarray.getJSONObject(i);
						Log.i("response result111", item.getString("sentence"));
						String sentence = item.getString("sentence");
						String sentrans = item.getString("sentrans");
						String conname = item.getString("conname");
						list.add(sentence);// 获取例句
						list1.add(sentrans);// 获取释句
						list2.add(conname);// 获取课文名
						sentenceCount++;
						// The sentence and translation are joined by a blank line, and the first
						// newline splits the styling. For "Hi" and "你好" the text is "Hi\n\n  你好",
						// index is 2 and the length is 8, so 0–2 gets blue at 0.7 size and 2–8
						// gets red at 0.5 size.
						CharSequence text=	list.get(i).toString()+"\n\n"+"  "
								+list1.get(i).toString();
						SpannableStringBuilder style=new SpannableStringBuilder(text.toString());
						int index;
						int index1;
						index=text.toString().indexOf("\n",0);  
						index1=text.length();   
						style.setSpan(new ForegroundColorSpan(Color.BLUE),0,index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new RelativeSizeSpan(0.7f),0,index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new ForegroundColorSpan(Color.RED),index,index1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new RelativeSizeSpan(0.5f),index,index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						text2[i].setText(style);
						// The view id equals the list index, so MyListener1 can recover which
						// sentence to play from v.getId().
						text2[i].setId(i);
						text2[i].setOnClickListener(new MyListener1(
								MainActivity3.this));
					}
					// Replaces the placeholder header set by settext1 with the lesson name of the
					// first item.
					text1.setText(list2.get(0).toString());
					//动态创建每句文本的视图
					for (int i = 0; i < sentenceCount; i++) {
						// Each sentence view is 96% of the screen width with a left margin of 2%
						// of the width and a top margin of 2% of the height; on a 1080 px wide
						// screen that is 1036 px wide with a 21 px left margin.
						btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
								LayoutParams.WRAP_CONTENT);
						btnparm.setMargins((int) (width * 0.02),
								(int) (height * 0.02), 0, 0);
						text2[i].setBackgroundColor(Color.parseColor("#FFFFFF"));
						text2[i].setGravity(Gravity.LEFT);
						text2[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						text2[i].setTextColor(Color.BLACK);
						text2[i].setTag(12);
						rvp.addView(text2[i], btnparm);
							// Runs inside the loop, but the end result is the same: nextbt holds
							// only button5.
							nextbt.removeAllViews();
							nextbt.addView(button5);
							button5.setText("下一个");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				     }
			} 
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_main3);
		Intent intent = getIntent();
		person = new Person();
		person.name=intent.getStringExtra("name");
		person.psw = intent.getStringExtra("psw");
		book1=intent.getStringExtra("book1");
		String num2=intent.getStringExtra("num1");
		// Throws NumberFormatException if the "num1" extra is missing or not a decimal integer.
		num1=Integer.parseInt(num2);
		rvp = (LinearLayout) findViewById(R.id.rvp);
		rvp1 = (LinearLayout) findViewById(R.id.rvp1);
		svp = (ScrollView) findViewById(R.id.svp);
		nextbt = (LinearLayout) findViewById(R.id.nextbt);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);

		/********** 获取手机屏幕宽高 ***************/
		DisplayMetrics metric = new DisplayMetrics();
		// Screen size in pixels is read here because every layout params object below is derived
		// from width and height.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 宽度（PX）
		height = metric.heightPixels; // 高度（PX）


		// 创建 TextView 对象
		text1 = new TextView(this);
		// 创建 Button 对象
		button3 = new Button(this);
		text3 = new TextView(this);

		// 动态创建每句的文本视图
		for (int i = 0; i < 20; i++) {
			text2[i] = new TextView(this);
		}
		idle1 = new TextView(this);
		
		btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
				LayoutParams.MATCH_PARENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);

		// 定义mediaplayer
		mediaPlayer = null;
		mediaPlayer = new MediaPlayer();

		// 顺序学习的按钮点击处理
		button5.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Clicking this button always switches the scroll view background before choosing
				// a branch.
				svp.setBackgroundResource(R.drawable.beijing5);
				if(flag>0){
					// 创建剩余每句文本的视图
				for (int i = playIndex; i < sentenceCount; i++) {
					btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
							LayoutParams.WRAP_CONTENT);
					btnparm.setMargins((int) (width * 0.02),
							(int) (height * 0.02), 0, 0);
					text2[i].setBackgroundColor(Color.YELLOW);
					text2[i].setGravity(Gravity.LEFT);
					text2[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					text2[i].setTextColor(Color.BLACK);
					text2[i].setTag(12);
					rvp.addView(text2[i], btnparm);
					nextbt.removeAllViews();
					nextbt.addView(button5);
					button5.setText("下一个");	
				}
				flag++;
				}else{
					// Advances to the next lesson by restarting this activity with the same user
					// and book extras and num1 plus one; the new instance fetches its own
					// sentences.
					num1++;
					mediaPlayer.stop();
                	Intent it = new Intent();
                	it.setClass(MainActivity3.this, MainActivity3.class);
                	it.putExtra("name",person.name);
                	it.putExtra("psw", person.psw);
                	it.putExtra("book1", book1);
                	it.putExtra("num1",String.valueOf(num1));
                	finish();
                	startActivity(it);
				
				}
			}
		});

		button4.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// While sentences remain, each click reveals one; once playIndex reaches
				// sentenceCount, the else branch moves to the next lesson.
				if (playIndex < sentenceCount) {
					// A layout listener is added on every click; after each layout pass it posts a
					// scroll to the bottom so the newly added sentence comes into view.
					svp.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									svp.post(new Runnable() {
										// 滑至最底部
										public void run() {
											svp.fullScroll(ScrollView.FOCUS_DOWN);
										}
									});
								}
							});
					nextbt.removeAllViews();
					nextbt.addView(button4);
					button4.setText("下一句");
					if (playIndex > 0) {
							Thread.interrupted();
					}
					btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
							LayoutParams.WRAP_CONTENT);
					btnparm.setMargins((int) (width * 0.02),
							(int) (height * 0.02), 0, 0);
					text2[playIndex].setBackgroundColor(Color.WHITE);
					text2[playIndex].setGravity(Gravity.LEFT);
					text2[playIndex].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					text2[playIndex].setTextColor(Color.BLACK);
					text2[playIndex].setTag(12);
					// Adds the current sentence to the list shown on screen.
					rvp.addView(text2[playIndex], btnparm);
					// 开始播放顺序单词
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					// The audio address is the speech service URL with the raw sentence text
					// appended as the audio parameter.
					String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+list.get(playIndex).toString();
					Log.i("song", "点击网络放音" + song);
					try {
						mediaPlayer.setDataSource(song);
						mediaPlayer.setLooping(false);// 不循环
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();// 播放
							}
						});
						// prepareAsync keeps the network wait off the main thread; the prepared
						// listener above starts playback once buffering finishes.
						mediaPlayer.prepareAsync();// 准备
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Advanced after the request is issued, so the next click reveals and speaks
					// the following sentence.
					playIndex++;
				} else {
					// All sentences have been revealed, so the next lesson is loaded the same way
					// as in button5.
					num1++;
					mediaPlayer.stop();
                	Intent it = new Intent();
                	it.setClass(MainActivity3.this, MainActivity3.class);
                	it.putExtra("name",person.name);
                	it.putExtra("psw", person.psw);
                	it.putExtra("book1", book1);
                	it.putExtra("num1",String.valueOf(num1));
                	finish();
                	startActivity(it);
					button4.setText("下一步");
				}
			}
		});

		// 根据参数从web端读取当前课文句子
		String url = "http://www.lesson-server.example/app/wabdc/wabdc.php?"+"num1="+num1+"&user1="+person.name+"&book1="+book1;
		// Without a network, only the settings dialog appears and no request is sent.
		if (!isNetworkAvailable(this)) {
			showSetNetworkUI(this);
		} else {
			// Adds the header before the request starts, so a title is visible while the response
			// is pending.
			settext1();
			// The query carries the book, the user name and the current lesson number; handler
			// parses the response.
			String url1 = "http://www.lesson-server.example/app/wabdc/wasen1.php?"+"book1="+book1+
					"&user1="+person.name+"&num1="+num1;
			receive(url1);
		}
	}
	

	// Plays one fixed word using the blocking prepare(), so whichever thread calls it waits for
	// the network.
	private void startmusic() throws IllegalArgumentException, SecurityException,
    IllegalStateException, IOException {
		 if (mediaPlayer == null) {
             mediaPlayer = new MediaPlayer();
         }
         boolean isplay = false;
         try {
             isplay = mediaPlayer.isPlaying();
         } catch (IllegalStateException e) {
             isplay = false;
         }
         if (isplay) {
             mediaPlayer.stop();
             mediaPlayer.release();
         }
         
         mediaPlayer = null;
         mediaPlayer = new MediaPlayer();

         mediaPlayer.reset(); 
         mediaPlayer.setDataSource("https://dict.youdao.com/dictvoice?rate=4&le=auto&audio=good"); 
       
         mediaPlayer.prepare();
         mediaPlayer.start();
	}
	// 点击单句听读
	class MyListener1 implements OnClickListener {
		private Context context;
		private Thread thread;

		public MyListener1(Context context) {
			this.context = context;
		}
		/**
		 * Playback uses prepare(), which blocks on the network, so it runs on a new thread for
		 * each tap.
		 */
		@Override
		public void onClick(View v) {
			final int position = v.getId();
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Locking on the activity keeps two taps from interleaving their release and
					// recreation of the shared mediaPlayer.
					synchronized (MainActivity3.this) {
					try {
		                 if (mediaPlayer == null) {
		                     mediaPlayer = new MediaPlayer();
		                 }
		                 boolean isplay = false;
		                 try {
		                     isplay = mediaPlayer.isPlaying();
		                 } catch (IllegalStateException e) {
		                     isplay = false;
		                 }
		                 if (isplay) {
		                     mediaPlayer.stop();
		                 }
		                 mediaPlayer.release();
		                 mediaPlayer = null;
		                 mediaPlayer = new MediaPlayer();
		                 mediaPlayer.reset();
		                 // position comes from the tapped view's id, which handler set to the
		                 // sentence index.
		                 String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+list.get(position).toString();
		    			 mediaPlayer.setDataSource(song);
		                 mediaPlayer.prepare();
		                 mediaPlayer.start();	 					
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}		
					}
				}
			});
			thread.start();
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Each recognized item opens another screen with the user's credentials and finishes this one;
	// the hiserror screen receives only the name. Other ids fall back to the default handling.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// 根据具体的item id 实现所需的相关功能
		if (id == R.id.action_settings) {
			Intent it = new Intent(this, main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
		} else if (id == R.id.select_book) {

			Intent it = new Intent(this, BookSelect.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
		} else if (id == R.id.history) {
			Intent it = new Intent(this, MainHistory.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
		} else if (id == R.id.hiserror) {
			Intent it = new Intent(this, MainActivity4.class);
			it.putExtra("name", person.name);
			startActivity(it);
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}


	// Adds a bold, centered, green placeholder header to rvp1; handler later overwrites its text
	// with the lesson name.
	@SuppressWarnings("deprecation")
	public void settext1() {
		btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
				LayoutParams.WRAP_CONTENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
		text1.setTypeface(text1.getTypeface(), Typeface.BOLD);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		text1.setTag(1);
		text1.setText("课文听读");
		text1.setTextColor(Color.GREEN);
		rvp1.addView(text1, btnparm);
	}
	// Required by the OnClickListener interface on the activity; the buttons and sentence views
	// use their own listeners.
	@Override
	public void onClick(View v) {
		
	}
	/******************************************* 后台线程发送请求 *****************************************************/
	private void receive(final String path1) {

		// Runs the request off the main thread and passes the body to handler as msg.obj. An I/O
		// failure inside executeHttpGet yields null, which handler ignores.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String response = executeHttpGet(path1);
					Message msg = handler.obtainMessage();
					msg.obj = response;
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 请求至原网站获取json数据解析由上handler完成

	private String executeHttpGet(String path1) throws ClientProtocolException,
			IOException, JSONException {
		// Reads the whole body in 1024-character chunks until read returns -1, decoding with the
		// platform default charset. On IOException it prints the trace and returns null, skipping
		// close and disconnect.
		BufferedReader in = null;
		String result = null;
		try {
			URL url = new URL(path1);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setRequestMethod("GET");
			InputStream inputStream = con.getInputStream();
			in = new BufferedReader(new InputStreamReader(inputStream), 10240);// 读流
			StringBuilder returnEntity = new StringBuilder();
			char[] buf = new char[1024];
			int l = 0;
			do {
				l = in.read(buf, 0, buf.length); // 将数据读到缓存里
				if (l > 0) {
					String content = new String(buf, 0, l);
					returnEntity.append(content);// 将文本添加到数据单元
				}
			} while (l != -1);
			result = returnEntity.toString();
			in.close();
			con.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// Reads the stream line by line and appends "\n" after every line, so the result ends with a
	// newline even if the input did not.
	private String parseInfo(InputStream inStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inStream));
		StringBuilder response = new StringBuilder();
		String line = "";
		while ((line = reader.readLine()) != null)
			response.append(line + "\n");
		return response.toString();
	}
}
