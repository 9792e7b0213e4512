/*
 * Shows the signed-in user's study history as one button per book, filled from a server reply.
 * onCreate takes the name and password from the launching intent and adds a header. If a network
 * is up, it starts a background GET whose body reaches `handler` on the UI thread; otherwise it
 * offers a settings dialog. `handler` cuts out the JSON array, builds progress buttons, and gives
 * each one a `MyListener1`. Tapping a button stores the book id in "userlogin.xml" preferences and
 * moves to main2. Menu items switch screens, forwarding the user name and, for most targets, the
 * password.
 */
package com.weltetec.wobdc1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.net.Uri;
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

@SuppressLint({ "HandlerLeak", "NewApi" })
public class MainHistory extends ActionBarActivity implements View.OnClickListener{
	ScrollView scrollView;
	LinearLayout nextbt;
	LinearLayout.LayoutParams btnparm;
	LinearLayout rvp, rvp1;
	Person person;
	int flag = 0, num = 0;

	MediaPlayer mediaPlayer;

	SpannableStringBuilder style;
	int addedCount = 0;
	int extraCount = 0;
	String words;
	int clickIndex = 0;
	private Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("isplaying", "不再方音111");
			bookButtons[clickIndex - 1].setTextColor(Color.BLACK);
			if (clickIndex > 1) {
				bookButtons[clickIndex - 2].setTextColor(Color.BLACK);
			}

		}
	};


	int width;
	int height;
	int height1;

	TextView text1;
	Button button3, button4, button5;
	TextView emptyText;
	TextView idleText;

	// Created in onCreate and only styled and attached by `handler`, which caps the list at this
	// array's length, so at most 50 books appear.
	Button[] bookButtons;
	// `ids`, `titles` and `progresses` are parallel lists: entry j of each belongs to
	// `bookButtons[j]`, whose view id is also j.
	ArrayList ids;// 书单编号
	ArrayList titles;// 书单名称
	ArrayList progresses;// 书单进度
	String response, response1;
	String words1, book1;
	JSONObject jsonObject;
	// Returns true only when the connectivity service exists and reports an active, available
	// network; this says nothing about whether the server itself answers.
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	// Cancel only dismisses the dialog, leaving the screen with no list and no fetch started.
	public void showSetNetworkUI(final Context context) {

		new AlertDialog.Builder(context)
				.setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = null;

						// Above API 10 this opens the general settings screen and finishes this
						// activity; on older versions it opens the wireless settings component and
						// keeps this activity.
						if (Build.VERSION.SDK_INT > 10) {

							intent = new Intent(
									Settings.ACTION_SETTINGS);
							MainHistory.this.finish();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his);


		// The extras may be absent, leaving null fields; they are forwarded as they are by every
		// navigation below.
		final Intent intent = getIntent();
		person = new Person();
		person.name = intent.getStringExtra("name");
		person.psw = intent.getStringExtra("psw");


		rvp = (LinearLayout) findViewById(R.id.rvp);
		rvp1 = (LinearLayout) findViewById(R.id.rvp1);
		scrollView = (ScrollView) findViewById(R.id.svp);
		nextbt = (LinearLayout) findViewById(R.id.nextbt);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;// 屏幕宽度（像素）  
		height = dm.heightPixels;// 屏幕高度（像素）  
		// 动态生成好所有的控件
		text1 = new TextView(this);
		emptyText = new TextView(this);

		// Buttons exist before any data arrives, so the handler never has to create views, only
		// configure them.
		bookButtons = new Button[50];
		for (int i = 0; i < 50; i++) {
			bookButtons[i] = new Button(this);

		}
		idleText = new TextView(this);

		// 96% of the screen width with a 2% left margin. On a 1080 px wide screen that is
		// (int)1036.8 = 1036 px wide and (int)21.6 = 21 px margin. The top margin is 2% of the
		// height.
		btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
				LinearLayout.LayoutParams.FILL_PARENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);

		// The name is URI-encoded so spaces or non-ASCII characters survive in the query string.
		String path = "http://www.vocab-server.example/zlzl/wabdc/wahis.php?user1="
				+ Uri.encode(person.name);
		// The fetch is asynchronous, so onCreate returns with only the header shown; the book
		// buttons appear later when `handler` runs.
		if (isNetworkAvailable(this)) {
			settext1();
			receive(path);
		} else {
			showSetNetworkUI(this);
		}

	}
	private void startmusic() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		boolean isplaying = false;
		try {
			isplaying = mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			
		}


		if (isplaying) {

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// Each branch starts its target and finishes this activity so the history screen does not
		// stay behind it; the history item restarts this class, which fetches again.
		if (id == R.id.action_settings) {
			Intent it = new Intent(MainHistory.this, main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);

			finish();
			
			return true;
		}else if(id == R.id.select_book){
			Intent it = new Intent(MainHistory.this, BookSelect.class); 
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}else if(id == R.id.history){
			Intent it = new Intent(MainHistory.this, MainHistory.class); 
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}else if(id == R.id.hiserror){
			// Only the name is passed to this screen.
			Intent it = new Intent(MainHistory.this, MainActivity4.class); 
			it.putExtra("name", person.name);
			startActivity(it);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// One instance per book button. It depends on the button's view id equalling its index in
	// `ids`, as set in `handler`.
	class MyListener1 implements View.OnClickListener {

		private Thread thread;

		public MyListener1(Context context) {
			this.context = context;
		}

		Context context;

		@Override
		public void onClick(View view) {
			int id = view.getId();

			// Built from the user name and the clicked book's id, which is looked up by view id.
			final String url3 = "http://www.vocab-server.example/zlzl/wabdc/wahis1.php?user1="
					+ person.name + "&dahao1=" + ids.get(id).toString();

			// Runs on its own thread because Android does not allow network calls on the main
			// thread; the returned body is not read, and navigation goes ahead without waiting.
			new Thread(new Runnable() {
				public void run() {
					try {
						executeHttpGet(url3);
					} catch (ClientProtocolException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}).start();

			// commit writes the chosen book id synchronously, so it is on disk before the next
			// activity starts.
			SharedPreferences spf = getSharedPreferences("userlogin.xml", MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString("book1", ids.get(id).toString());
			editor.commit();//提交修改

			Intent it = new Intent(MainHistory.this, main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);

			startActivity(it);
			finish();
		}

	}

	// Adds a bold, green, centred 15 dip title to `rvp1`. It uses the same 96%/2% geometry as the
	// buttons but wraps the text height.
	public void settext1() {

		btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
		text1.setTypeface(text1.getTypeface(), Typeface.BOLD);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		text1.setTag(1);
		text1.setText("学习历史");

		text1.setTextColor(Color.GREEN);

		rvp1.addView(text1, btnparm);
	}

	@Override
	public void onClick(View view) {

	}

	// `executeHttpGet` returns null on a network failure; that null is still posted and ignored by
	// `handler`, so a failed fetch leaves just the header.
	private void receive(final String path1) {
		new Thread(new Runnable() {
			public void run() {
				String response1;

				try {
					response1 = executeHttpGet(path1);
					// `handler` was created on the main thread, so this hands the body over to it,
					// where views can be changed.
					Message msg = handler.obtainMessage();
					msg.obj = response1;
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

	/**
	 * 包装Get请求代码逻辑
	 * 
	 * @param path
	 *            请求URL
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * */
	private String executeHttpGet(String path)
			throws ClientProtocolException, IOException, JSONException {
		// Reads the whole body into a string in 1024-char chunks. An IOException is printed and
		// swallowed, so callers get null instead of an exception.
		String result = null;

		URL url = null;
		HttpURLConnection connection = null;
		InputStream in = null;
		try {

			url = new URL(path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			in = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in), 10 * 1024);
			StringBuilder strBuilder = new StringBuilder();
			int count = 0;
			int LEN = 1024;
			char[] buf = new char[LEN];
			String s;

			// read returns -1 at end of stream, and a chunk may be shorter than LEN, so only
			// `count` chars are appended.
			while ((count = reader.read(buf, 0, LEN)) != -1) {
				s = new String(buf, 0, count);
				strBuilder.append(s);

			}

			result = strBuilder.toString();
			reader.close();
			connection.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	// Runs on the UI thread with the raw reply body in msg.obj.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			response = (String) msg.obj;

			// Anything null, the literal "null", or text without '[' is ignored. Otherwise the
			// text from the first '[' to the last ']' inclusive is kept, e.g. "ok[{...}]\n"
			// becomes "[{...}]".
			if (response != null && !response.equals("null") && response.indexOf("[") != -1) {
				response = response.substring(response.indexOf("["),
						response.lastIndexOf("]") + 1);
				Log.i("response result", response);
				// An empty array means no history: a dialog that cannot be cancelled offers only a
				// return to main2.
				if (response.equals("[]")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainHistory.this);
					builder.setTitle("学习提示")
							.setMessage("您还没有开始学习")
							.setPositiveButton("返回首页",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													MainHistory.this,
													main2.class);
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

						JSONArray jsonArray = new JSONArray(response);
						// Extra entries beyond 50 are skipped.
						int len = Math.min(jsonArray.length(), bookButtons.length);

						ids = new ArrayList();
						titles = new ArrayList();
						progresses = new ArrayList();
						for (int j = 0; j < len; j++) {
							String bookProgress;
							float percent;
							JSONObject item = jsonArray
									.getJSONObject(j);
							String dahao = item.getString("dahao");
							String bookname = item
									.getString("bookname");

							String learnednumber = item
									.getString("dqshuliang");

							String wordnumber = item
									.getString("qbshuliang");
							Log.i("response result000", learnednumber);
							Log.i("response result011", wordnumber);
							// Progress is learned/total × 100, rounded: 37/120 = 0.3083 → 30.83 →
							// 31 → "31%". A total of "0" yields NaN (shown as 0%) when nothing is
							// learned, or Infinity, which Math.round turns into Integer.MAX_VALUE.
							percent = Float.parseFloat(learnednumber)
									/ Float.parseFloat(wordnumber);
							percent = percent * 100;
							int rounded = Math.round(percent);// 四舍五入
							bookProgress = String.valueOf(rounded);

							bookProgress = bookProgress + "%";
							Log.i("response result111", bookProgress);
							ids.add(dahao);
							titles.add(bookname);
							progresses.add(bookProgress);
							addedCount++;

							// 按钮具体布局
							String progressLabel = "      您的学习进度：";
							String lineBreak = "\n";
							String enterLabel = ">>点击进入";
							// Two lines: "title + progress label + percentage", then a line break,
							// then the enter prompt.
							String label = titles.get(j).toString()
									+ progressLabel + progresses.get(j).toString()
									+ lineBreak + enterLabel;

							SpannableStringBuilder style = new SpannableStringBuilder(
									label);
							// Spans use end-exclusive indices. This 0.8 size span stops one
							// character before the line break, while the green span below reaches
							// it. If a book name itself contains a line break, indexOf finds that
							// one first and the small red style starts inside the title.
							style.setSpan(
									new RelativeSizeSpan(0.8f),
									label.indexOf(progressLabel),
									label.lastIndexOf(lineBreak) - 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							style.setSpan(new ForegroundColorSpan(Color.GREEN),
									label.indexOf(progressLabel),
									label.lastIndexOf(lineBreak),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
							style.setSpan(
									new RelativeSizeSpan(0.4f),
									label.indexOf(lineBreak),
									label.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							style.setSpan(new ForegroundColorSpan(Color.RED),
									label.indexOf(lineBreak),
									label.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							bookButtons[j].setText(style);
							// The id doubles as the index into `ids` for `MyListener1`.
							bookButtons[j].setId(j);
							bookButtons[j].setOnClickListener(new MyListener1(
									MainHistory.this));
							// A new params object per button so that no two views share the same
							// LayoutParams instance.
							btnparm = new LinearLayout.LayoutParams(
									(int) (width * 0.96),
									LinearLayout.LayoutParams.WRAP_CONTENT);
							btnparm.setMargins((int) (width * 0.02),
									(int) (height * 0.02), 0, 0);

							bookButtons[j].setGravity(Gravity.LEFT);

							bookButtons[j].setTextSize(
									TypedValue.COMPLEX_UNIT_DIP, 20);

							bookButtons[j].setTextColor(Color.WHITE);
							bookButtons[j].setBackgroundColor(Color.BLUE);

							rvp.addView(bookButtons[j], btnparm);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				

				}
			}

		}

	};

	private String parseInfo(InputStream inStream) throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(inStream));
		StringBuilder strBuilder = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuilder.append(line + "\n");
		}
		return strBuilder.toString();
	}
}
