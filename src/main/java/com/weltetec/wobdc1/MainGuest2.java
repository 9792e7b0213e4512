/*
 * Runs a spelling quiz over the words of one unit of one book. The unit and book come from the
 * starting intent. Each word is fetched from a server by its index num1 on a background thread,
 * and handler1 shows its meanings on the main thread. The user types the spelling, and button4
 * alternates between checking the answer (flag 0) and loading the next word (flag 1), counting
 * correct answers in num2. When the server returns no further word, a dialog shows the score and
 * leads back to main3. The speaker button, button3, plays the current word's audio on a separate
 * thread.
 */
package com.weltetec.wobdc1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class MainGuest2 extends ActionBarActivity implements View.OnClickListener {
	RelativeLayout.LayoutParams btnparm;
	String book1,unitlab;
	int width, height;
	// Quiz state for button4: 0 while the input box is shown and waiting for an answer, 1 while
	// the result report is shown and the next press loads the next word.
	int flag=0;
	// Index of the word currently requested from the server; it also counts how many times the
	// user moved past a word, which is the denominator of the score.
	int num1=0;
	// Number of answers that matched the fetched word exactly, case included.
	int num2=0;
	// Percentage score, computed only when the unit ends.
	int num3=0;
	String wrongword="";
	// words holds the current word as returned in the server's "query" field; the answer check and
	// the audio URL both read it.
	String words, words1,response;
	SpannableStringBuilder style;
	RelativeLayout rvp,nextbt;
	ScrollView scrollView;
	TextView text0, text1, text2,text3,idle1;
	EditText edit2;
	Button button3, button4;
	String edit2wd;
	Person person;
	MediaPlayer mediaPlayer;
	JSONObject jsonObject;
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			response = (String) msg.obj;
			if (!response.equals("null")) {
			int first=response.indexOf("[");
			int last=response.lastIndexOf("]");
			response=response.substring(first, last + 1);
			Log.i("response result", response);
			try {
				JSONArray jsonarray = new JSONArray(response);
				int length = jsonarray.length();
				String sentences = "";
				for (int i = 0; i < length; i++) {
					Log.d("debugTest", Integer.toString(i));
					JSONObject item = jsonarray.getJSONObject(i);
					sentences = sentences + item.getString("sentence") + "\n";
					sentences = sentences + "      " + item.getString("sentrans") + "\n";

				}
				style = new SpannableStringBuilder(sentences);

				int end=sentences.length();
				

				int pos=0;
				while(pos<end){
					int start1 = sentences.indexOf(words,pos);
					if (start1>pos){
					int end1=start1+words.length();
					style.setSpan(new ForegroundColorSpan(Color.GREEN), start1, end1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					pos=end1;}
					else 
					pos=end+1;
				}

				text3.setText(style);
			} catch (JSONException e) {
				e.printStackTrace();
			}}

		}

		;
	};
	// Created without a Looper, so it is bound to the thread that builds the activity, the main
	// thread, and can touch views posted from receive1's worker thread.
	private Handler handler1 = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			int first,last;
			response = (String) msg.obj;
			first=response.indexOf("{");
			last=response.lastIndexOf("}");
			// A reply with no opening brace is ignored, leaving the screen as it was.
			if (first == -1) return;
			// Trims any text around the outermost braces, so only the JSON object remains.
			response=response.substring(first, last + 1);
			// The literal reply {null} is the server's signal that no word exists at index num1,
			// which ends the unit.
			if (!response.equals("{null}")) {
				try {
					JSONObject json = new JSONObject(response);
					words = json.getString("query");
					words1=words;
					// The "basic" field is itself parsed as a separate JSON object, which holds
					// "explains" and an optional "phonetic".
					JSONObject basic = new JSONObject(json.getString("basic"));
					String explains=basic.getString("explains");
					if(!basic.isNull("phonetic")){
					String phonetic=basic.getString("phonetic");

					// For example, "apple" with phonetic "ˈæpl" gives "apple  /ˈæpl/". The slash
					// then sits at index 7, so the red size-25 span below runs from the slash to
					// the end; without a phonetic there is no slash and no span.
					words1=words+"  "+"/"+phonetic+"/";
					}
					style = new SpannableStringBuilder(words1);
					int start = words1.indexOf("/", 0);
					int end=words1.length();
					if (start>0)
					style.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,25,ColorStateList.valueOf(Color.RED),null), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// explains is a JSON array in text form, such as ["n. fruit","adj. red"].
					// Cutting from two characters after the first bracket up to the last
					// quote-bracket drops the outer ["...], and replacing each "," separator gives
					// one meaning per line: n. fruit, then adj. red.
					first=explains.indexOf("[");
					last=explains.lastIndexOf("\"]");
					explains=explains.substring(first+2, last);
					explains=explains.replaceAll("\",\"", "\n");
					explains="单词解释："+"\n"+explains;
					text2.setText(explains);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} 
			else{ text1.setText("本单元单词学习结束");
			// Integer percent of correct answers out of words passed, guarded for zero. For
			// example, 7 of 10 gives 70, and 2 of 3 gives 66, because the division truncates.
			num3=num1 == 0 ? 0 : 100*num2/num1;
			String stnum3=String.valueOf(num3);
            AlertDialog.Builder builder1=new AlertDialog.Builder(MainGuest2.this);
            builder1.setTitle("学习结果")
            .setMessage("本次测试结果："+stnum3+"分")
            .setPositiveButton("返回本单元首页", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it=new Intent(MainGuest2.this,main3.class);
					it.putExtra("book1", book1);
					it.putExtra("unitlab", unitlab);
					startActivity(it);
					finish();
				}
			});
            // The back key cannot dismiss the result, so the only way out is the button, which
            // passes book1 and unitlab to main3 and closes this activity.
            builder1.setCancelable(false);
            builder1.show();
			};

		}

		;
	};

	// Returns true only when the connectivity service exists and reports an active network that is
	// available; every other case falls through to false.
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	public void showSetNetworkUI(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// 判断手机系统的版本！如果API大于10 就是3.0+
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							// On the newer branch this activity is closed as the general settings
							// screen opens, while the older branch opens the wireless settings
							// screen and keeps it.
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
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// Reads the book and unit, builds the views in code, and starts the first fetch with num1 at
	// 0. Without a network it only offers the settings dialog, so settext1 never runs and edit2
	// stays null.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		Intent intent = getIntent();
		person=new Person();
		unitlab = intent.getStringExtra("unitlab");
		book1= intent.getStringExtra("book1");
		rvp = (RelativeLayout) findViewById(R.id.rvp);
		nextbt = (RelativeLayout) findViewById(R.id.nextbt);
		scrollView = new ScrollView(this);
		scrollView.setScrollContainer(true);
		scrollView.setFocusable(true);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		text0 = new TextView(this);
		text1 = new TextView(this);
		button3 = new Button(this);
		button4 = new Button(this);
		text3 = new TextView(this);
		text2 = new TextView(this);
		idle1 = new TextView(this);

		// Each addView gets a freshly built params object, because a view keeps the object it was
		// given and changing a shared one would move the views added earlier.
		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02),
				0, 0);

		button4.setText("确认提交");
		nextbt.addView(button4,btnparm );
		button3.setOnClickListener(new MyListener());
		button4.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// edit2 is created only in settext1, so this guard makes the button do nothing
				// when onCreate skipped the quiz for lack of network.
				if (edit2 == null) return;
				button4.setEnabled(false);
			if (flag==0){
				btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
						(int) (height * 0.1));
				btnparm.setMargins((int) (width * 0.02), (int) (height * 0.2),
						0, 0);
				// The comparison is exact, with no trimming or case folding, so "Apple" does not
				// match "apple".
				edit2wd=edit2.getText().toString();
				if (edit2wd.equals(words)){
					num2+=1;
					String result1="正确";
					String report = "你的输入："+edit2wd+"     "+"答案："+words+"     "+"测试结果："+result1 ;
				style = new SpannableStringBuilder(report);
				// The span covers the first occurrence of the typed text in report. Empty input gives
				// an empty span at 0.
				int start=report.indexOf(edit2wd);
				int end=start+edit2wd.length();
				style.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start=report.indexOf(result1);
				end=start+result1.length();
				style.setSpan(new ForegroundColorSpan(Color.GREEN), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else {
					String result1="错误";
					String report = "你的输入："+edit2wd+"     "+"答案："+words+"     "+"测试结果："+result1 ;
				style = new SpannableStringBuilder(report);
				int start=report.indexOf(edit2wd);
				int end=start+edit2wd.length();
				style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start=report.indexOf(result1);
				end=start+result1.length();
				wrongword=wrongword+"||"+words;
				style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				text3.setBackgroundColor(Color.parseColor("#FFFFFF"));
				text3.setGravity(Gravity.LEFT);
				text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				text3.setText(style);
				// The report takes the input box's place at the same position, 20% down the
				// screen; the flag 1 branch swaps them back.
				rvp.removeView(edit2);
				
				rvp.addView(text3,btnparm );
				button4.setText("下一步");
				button4.setEnabled(true);
				flag=1;
			}
			else if(flag==1){
				// Moves to the next index before the request, so the answered count and the score
				// denominator grow by one on each advance.
				num1+=1;
				String url1 = "http://www.study-site.example/app/wabdc/wabdc1.php?num1=" + num1 + "&unitlab=" + unitlab+"&book1=" + book1;
		receive1(url1);
		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				(int) (height * 0.1));
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.2),
				0, 0);
		// The same EditText is reused and cleared, so the previous answer never shows in the next
		// question.
		edit2.setText("");
		edit2.setHint("请输入单词");
		rvp.removeView(text3);
		rvp.addView(edit2,btnparm );
		button4.setText("下一步");
		button4.setEnabled(true);
		flag=0;
		}
			else if(flag==2){
				button4.setText("详细资料");
			}
			}
		});
		
		String url1 = "http://www.study-site.example/app/wabdc/wabdc1.php?num1=" + num1 + "&unitlab=" + unitlab+"&book1=" + book1;
		if (!isNetworkAvailable(this)) {
			showSetNetworkUI(this);
		} else {
			settext1();
			receive1(url1);
		}
		

	}
	
	private void startmusic() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		boolean isPlaying = false;
		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
		}
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio=good";
		mediaPlayer.setDataSource(song);
		mediaPlayer.prepare();
		mediaPlayer.start();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	// Every handled item starts another screen and closes this one, so quiz progress and score are
	// not kept.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.logreg) {
			Intent it = new Intent(MainGuest2.this,LoginActivity.class);
			startActivity(it);
			finish();
			return true;
		}
		else if (id == R.id.action_settings) {
			Intent it = new Intent(MainGuest2.this,main3.class);
			it.putExtra("book1", book1);
			startActivity(it);
			finish();
			return true;
		}
		else if (id == R.id.select_book) {
			Intent it = new Intent(MainGuest2.this,BookSelect1.class);
			startActivity(it);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	// Places the title, speaker button, answer box, meanings and spacer on rvp by screen
	// fractions. The title and speaker button share the row 5% down, the answer box is at 20% and
	// the meanings at 40%. It must run before handler1 or button4 use these views.
	public void settext1() {
		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.76),
				(int) (height * 0.1));
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.05),
				0, 0);
		text1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		text1.setText("单词测试");
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		rvp.addView(text1, btnparm);
		
		
		edit2 = new EditText(this);
		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				(int) (height * 0.1));
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.2),
				0, 0);
		edit2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		edit2.setGravity(Gravity.CENTER);
		edit2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		edit2.setTextColor(Color.BLUE);
		edit2.setHint("请输入单词");
		rvp.addView(edit2, btnparm);
		
		// The meanings grow with their line count.
		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.4),
				0, 0);
		text2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		text2.setGravity(Gravity.LEFT);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The id lets the spacer below be positioned with a BELOW rule against this view.
		text2.setId(2);
		rvp.addView(text2, btnparm);

		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.2),
				(int) (height * 0.1));
		btnparm.setMargins((int) (width * 0.78), (int) (height * 0.05),
				0, 0);
		button3.setBackgroundResource(R.drawable.laiba);
		rvp.addView(button3, btnparm);
		
		// spacer placed below text2 (id 2)
		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				(int) (height * 0.05));
		btnparm.addRule(RelativeLayout.BELOW, 2);
		idle1.setId(1);
		rvp.addView(idle1, btnparm);

	}

	// Plays the pronunciation of the current word. Each tap starts a new thread, because preparing
	// a streamed source blocks until it is ready.
	class MyListener implements android.view.View.OnClickListener {
		private Thread thread;

		@Override
		public void onClick(View view) {
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Locking on the activity makes taps run one after another, so two threads
					// never swap mediaPlayer at the same time.
					synchronized (MainGuest2.this) {
					try {
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						}
						boolean isPlaying = false;
						try {
							isPlaying = mediaPlayer.isPlaying();
						} catch (IllegalStateException e) {
						}
						if (isPlaying) {
							mediaPlayer.stop();
						}
						// The old player is always released and replaced, since a fresh
						// MediaPlayer is the simplest state from which to set a new data source.
						mediaPlayer.release();
						mediaPlayer = null;
						mediaPlayer = new MediaPlayer();
						mediaPlayer.reset();
						String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+words;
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

	private void receive(String path1) {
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
	private void receive1(String path1) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = executeHttpGet(path1);
					Message msg = handler1.obtainMessage();
					msg.obj = response;
					handler1.sendMessage(msg);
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

	// Performs a blocking GET and returns the whole response body as one string, so it must run
	// off the main thread, as receive1 does.
	private String executeHttpGet(String path) throws ClientProtocolException,
			IOException, JSONException {
		String text = null;
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setRequestMethod("GET");
			// 得到网络返回的输入流
			InputStream in = con.getInputStream();

			// InputStreamReader without a charset decodes the bytes with the platform default
			// charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(in),10240);
			StringBuilder sb = new StringBuilder();
			char[] readChars = new char[1024];
			int readCount;
			do {
				// Reads up to 1024 characters per pass and appends only what was read, until read
				// returns -1 at the end of the stream.
				readCount = br.read(readChars, 0, 1024);// 读取缓冲区中1024个字符
				if (readCount > 0) {
					String temp = new String(readChars, 0, readCount);
					sb.append(temp);
				}
			} while (readCount != -1);
			text = sb.toString();
		} catch (IOException e) {

			throw e;
		}
		return text;

	}

	private String parseInfo(InputStream in) throws IOException {
		// 包装字符流
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = br.readLine()) != null) {
			sb.append(line + "\n");
		}
		return sb.toString();
	}

	@Override
	public void onClick(View view) {
		
	}

}
