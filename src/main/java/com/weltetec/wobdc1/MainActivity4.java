/*
 * Shows a list of entries fetched from a server for the user named in the launching intent, under
 * a title heading. onCreate builds the views and checks connectivity. It then either offers
 * network settings or adds the title and starts a background GET. The worker thread hands the
 * response body to `handler` on the main thread. `handler` trims the body to its JSON array and
 * either shows an empty-list dialog or fills up to 50 preallocated rows. Tapping a row opens
 * MainActivity5 with that entry's "cc" value, and menu items switch to other screens, closing this
 * one.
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

@SuppressLint({ "HandlerLeak", "NewApi" }) public class MainActivity4 extends ActionBarActivity implements View.OnClickListener{

	LinearLayout rvp;
	LinearLayout.LayoutParams btnparm;
	TextView text1, text2[], text3, idle1;
	Button button3, button4, button5;
	int width, height;
	MediaPlayer mediaPlayer;
	String response;
	String wordsText, book1;
	ArrayList list, list1, list2;
	int flag = 0;
	int num = 0;
	int itemCount = 0;
	int spareCount = 0;
	int lastIndex = 0;
	int spareHeight;
	ScrollView scrollView;
	JSONObject jsonObject;
	String responseBody;
	LinearLayout rvp1;
	Person person;
	SpannableStringBuilder style;
	LinearLayout nextbt;
	
	String words;
	private Handler colorResetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("isplaying", "不再方音111"); 
			text2[lastIndex-1].setTextColor(0xff000000);
			if(lastIndex > 1)
				text2[lastIndex-2].setTextColor(0xff000000);
		}
	};
	
	// 验证网络是否畅通
	public static boolean isNetworkAvailable(Context context) {
		// Uses the application context so the lookup does not depend on this activity. It returns
		// true only when a connectivity manager exists and its active network reports itself
		// available; no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		}
		return false;
	}
	
	// 进入网络连接设置界面
	public void showSetNetworkUI(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示")
		.setMessage("网络连接不可用,是否进行设置?")
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// 先判断系统版本
				if(Build.VERSION.SDK_INT > 10) {
				  // 3.0以上打开设置界面
				  intent = new Intent(Settings.ACTION_SETTINGS);
				  MainActivity4.this.finish();
				} else {
				  intent = new Intent();
				  ComponentName component = new ComponentName("com.android.settings",
				  "com.android.settings.WirelessSettings");
				  intent.setComponent(component);
				  intent.setAction("android.intent.action.VIEW");
				}
				context.startActivity(intent);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main4);
		Intent intent = getIntent();
		person = new Person();
		person.name = intent.getStringExtra("name");
		
		rvp = (LinearLayout) findViewById(R.id.rvp);
		rvp1 = (LinearLayout) findViewById(R.id.rvp1);
		ScrollView view = (ScrollView) findViewById(R.id.svp);
		nextbt = (LinearLayout) findViewById(R.id.nextbt);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;  	// 屏幕宽度（像素）
		height = metric.heightPixels;  // 屏幕高度（像素）
		
		text1 = new TextView(this);
		button3 = new Button(this);
		text3 = new TextView(this);			
		// Rows are created up front, so the response handler caps the number of displayed entries
		// at this array's length.
		text2 = new TextView[50];
		for(int i = 0; i < 50; i++) {
			text2[i] = new TextView(this);
		}
		idle1 = new TextView(this);
		// Width is 96% of the screen with a 2% left margin, which centres the row; e.g. a
		// 1080-pixel screen gives a width of 1036 and a margin of 21. The top margin is 2% of
		// screen height.
		btnparm = new LinearLayout.LayoutParams((int)(width*0.96), LinearLayout.LayoutParams.MATCH_PARENT);
		btnparm.setMargins((int)(width*0.02), (int)(height*0.02), 0, 0);		
		mediaPlayer = null;
		mediaPlayer = new MediaPlayer();
		// When offline, no request is made, and the list only loads if the activity is started
		// again.
		if(!isNetworkAvailable(this)) {
			// 显示提示设置网络的对话框
			showSetNetworkUI(this);
		} else {
			settext1();
			// The user name is appended to the query string as is, without encoding.
			String path = "http://wordstudy.example/app/wrword1.php?user1=" + person.name;
			receive(path);
		}
	}

	private void startmusic() throws IllegalArgumentException, SecurityException,
	IllegalStateException, IOException{
		if (mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
		}
		boolean isPlaying;
		// isPlaying throws IllegalStateException on a player in an error or released state; that
		// case is treated as not playing.
		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch(IllegalStateException e) {
			isPlaying = false;
		}
		if (isPlaying){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// The old player is stopped and released only if it was playing, and a fresh one always
		// replaces it. prepare() is the blocking variant, so it waits for the stream before
		// start().
		mediaPlayer = null;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setDataSource("https://dict.youdao.com/dictvoice?rate=4&le=auto&audio=good");// 设置数据源 
		mediaPlayer.prepare();//准备播放 
		mediaPlayer.start();//开始播放 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_settings) {
			// Every menu branch passes the user name (and, for the first three, psw) to the next
			// screen and finishes this one, so back navigation does not return here.
			Intent it = new Intent(this, main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}
		
		if(id == R.id.select_book) {
			Intent it = new Intent(this, BookSelect.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}
		
		if(id == R.id.history) {
			
			Intent it = new Intent(this, MainHistory.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			// 跳转到记录页
			startActivity(it);
			finish();
			return true;
		}
		
		if(id == R.id.hiserror) {
			
			// Restarting this same activity re-runs onCreate, which repeats the request and
			// rebuilds the list.
			Intent it = new Intent(this, MainActivity4.class);
			it.putExtra("name", person.name);
			startActivity(it);
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	// 标题“历史错词”的布局
	public void settext1() {
		// Swaps the shared layout params for wrap-content height; the title goes into rvp1, while
		// entry rows go into rvp.
		btnparm = new LinearLayout.LayoutParams((int)(width*0.96), LinearLayout.LayoutParams.WRAP_CONTENT);
		btnparm.setMargins((int)(width*0.02), (int)(height*0.02), 0, 0);	
		text1.setTypeface(text1.getTypeface(), Typeface.BOLD);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		text1.setTag(1);
		text1.setText("历史错词");
		text1.setTextColor(Color.GREEN);
		rvp1.addView(text1, btnparm);
	}
	
	@Override
	public void onClick(View v) {
		
	}

	// The GET runs off the main thread, and only the handler touches views. Exceptions that reach
	// here are printed and no message is sent. IO failures inside executeHttpGet instead return
	// null, which is still delivered.
	private void receive(final String path1) {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					String result = executeHttpGet(path1);
					Message msg = handler.obtainMessage();
					msg.obj = result;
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

	private String executeHttpGet(String path) throws ClientProtocolException,
	IOException, JSONException {
		HttpURLConnection con = null;
		String content = null;
		InputStream in = null;
		try {
			URL url = new URL(path);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setRequestMethod("GET");
			in = con.getInputStream();
	        // Decodes with the platform default charset. The loop appends each chunk of up to 1024
	        // chars and stops only when read returns -1.
	        BufferedReader br = new BufferedReader(
	                new InputStreamReader(in), 10240
	        );

	        StringBuilder sb = new StringBuilder();
	        char[] chars = new char[1024];
	        int result = 0;
	        do {
	            result = br.read(chars, 0, chars.length);
	            if(result > 0) {
	                String temp = new String(chars, 0, result);
	                sb.append(temp);
	            }
	        } while(result != -1);
	        content = sb.toString();
	        br.close();
	        con.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return content;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created during activity construction on the main thread, so this runs
			// there and may update views.
			response = (String) msg.obj;
			// 请求失败时结果为 null
			if(response != null && !response.equals("null") && response.indexOf("[") != -1) {
				// Keeps the text from the first '[' to the last ']' inclusive; e.g. "ok[{...}]\n"
				// becomes "[{...}]".
				response = response.substring(response.indexOf("["), response.lastIndexOf("]") + 1);
				Log.i("response result", response);
				// An empty array shows a non-cancelable dialog whose only button goes to main2 and
				// finishes this screen.
				if(response.equals("[]")) {
					// 提示返回首页
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity4.this);
					builder.setTitle("学习提示").setMessage("无历史错题")
					.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(MainActivity4.this, main2.class);
							it.putExtra("name", person.name);
							it.putExtra("psw", person.psw);
							startActivity(it);
							finish();
						}
					});
					builder.setCancelable(false);
					builder.show();
				} else {
					try {
						
						JSONArray jsonarray = new JSONArray(response);
				        // Entries beyond the 50 preallocated rows are dropped.
				        int length = Math.min(jsonarray.length(), text2.length);

				        list = new ArrayList<String>();
						list1 = new ArrayList<String>();
						list2 = new ArrayList<String>();
				        for (int i = 0; i<length; i++) {
				            // Each object needs string keys aa, bb and cc. A missing key throws
				            // JSONException, which ends the loop and keeps the rows already added.
				            JSONObject item = jsonarray.getJSONObject(i);             
				            String aa = item.getString("aa");
					        String cc = item.getString("cc");
					        String bb = item.getString("bb");
					        list.add(aa);
			  				list1.add(bb);
			  				list2.add(cc);
			  				itemCount++;
			  				
			  				// For aa="cat", bb="猫" the line is "cat  猫   >>点击进入", and ">>" sits at
			  				// index 9. The green, 0.7-size span covers indexes 0 to 7, and the
			  				// red, 0.4-size span covers from 9 to the end. The space at 8 keeps
			  				// the base text colour.
			  				String line = list.get(i).toString() + "  " + list1.get(i).toString() + "   " + ">>点击进入";
			  				SpannableStringBuilder style = new SpannableStringBuilder(line);
			  				int location = line.indexOf(">>", 0);
			  				int length1 = line.length();
			  				style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, location-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  				style.setSpan(new RelativeSizeSpan(0.7f), 0, location-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			  				style.setSpan(new ForegroundColorSpan(Color.RED), location, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  				style.setSpan(new RelativeSizeSpan(0.4f), location, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  				text2[i].setText(style);
			  				
			  				// The row index is stored as the view id, so the click listener can
			  				// look up the matching entry in list2.
			  				text2[i].setId(i);
			  				text2[i].setOnClickListener(new MyListener1(MainActivity4.this));
							
			  				btnparm = new LinearLayout.LayoutParams((int)(width*0.96), LinearLayout.LayoutParams.WRAP_CONTENT);
							btnparm.setMargins((int)(width*0.02), (int)(height*0.02), 0, 0);					
							text2[i].setBackgroundColor(Color.WHITE);
							text2[i].setGravity(Gravity.CENTER);
							text2[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
							text2[i].setTextColor(Color.BLUE);						
							rvp.addView(text2[i], btnparm);
				        }

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}

	};
	
	private String parseInfo(InputStream inStream)
			throws IOException {
		// 读取数据
		BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// Reads line by line and appends "\n" after every line, including the last.
		while ((line = br.readLine()) != null) {
			sb.append(line + "\n");
		}
		return sb.toString();
	}
	
	
	class MyListener1 implements View.OnClickListener{
		private Context context;
		private Thread thread;
		public MyListener1(Context ct) {
		    this.context = ct;
		}


		@Override
		public void onClick(View v) {
			// The view id is the row index set by the response handler, so it selects the same
			// entry's "cc" value from list2.
			int index = v.getId();
			Intent it = new Intent();
			it.setClass(MainActivity4.this, MainActivity5.class);
			it.putExtra("name", person.name);
			it.putExtra("book1", list2.get(index).toString());
			// This screen finishes before MainActivity5 starts, so back navigation from there does
			// not return to this list.
			finish();
			startActivity(it);
			
		}

	}
}
