/*
 * Shows a user's previously missed words for one word book, fetched from a web service and listed
 * ten per page, with tap-to-hear pronunciation. onCreate first checks connectivity. If the network
 * is up, receive() downloads the reply on a worker thread and posts it to handler. handler parses
 * it into three index-aligned lists and fills the reused text2 rows. The prev and next buttons
 * change page and post to handler4 or handler5, which rebuild the visible slice from those lists.
 * Each row's view id is its absolute list index, which MyListener1 uses to stream that word's
 * audio through the shared mediaPlayer.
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
public class MainActivity5 extends ActionBarActivity implements
		View.OnClickListener {
	
	TextView text1, text3;
	// Twenty row views are created, but a page fills at most the first ten; the same ten are
	// removed and refilled on every page change.
	TextView[] text2;
	TextView idle1;
	Button button3, button4, button5;
	// rvp holds the word rows, rvp1 holds the heading label, and svp is the scroll container sent
	// back to the top on each page change.
	LinearLayout rvp, rvp1, nextbt;
	ScrollView svp;
	ScrollView scrollView;
	JSONObject jsonObject;
	SpannableStringBuilder style;
	LinearLayout.LayoutParams btnparm;
	// Returns true only when a ConnectivityManager exists and reports an active network that
	// isAvailable(); a null at either step yields false.
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	// If the user cancels, the activity stays open with nothing loaded, because onCreate skips the
	// fetch when offline.
	public void showSetNetworkUI(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示")
				.setMessage("网络连接不可用," + "是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// Newer releases get the generic settings screen and this activity
						// finishes; older ones get an explicit component for the settings app's
						// wireless screen.
						if (android.os.Build.VERSION.SDK_INT > 10) {
							// 3.0以上
							intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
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
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	// name and book1 come straight from the launching Intent and are concatenated unencoded into
	// the request URL's query string.
	Person person;
	String book1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main5);
		// Order matters: width and height must be read before settext1 and the row layout params,
		// since both scale from them.
		Intent intent = getIntent();
		person = new Person();
		person.name = intent.getStringExtra("name");
		book1 = intent.getStringExtra("book1");
		rvp = (LinearLayout) findViewById(R.id.rvp);
		rvp1 = (LinearLayout) findViewById(R.id.rvp1);
		svp = (ScrollView) findViewById(R.id.svp);
		nextbt = (LinearLayout) findViewById(R.id.nextbt);
		/* 获取屏幕大小 */
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		text1 = new TextView(this);
		button3 = new Button(this);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		text3 = new TextView(this);
		text2 = new TextView[20];
		for (int i1 = 0; i1 < 20; i1++) {
			text2[i1] = new TextView(this);
		}
		idle1 = new TextView(this);
		// Worked example on a 1080x1920 screen: width 0.96*1080 = 1036.8, truncated to 1036 px;
		// left margin 0.02*1080 = 21.6 → 21 px; top margin 0.02*1920 = 38.4 → 38 px.
		btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
				LinearLayout.LayoutParams.MATCH_PARENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
		mediaPlayer = null;
		mediaPlayer = new MediaPlayer();
		// When offline, only the dialog appears and the paging buttons get no listeners, so they
		// do nothing.
		if (!isNetworkAvailable(MainActivity5.this)) {
			showSetNetworkUI((Context) MainActivity5.this);
		} else {
			settext1();
			// Returns at once; the list appears later, when handler receives the posted reply on
			// the main thread.
			receive("http://wordbook.example/zlzl/wabdc/wrword2.php?user1="
					+ person.name + "&book1=" + book1);
			button4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// page never goes below 0, and the message is sent even when page did not
					// change, so the current page is simply redrawn.
					if (page > 0) {
						page--;
					}
					// Each click registers another layout listener that stays attached, so after
					// the new rows are laid out the ScrollView jumps to the top, and later layout
					// passes do the same.
					svp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
				        @Override  
				        public void onGlobalLayout() {  
				            svp.post(new Runnable() {  
				                @Override  
				                public void run() {  
				                	svp.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部  
				                }  
				            });  
				        }  
				    });
					// handler4 ignores msg.obj and reads only the shared page field.
					Message msg = handler4.obtainMessage();
					msg.obj = "response1";
					handler4.sendMessage(msg);

				}
			});
			button5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// page only grows while it is below length - 1; handler5 then caps the rows it
					// draws at length.
					if (page < length - 1) {
						page++;
					}
					svp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
				        @Override  
				        public void onGlobalLayout() {  
				            svp.post(new Runnable() {  
				                @Override  
				                public void run() {  
				                	svp.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部  
				                }  
				            });  
				        }  
				    });
					// handler5 reads page and length only; the obj string is not used.
					Message msg = handler5.obtainMessage();
					msg.obj = "response1";
					handler5.sendMessage(msg);
				}
			});
		}
	}

	// Shared by startmusic and the MyListener1 worker threads; those threads lock on the activity
	// while replacing it.
	MediaPlayer mediaPlayer;

	// Stops and releases a player that is playing, builds a new one and streams a fixed word's
	// audio; prepare() blocks until enough is buffered. An IllegalStateException from isPlaying()
	// is swallowed and treated as not playing.
	private void startmusic() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		// 判断音频文件是否有设置上去
		if (mediaPlayer == null) {
			// 如果MusicPlayer为空，则再重新建立一个音频文件对象
			mediaPlayer = new MediaPlayer();
		}
		boolean isPlaying = false;
		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch (IllegalStateException ise) {
		}
		if (isPlaying) {
			// 如果正在播放，则停止并释放
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// 将MusicPlayer 至为null
		mediaPlayer = null;
		// 重新构造MediaPlayer对象
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		// 设置要播放的文件
		String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="
				+ "good";
		mediaPlayer.setDataSource(song);
		mediaPlayer.prepare(); // 装载流媒体缓冲
		mediaPlayer.start(); // 开始播放
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known item opens another screen with the user name (plus psw for the first three)
		// and finishes this one; other ids fall through to super.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			Intent it = new Intent(MainActivity5.this, main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
		} else if (id == R.id.select_book) {
			Intent it = new Intent(MainActivity5.this, BookSelect.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
		} else if (id == R.id.history) {
			Intent it = new Intent(MainActivity5.this, MainHistory.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
		} else if (id == R.id.hiserror) {
			Intent it = new Intent(MainActivity5.this, MainActivity4.class);
			it.putExtra("name", person.name);
			startActivity(it);
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	int width, height;
	int height1;

	// Builds the bold, centered, green heading label with tag 1 and adds it to rvp1, using the
	// same 96%-width params as the rows.
	public void settext1() {
		btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
		text1.setTypeface(text1.getTypeface(), Typeface.BOLD);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		text1.setTag(1);
		text1.setText("历史错词");
		text1.setTextColor(Color.GREEN);
		rvp1.addView(text1, btnparm);
	}

	// length is the item count of the last parsed reply; page is the zero-based page of ten;
	// wordCount keeps growing across replies.
	int flag = 0, num1 = 0;
	int wordCount = 0, length, page = 0;
	
	String response, response1;
	 int i2 = 0;
	// Resets text2[i2 - 1], and text2[i2 - 2] when i2 > 1, to black; it expects i2 to be at least
	// 1.
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("isplaying","不再方音111");
			text2[i2 - 1].setTextColor(Color.BLACK);
			if(i2>1)
			text2[i2 - 2].setTextColor(Color.BLACK);
		}
	};
	// Runs on the main thread. A reply that is null, the literal "null", or has no '[' is ignored
	// with no message. Otherwise everything before the first '[' and after the last ']' is cut off
	// before parsing.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			response = (String) msg.obj;
			if (response == null || response.equals("null") || response.indexOf("[") == -1) {
			} else {
				response = response.substring(response.indexOf("["),
						response.lastIndexOf("]") + 1);
				// An empty array means no missed words: a dialog that cannot be cancelled, whose
				// only button returns to main2 and closes this screen.
				if (response.equals("[]")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity5.this);
					builder.setTitle("学习提示")
							.setMessage("无历史错题")
							.setPositiveButton("返回首页",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													MainActivity5.this,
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
						// Each element needs string keys aa, bb and cc. cc is itself JSON text
						// whose "basic" entry is reparsed as JSON to read "explains". A missing
						// key or bad JSON throws into the catch below, leaving the lists partly
						// filled and no rows shown.
						JSONArray jsonarray = new JSONArray(response);
						length = jsonarray.length();
						// Lists are rebuilt per reply and stay index-aligned: list[i] is aa (also
						// used to build the audio URL), list1[i] is bb and list2[i] is the
						// explains text.
						list = new ArrayList();
						list1 = new ArrayList();
						list2 = new ArrayList();
						for (int i = 0; i < length; i++) {
							JSONObject item = jsonarray.getJSONObject(i);
							String aa = item.getString("aa");
							String cc1 = item.getString("cc");
							String bb = item.getString("bb");
							JSONObject jsonObject = new JSONObject(cc1);
							JSONObject jsonObject1 = new JSONObject(jsonObject
									.getString("basic"));
							String cc = jsonObject1.getString("explains");
							list2.add(cc);
							list.add(aa);
							list1.add(bb);
							wordCount++;
						}
						int length1 = length;
						// The first page shows min(length, 10) rows, and next is enabled when
						// there are at least ten items. For example, 23 items give 10 rows with
						// next on; 7 items give 7 rows with next off.
						if (length >= 10) {
							length1 = 10;
							button5.setEnabled(true);
						} else {
							length1 = length;
							button5.setEnabled(false);
						}
						button4.setEnabled(false);
						page = 0;
						for (int i = 0; i < length1; i++) {
							String line = list.get(i).toString() + "\n"
									+ list1.get(i).toString() + "\n"
									+ list2.get(i).toString();
							Log.i("response result111", line + i);
							SpannableStringBuilder style = new SpannableStringBuilder(
									line);
							// Example: aa="cat", bb="kat", cc="n. cat" make line "cat\nkat\nn.
							// cat" with n1=4, n2=8, n3=14. Chars 4–6 become green at 0.4 size
							// (n2-1 leaves out the newline) and 8–13 become red at 0.4 size.
							// indexOf takes the first match, so bb or cc text that also occurs
							// earlier shifts the span there.
							int n1 = line.indexOf(list1.get(i).toString(), 0);
							int n2 = line.indexOf(list2.get(i).toString(), 0);
							int n3 = line.length();
							style.setSpan(new ForegroundColorSpan(Color.GREEN),
									n1, n2 - 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							style.setSpan(new RelativeSizeSpan(0.4f), n1,
									n2 - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							style.setSpan(new ForegroundColorSpan(Color.RED),
									n2, n3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							style.setSpan(new RelativeSizeSpan(0.4f), n2,
									n3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// 设置字体大小 （相对值,默认字体大小的多少倍）
							text2[i].setText(style);
							// The id is the absolute list index, not the row slot; MyListener1
							// uses it to pick the word.
							text2[i].setId(i);
							text2[i].setOnClickListener(new MyListener1(
									MainActivity5.this));
							btnparm = new LinearLayout.LayoutParams(
									(int) (width * 0.96),
									LinearLayout.LayoutParams.WRAP_CONTENT);
							btnparm.setMargins((int) (width * 0.02),
									(int) (height * 0.02), 0, 0);
							text2[i].setBackgroundColor(Color.WHITE);
							text2[i].setGravity(Gravity.CENTER);
							text2[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
							text2[i].setTextColor(Color.BLUE);
							rvp.addView(text2[i], btnparm);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		};
	};

	private Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For page > 0, the page shows items page*10 through page*10+9 with prev enabled; page
			// 0 shows the first ten with prev disabled. Example: page=1 fills text2[0..9] with
			// items 10..19.
			int length1 = page * 10;

			if (length1 > 0) {
				length1 = page * 10 + 10;
				button4.setEnabled(true);
			} else {
				length1 = 10;
				button4.setEnabled(false);
			}
			button5.setEnabled(true);
			// All ten reused rows are detached before being refilled, so rows from the previous
			// page don't remain.
			for (int ii = 0; ii < 10; ii++) {
				rvp.removeView(text2[ii]);
			}
			for (int i = page * 10; i < length1; i++) {
				String line = list.get(i).toString() + "\n"
						+ list1.get(i).toString() + "\n" + list2.get(i).toString();
				Log.i("response result111", line + i);
				SpannableStringBuilder style = new SpannableStringBuilder(line);
				int n1 = line.indexOf(list1.get(i).toString(), 0);
				int n2 = line.indexOf(list2.get(i).toString(), 0);
				int n3 = line.length();
				style.setSpan(new ForegroundColorSpan(Color.GREEN), n1, n2 - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(0.4f), n1, n2 - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.RED), n2, n3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(0.4f), n2, n3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置字体大小 （相对值,默认字体大小的多少倍）
				text2[i - page * 10].setText(style);
				text2[i - page * 10].setId(i);
				text2[i - page * 10].setOnClickListener(new MyListener1(
						MainActivity5.this));
				btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				btnparm.setMargins((int) (width * 0.02),
						(int) (height * 0.02), 0, 0);
				text2[i - page * 10].setBackgroundColor(Color.WHITE);
				text2[i - page * 10].setGravity(Gravity.CENTER);
				text2[i - page * 10]
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				text2[i - page * 10].setTextColor(Color.BLUE);
				rvp.addView(text2[i - page * 10], btnparm);
			}

		};
	};

	private Handler handler5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows up to ten items from page*10, capped at length, and disables next on the last
			// page. Example with length=23: page=1 draws items 10..19 with next on (23 > 20);
			// page=2 draws 20..22 into text2[0..2] with next off.
			int length1 = page * 10 + 10;
			if (length > page * 10 + 10) {
				length1 = page * 10 + 10;
				button5.setEnabled(true);
			} else {
				length1 = length;
				button5.setEnabled(false);
			}
			button4.setEnabled(true);
			for (int ii = 0; ii < 10; ii++) {
				rvp.removeView(text2[ii]);
			}
			for (int i = page * 10; i < length1; i++) {
				String line = list.get(i).toString() + "\n"
						+ list1.get(i).toString() + "\n" + list2.get(i).toString();
				Log.i("response result111", line + i);
				SpannableStringBuilder style = new SpannableStringBuilder(line);
				int n1 = line.indexOf(list1.get(i).toString(), 0);
				int n2 = line.indexOf(list2.get(i).toString(), 0);
				int n3 = line.length();
				style.setSpan(new ForegroundColorSpan(Color.GREEN), n1, n2 - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(0.4f), n1, n2 - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.RED), n2, n3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(0.4f), n2, n3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 设置字体大小 （相对值,默认字体大小的多少倍）
				text2[i - page * 10].setText(style);
				text2[i - page * 10].setId(i);
				text2[i - page * 10].setOnClickListener(new MyListener1(
						MainActivity5.this));
				btnparm = new LinearLayout.LayoutParams((int) (width * 0.96),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				btnparm.setMargins((int) (width * 0.02),
						(int) (height * 0.02), 0, 0);
				text2[i - page * 10].setBackgroundColor(Color.WHITE);
				text2[i - page * 10].setGravity(Gravity.CENTER);
				text2[i - page * 10]
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				text2[i - page * 10].setTextColor(Color.BLUE);
				rvp.addView(text2[i - page * 10], btnparm);
			}

		};
	};
	ArrayList list;
	ArrayList list1;
	ArrayList list2;
	String words;
	String words1;

	// Each click starts a new thread that streams the pronunciation of list.get(view id). Locking
	// on the activity makes overlapping clicks swap the shared player one at a time.
	class MyListener1 implements View.OnClickListener {

		private Context context;

		public MyListener1(Context context) {
			this.context = context;
		}

		private Thread thread;

		@Override
		public void onClick(View v) {
			final int index = v.getId();
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (MainActivity5.this) {
					try {
						// The current player is stopped if playing, then released and replaced, so
						// every click starts from a fresh instance. prepare() blocks on the
						// network, which is why this runs off the main thread. Failures are only
						// printed.
						if (mediaPlayer == null) {
							// 如果MusicPlayer为空，则再重新建立一个音频文件对象
							mediaPlayer = new MediaPlayer();
						}
						boolean isPlaying = false;
						try {
							isPlaying = mediaPlayer.isPlaying();
						} catch (IllegalStateException ise) {
						}
						if (isPlaying) {
							// 如果正在播放，则停止
							mediaPlayer.stop();
						}
						mediaPlayer.release();
						// 将MusicPlayer 至为null
						mediaPlayer = null;
						// 重新构造MediaPlayer对象
						mediaPlayer = new MediaPlayer();
						mediaPlayer.reset();
						// 设置要播放的文件
						String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="
								+ list.get(index).toString();
						mediaPlayer.setDataSource(song);
						mediaPlayer.prepare(); // 装载流媒体缓冲
						mediaPlayer.start(); // 开始播放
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

	// Required by the implemented View.OnClickListener; all click handling is done by the
	// listeners set in onCreate and MyListener1.
	@Override
	public void onClick(View v) {
	}

	// The network call runs on a new thread, since Android does not allow network I/O on the main
	// thread. The reply, which is null after an I/O failure, is then posted to handler.
	private void receive(final String path1) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response1 = executeHttpGet(path1);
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

	// Reads the whole body in 1024-char chunks until read returns -1, decoding with the platform
	// default charset. Any IOException, including the one getInputStream throws for an HTTP error
	// status, is printed and null is returned.
	private String executeHttpGet(String path) throws ClientProtocolException,
			IOException, JSONException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path)
					.openConnection(); // 根据URL生成HttpURLConnection
			conn.setDoInput(true); // 可以输入
			conn.setRequestMethod("GET"); // get获取方式
			InputStream in = conn.getInputStream(); // 收到的信息
			BufferedReader br = new BufferedReader(new InputStreamReader(
					in), 1024 * 10); // 字符读取
			StringBuilder sb = new StringBuilder(); // 声明StringBuilder
			char[] readChars = new char[1024]; // 声明1024大小的字符数组
			int result; // 声明整形
			do {

				result = br.read(readChars, 0, 1024); // 读取数据
				if (result > 0) {

					String temp = new String(readChars, 0, result); // 将数据装入String数据中
					sb.append(temp); // 把String数据装入StringBuilder中
				}
			} while (result != -1);
			br.close();
			conn.disconnect();
			return sb.toString(); // 返回String
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// Reads the stream line by line and appends "\n" after each line, so a non-empty result ends
	// with a newline and "\r\n" line endings become "\n".
	private String parseInfo(InputStream in) throws IOException {

		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line + "\n");
		}
		return sb.toString();
	}

}
