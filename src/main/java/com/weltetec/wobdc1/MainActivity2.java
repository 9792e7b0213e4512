/*
 * Runs a word-spelling quiz screen: it fetches one word at a time from a server, shows the word's
 * meanings, lets the user type the word, grades the entry and scores the unit. onCreate builds the
 * views and, if a network is available, calls settext1 and then receive1. receive1 runs
 * executeHttpGet on a background thread and posts the raw reply to handler1 on the main thread,
 * which stores the word in words and fills text2. The submit button switches flag between grading
 * an answer and fetching the next word, counting answers and correct ones. When the server replies
 * with a null object, handler1 computes the percentage score and shows a dialog that leaves the
 * screen.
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
import android.view.View.OnClickListener;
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
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because the Handler fields are anonymous inner classes that hold the
 * activity; NewApi silences API-level lint checks.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class MainActivity2 extends ActionBarActivity implements OnClickListener {

	// Raw text of the latest server reply, overwritten by each handler before it parses it.
	String response;
	EditText edit2;
	TextView text0;
	TextView text1;
	TextView text2;
	TextView text3;
	Button button3;
	Button button4;
	// Book identifier from the launching intent, sent with every word request.
	String book1;
	// Correct spelling of the current word, taken from the reply's "query" field; the answer is
	// compared against it, the audio URL is built from it, and wrongword records it.
	String words;
	// Current word plus its phonetic symbol when the reply has one.
	String words1;
	String edit2wd;
	TextView idle1;
	MediaPlayer mediaPlayer;
	RelativeLayout rvp;
	RelativeLayout nextbt;
	// Layout params are rebuilt before each addView, so each view keeps its own instance while
	// this field always points at the newest.
	RelativeLayout.LayoutParams btnparm;
	JSONObject jsonObject;
	int width;
	int height;
	ScrollView scrollView;
	Person person;
	// Quiz state: 0 means waiting for an answer, 1 means a graded result is shown and the next
	// click fetches a new word, and 2 only relabels the button.
	int flag = 0;
	// Index of the word to request: the first request sends 0, and each "next" click increments it
	// before building the URL.
	int num1 = 0;
	// Count of correct answers.
	int num2 = 0;
	// Percentage score computed when the unit ends.
	int num3 = 0;
	// Count of submitted answers; it is the divisor of the score.
	int num4 = 0;
	// Missed words, each prefixed with "||"; missing "cat" and then "dog" gives "||cat||dog".
	String wrongword = "";

	// One shared styled-text builder, replaced by every grading or parsing step.
	SpannableStringBuilder style;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		Intent intent = getIntent();
		this.person = new Person();
		// The credentials are only carried forward in the extras of intents that open other
		// screens.
		this.person.name = intent.getStringExtra("name");
		this.person.psw = intent.getStringExtra("psw");
		book1 = intent.getStringExtra("book1");
		rvp = (RelativeLayout) findViewById(R.id.rvp);
		nextbt = (RelativeLayout) findViewById(R.id.nextbt);
		scrollView = new ScrollView(this);
		scrollView.setScrollContainer(true);
		scrollView.setFocusable(true);
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		text0 = new TextView(this);
		text1 = new TextView(this);
		button3 = new Button(this);
		button4 = new Button(this);
		text3 = new TextView(this);
		text2 = new TextView(this);
		idle1 = new TextView(this);
		// 96% of the width plus a 2% left margin leaves a 2% gap on the right.
		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
		button4.setText("确认提交");
		nextbt.addView(button4, btnparm);

		// button3 plays the pronunciation of the current word.
		button3.setOnClickListener(new MyListener());
		button4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// edit2 is created only in settext1, which runs only when a network was available
				// at start, so otherwise this click does nothing.
				if (edit2 == null) return;
				// Disabled while the click is handled to block double submission; the flag 0 and
				// flag 1 branches enable it again at their end.
				button4.setEnabled(false);
				if (flag == 0) {
					num4++;
					btnparm = new RelativeLayout.LayoutParams(
							(int) (width * 0.96), (int) (height * 0.1));
					btnparm.setMargins((int) (width * 0.02),
							(int) (height * 0.2), 0, 0);
					edit2wd = edit2.getText().toString();

					// Exact, case-sensitive match, so "Apple" against "apple" is graded wrong.
					if (edit2wd.equals(words)) {
						num2++;
						String result1 = "正确";
						String report = "你的输入：" + edit2wd + "     答案：" + words
								+ "     测试结果：" + result1;
						style = new SpannableStringBuilder(report);

						// The input follows the label in the report, so indexOf lands on it; an
						// empty input gives a zero-length span at 0.
						int index1 = report.indexOf(edit2wd);
						int index2 = index1 + edit2wd.length();
						style.setSpan(new ForegroundColorSpan(Color.GREEN),
								index1, index2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						index1 = report.indexOf(result1);
						index2 = index1 + result1.length();
						style.setSpan(new ForegroundColorSpan(Color.GREEN),
								index1, index2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						String result1 = "错误";
						String report = "你的输入：" + edit2wd + "     答案：" + words
								+ "     测试结果：" + result1;
						style = new SpannableStringBuilder(report);

						int index1 = report.indexOf(edit2wd);
						int index2 = index1 + edit2wd.length();
						style.setSpan(new ForegroundColorSpan(Color.RED),
								index1, index2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						index1 = report.indexOf(result1);
						index2 = index1 + result1.length();
						// Adds the correct word, not the user's entry, to the missed list sent to
						// the server at the end.
						wrongword = wrongword + "||" + words;
						style.setSpan(new ForegroundColorSpan(Color.RED),
								index1, index2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					text3.setBackgroundColor(Color.parseColor("#FFFFFF"));
					text3.setGravity(Gravity.LEFT);
					text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					text3.setText(style);

					// The result text takes the input field's place with the same size and 20% top
					// margin.
					rvp.removeView(edit2);
					rvp.addView(text3, btnparm);
					button4.setText("下一步");
					button4.setEnabled(true);
					flag = 1;
				} else if (flag == 1) {
					// Incremented before the request, so after the initial request for 0 the next
					// click asks for 1.
					num1++;
					String url1 = "http://www.vocab-site.example/app/wabdc/wabdc.php?num1="
							+ num1 + "&user1=" + person.name
							+ "&book1=" + book1;
					// The reply arrives later in handler1; until then words still holds the
					// previous word.
					receive1(url1);
					btnparm = new RelativeLayout.LayoutParams(
							(int) (width * 0.96), (int) (height * 0.1));
					btnparm.setMargins((int) (width * 0.02),
							(int) (height * 0.2), 0, 0);
					// Clears the old answer before the field is shown again.
					edit2.setText("");
					edit2.setHint("请输入单词");
					rvp.removeView(text3);
					rvp.addView(edit2, btnparm);
					button4.setText("下一步");
					button4.setEnabled(true);
					flag = 0;
				} else if (flag == 2) {
					button4.setText("详细资料");
				}
			}
		});

		// First request uses num1 = 0.
		String url1 = "http://www.vocab-site.example/app/wabdc/wabdc.php?num1="
				+ num1 + "&user1=" + person.name + "&book1="
				+ book1;
		// Without a network only the settings dialog appears; no quiz views are built and no word
		// is requested.
		if (!isNetworkAvailable(this)) {
			showSetNetworkUI(this);
		} else {
			settext1();
			receive1(url1);
		}
	}

	// Plays a fixed dictionary voice URL that names no word, replacing any player that is playing.
	private void startmusic() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		boolean isPlaying = false;

		try {
			// isPlaying throws IllegalStateException on a player in an invalid state, which is
			// read here as not playing.
			isPlaying = mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			isPlaying = false;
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
		// prepare() is synchronous and blocks the calling thread until the stream is ready to
		// play.
		mediaPlayer.prepare();

		mediaPlayer.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Each handled menu item opens another screen with the user's credentials and finishes this
	// one, so Back does not return to the quiz.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// 在此指定要执行动作的按钮跳转事件
		if (id == R.id.action_settings) {
			Intent it = new Intent(MainActivity2.this, main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}
		if (id == R.id.select_book) {
			Intent it = new Intent(MainActivity2.this, BookSelect.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}
		if (id == R.id.history) {
			Intent it = new Intent(MainActivity2.this, MainHistory.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}
		if (id == R.id.hiserror) {
			// The error-history screen receives only the name, not the password.
			Intent it = new Intent(MainActivity2.this, MainActivity4.class);
			it.putExtra("name", person.name);
			startActivity(it);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Builds the quiz layout in rvp: a title, the answer field, the meanings text, the audio
	// button and a spacer, placed by margins that are fractions of the screen size.
	public void settext1() {
		this.btnparm = new RelativeLayout.LayoutParams((int) (width * 0.76),
				(int) (height * 0.1));
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.05), 0, 0);
		text1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		text1.setText("单词测试");
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		this.rvp.addView(text1, btnparm);

		// The answer field is created here, which is why the submit handler checks it for null.
		edit2 = new EditText(this);
		this.btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				(int) (height * 0.1));
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.2), 0, 0);
		edit2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		edit2.setGravity(Gravity.CENTER);
		edit2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		edit2.setTextColor(Color.BLUE);
		edit2.setHint("请输入单词");
		this.rvp.addView(edit2, btnparm);

		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnparm.setMargins((int) (width * 0.02), (int) (height * 0.4), 0, 0);
		text2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		text2.setGravity(Gravity.LEFT);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The id lets the spacer below be placed under text2 with a BELOW rule.
		text2.setId(2);
		this.rvp.addView(text2, btnparm);

		this.btnparm = new RelativeLayout.LayoutParams((int) (width * 0.20),
				(int) (height * 0.1));
		// A 78% left margin puts the 20%-wide audio button to the right of the 76%-wide title.
		btnparm.setMargins((int) (width * 0.78), (int) (height * 0.05), 0, 0);
		button3.setBackgroundResource(R.drawable.laiba);
		this.rvp.addView(button3, btnparm);

		btnparm = new RelativeLayout.LayoutParams((int) (width * 0.96),
				(int) (height * 0.05));
		btnparm.addRule(RelativeLayout.BELOW, 2);
		idle1.setId(1);
		this.rvp.addView(idle1, btnparm);
	}

	// Plays the current word's pronunciation on a new thread per click, because preparing a
	// network stream blocks.
	class MyListener implements OnClickListener {
		private Thread thread;

		public void onClick(View v) {
			thread = new Thread(new Runnable() {
				public void run() {
					// Locking on the activity keeps overlapping clicks from replacing mediaPlayer
					// at the same time.
					synchronized (MainActivity2.this) {
					try {
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						}

						boolean isPlaying = false;

						try {
							isPlaying = mediaPlayer.isPlaying();
						} catch (IllegalStateException e) {
							isPlaying = false;
						}

						if (isPlaying) {
							mediaPlayer.stop();
						}
						// The previous player is released before a new one is built, so only one
						// holds audio resources.
						mediaPlayer.release();

						mediaPlayer = null;
						mediaPlayer = new MediaPlayer();
						mediaPlayer.reset();

						// The word is appended to the query without URL encoding.
						String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="
								+ words;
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

	// Required by the implemented OnClickListener interface; it does nothing.
	@Override
	public void onClick(View arg0) {
	}

	// Same as receive1 but posts the reply to handler, which renders example sentences.
	private void receive(String path1) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// On any exception the trace is printed and no message is posted, so the
					// handler is never called.
					String response1 = executeHttpGet(path1);// 获取服务器返回的数据
					Message msg = handler.obtainMessage();
					msg.obj = response1;
					handler.sendMessage(msg);// 从后台在handler中接收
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

	// Renders example sentences with translations into text3 and highlights every occurrence of
	// the current word.
	private Handler handler = new Handler() {// 显示例句，并高亮当前单词
		@Override
		public void handleMessage(Message msg) {
			response = (String) msg.obj;
			// The literal text "null" means there are no sentences, and nothing is shown.
			if (!response.equals("null")) {
				// Keeps the text from the first "[" to the last "]"; "x[{...}]y" becomes
				// "[{...}]".
				response = response.substring(response.indexOf("["),
						response.lastIndexOf("]") + 1);
				Log.i("response result", response);
				JSONArray jsonarray;
				try {
					jsonarray = new JSONArray(response);// 将获得的单词转换成由数据库请求的单词回复的数组
					int length1 = jsonarray.length();
					JSONObject item;
					String sentences = "";
					for (int i1 = 0; i1 < length1; i1++) {
						Log.d("debugTest", Integer.toString(i1));
						item = jsonarray.getJSONObject(i1);
						// Each item adds its sentence line and then its translation, indented by
						// six spaces.
						sentences = sentences + item.getString("sentence") + "\n";
						sentences = sentences + "      " + item.getString("sentrans") + "\n";
					}

					style = new SpannableStringBuilder(sentences);

					int len = sentences.length();
					int start = 0;
					// Highlights every match: for words "go" in "go to go", spans cover 0-2 and
					// 6-8.
					while (start < len) {
						int index1 = sentences.indexOf(words, start);
						if (index1 >= start) {
							int index2 = index1 + words.length();
							style.setSpan(new ForegroundColorSpan(Color.GREEN),
									index1, index2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							start = index2;
						} else {
							// No further match, so the loop ends.
							start = len + 1;
						}
					}
					text3.setText(style);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	};

	private void receive1(String path1) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String response1 = executeHttpGet(path1);// 获取服务器返回的数据
					Message msg = handler1.obtainMessage();
					msg.obj = response1;
					handler1.sendMessage(msg);// 从后台在handler中接收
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

	// Shows the next word's meanings, or ends the unit with a score dialog when the server returns
	// a null object.
	private Handler handler1 = new Handler() {// 显示单词释义；单元结束时显示测试结果
		@Override
		public void handleMessage(Message msg) {
			response = (String) msg.obj;
			// Keeps the outermost braces; a reply of exactly "{null}" marks the end of the unit.
			response = response.substring(response.indexOf("{"),
					response.lastIndexOf("}") + 1);
			if (!response.equals("{null}")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					words = jsonObject.getString("query");
					words1 = words;
					// "basic" holds nested JSON as a string, so it is parsed again.
					jsonObject = new JSONObject(jsonObject.getString("basic"));
					String explanation = jsonObject.getString("explains");
					if (!jsonObject.isNull("phonetic")) {
						String symbol = jsonObject.getString("phonetic");
						words1 = words + "  " + "/" + symbol + "/";
					}
					style = new SpannableStringBuilder(words1);

					// A "/" exists only when the phonetic was added, and it comes after the word,
					// so index1 > 0 selects the phonetic part for the red size-25 style.
					int index1 = words1.indexOf("/", 0);
					int index2 = words1.length();
					if (index1 > 0) {
						style.setSpan(
								new TextAppearanceSpan(null, Typeface.NORMAL,
										25, ColorStateList.valueOf(Color.RED),
										null), index1, index2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					// "explains" is the text of a JSON array such as ["a","b"]: +2 skips the
					// bracket and first quote, lastIndexOf drops the last quote and bracket, and
					// each "," separator becomes a newline, giving "a\nb".
					index1 = explanation.indexOf("[") + 2;
					index2 = explanation.lastIndexOf("\"]");
					explanation = explanation.substring(index1, index2);
					String explan1 = "单词解释：\n" + explanation.replaceAll("\",\"",
							"\n");
					text2.setText(explan1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				text1.setText("本单元单词学习结束");
				// Integer percentage rounded down: 7 correct of 10 answers gives 70.
				num3 = (num2 * 100) / num4;
				String stnum3 = String.valueOf(num3);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity2.this);
				// A score of 50 or more passes.
				if (num3 >= 50) {
					try {
						// A passing score reports the missed words, with the user name
						// URL-encoded.
						String path2 = "http://www.vocab-site.example/app/wabdc/mainrt.php?user1="
								+ URLEncoder.encode(person.name, "UTF-8")
								+ "&wrongword1=" + wrongword;
						receive2(path2);
					} catch (IOException e) {
						e.printStackTrace();
					}
					builder.setTitle("学习结果")
							.setMessage("本次测试结果：" + stnum3 + "分（恭喜你，已过关！）")
							.setPositiveButton("返回本单元首页",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													MainActivity2.this,
													main2.class);
											it.putExtra("name", person.name);
											it.putExtra("psw", person.psw);
											startActivity(it);
											finish();
										}
									})
							.setNegativeButton("下一个单元",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												// "Next unit" sends the missed words to a second
												// endpoint before returning to main2.
												String path2 = "http://www.vocab-site.example/app/wabdc/mainrt1.php?user1="
														+ URLEncoder.encode(
																person.name,
																"UTF-8")
														+ "&wrongword1="
														+ wrongword;
												receive2(path2);
											} catch (IOException e) {
												e.printStackTrace();
											}
											Intent it = new Intent(
													MainActivity2.this,
													main2.class);
											it.putExtra("name", person.name);
											it.putExtra("psw", person.psw);
											startActivity(it);
											finish();
										}
									});
				} else {
					builder.setTitle("学习结果")
							.setMessage("本次测试结果：" + stnum3 + "分（太遗憾了，继续努力！）")
							.setPositiveButton("返回本单元首页",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													MainActivity2.this,
													main2.class);
											it.putExtra("name", person.name);
											it.putExtra("psw", person.psw);
											startActivity(it);
											finish();
										}
									})
							.setNegativeButton("重新测试",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The retry restarts this activity; its fresh instance
											// starts every counter at zero from the field
											// initializers.
											num1 = 0;
											Intent it = new Intent(
													MainActivity2.this,
													MainActivity2.class);
											it.putExtra("name", person.name);
											it.putExtra("psw", person.psw);
											it.putExtra("book1", book1);
											it.putExtra("num1", num1);
											startActivity(it);
											finish();
										}
									});
				}
				// Not cancelable, so the user must pick one of the two buttons.
				builder.setCancelable(false);
				builder.show();
			}
		}
	};

	// Sends a request on a background thread and discards the reply.
	private void receive2(String path1) {
		new Thread(new Runnable() {
			public void run() {
				try {
					executeHttpGet(path1);// 向服务器发送请求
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

	public void showSetNetworkUI(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								// On API 11 and above the general settings screen opens and this
								// activity finishes; on older versions the wireless settings
								// component is opened and the activity stays.
								if (Build.VERSION.SDK_INT > 10) {
									// 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
									intent = new Intent(
											android.provider.Settings.ACTION_SETTINGS);
									MainActivity2.this.finish();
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

	// Returns false when there is no connectivity service, no active network, or the active
	// network is not available.
	public static boolean isNetworkAvailable(Context mContext) {
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		NetworkInfo networkinfo = null;
		if (manager != null) {
			networkinfo = manager.getActiveNetworkInfo();
		}
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	// Reads the whole response body in 1024-character chunks until read returns -1 and returns it
	// as one string; an HTTP error status makes getInputStream throw IOException.
	private String executeHttpGet(String path) throws ClientProtocolException,
			IOException, JSONException {
		String s = null;
		try {
			// 利用URL和服务器建立一个HTTP连接
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setRequestMethod("GET");

			InputStream in = con.getInputStream();
			// InputStreamReader without a charset decodes with the platform default.
			BufferedReader bf = new BufferedReader(new InputStreamReader(in),
					10 * 1024);// 指定缓存区大小为10K字符
			StringBuilder sb = new StringBuilder();
			int len = 1024;
			int result1 = 0;
			char[] temp = new char[len];
			do {
				result1 = bf.read(temp, 0, len);// result1获得读到的实际大小
				if (result1 > 0) {
					String stemp = new String(temp, 0, result1);
					sb.append(stemp);
				}
			} while (result1 != -1);
			s = sb.toString();
			bf.close();
			con.disconnect();
		} catch (IOException e) {
			// Rethrown, so callers see the failure and post no message.
			throw e;
		}
		return s;
	}

	// Reads the stream line by line and appends "\n" after each line, so the result ends with a
	// newline even when the input does not.
	private String parseInfo(InputStream in) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = br.readLine()) != null) {
			sb.append(line + "\n");
		}
		return sb.toString();
	}
}
