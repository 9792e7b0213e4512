/*
 * Registers a new account and then opens the login screen. The sign-in button checks the form: a
 * non-empty name, a password of at least 8 characters that matches its confirmation, and a
 * network. It then sends name and password, UTF-8 URL-encoded, in a GET on a worker thread. A
 * '|'-separated reply with at least four fields and "0" as the second field means success: the
 * returned name and password, plus book "000", are saved to "userlogin.xml" and LoginActivity
 * starts. Other multi-field replies show a "user exists" toast. A confirmation dialog is built
 * once and shown by showDialog.
 */
package com.weltetec.wobdc1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RegActivity extends Activity implements View.OnClickListener {
	EditText usernameEdit;// 用户名输入框
	EditText passwordEdit, passwordConfirmEdit;// 密码输入框
	Button signinButton;// 登录按钮
	Person person;
	String response;

	@Override
	public void onCreate(Bundle savedInstanceState) {// savedInstanceState 保存实例状态
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg1);// 布局文件
		person = new Person();

		usernameEdit = (EditText) findViewById(R.id.username_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		signinButton = (Button) findViewById(R.id.signin_button);
		passwordConfirmEdit = (EditText) findViewById(R.id.passwordcf_edit);
		initDialog();


		signinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String userName = usernameEdit.getText().toString();
				String pass = passwordEdit.getText().toString();
				String passConfirm = passwordConfirmEdit.getText().toString();

				// Any failed check blocks the request. A short password with a non-empty name
				// shows only the length toast, even on a mismatch. With an empty name, the
				// empty-name toast shows, plus the mismatch toast if the two passwords differ.
				if (pass.length() < 8 || userName.equals("")
						|| !pass.equals(passConfirm) || pass.equals("")) {
					if (pass.length() < 8 && !userName.equals("")) {
						Toast.makeText(RegActivity.this, "密码长度不能小于8位", Toast.LENGTH_SHORT).show();
					} else {
						if (userName.equals(""))
							Toast.makeText(RegActivity.this, "用户不能为空", Toast.LENGTH_SHORT).show();
						if (!pass.equals(passConfirm))
							Toast.makeText(RegActivity.this, "确认密码与原密码不一致", Toast.LENGTH_SHORT)
									.show();

					}
				} else {
					if (!isNetworkAvailable(RegActivity.this)) {
						Toast.makeText(RegActivity.this, "网络不可用，请设置网络", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							// Encoding keeps '&', '=' or spaces in the name or password from
							// breaking the query; UTF-8 is a charset every Java platform must
							// support.
							String path2 = "http://www.vocab-server.example/zlzl/wabdc/reg1.php?user1="
									+ URLEncoder.encode(userName, "UTF-8");
							path2 = path2
									+ "&psw1="
									+ URLEncoder.encode(pass, "UTF-8");
							receive(path2);
						} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
						}

					}
				}

			}
		});
	}

	/**
	 * The network call, the preference write, startActivity and finish all run on this worker
	 * thread.
	 */
	private void receive(final String path2) {
		new Thread(new Runnable() {
			public void run() {
				try {
					response = executeHttpGet(path2);
					// split takes a regex, so the pipe is escaped. "ok|0|u1|pw1" gives four fields
					// with "0" second, which counts as success; a reply with no '|' gives one
					// field and shows nothing.
					String[] ressplit = response.split("\\|");
					if (ressplit.length > 3 && ressplit[1].equals("0")) {
						Log.i("ressplit", ressplit[0]);
						SharedPreferences spf = getSharedPreferences(
								"userlogin.xml", MODE_PRIVATE);
						SharedPreferences.Editor editor = spf.edit();
						editor.putString("name", ressplit[2]);
						editor.putString("password", ressplit[3]);
						// "000" is stored under the same "book1" key that MainHistory overwrites
						// when a book is picked.
						editor.putString("book1", "000");
						editor.commit();
						person.name = ressplit[2];
						person.psw = ressplit[3];
						Intent it = new Intent(RegActivity.this,
								LoginActivity.class);
						it.putExtra("name", person.name);
						it.putExtra("psw", person.psw);
						startActivity(it);
						finish();
					} else if (ressplit.length > 1) {
						// Toast needs a Looper on the calling thread. loop() runs until the looper
						// quits, so this worker stays alive after showing it.
						Looper.prepare();
						Toast.makeText(RegActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
						Looper.loop();
					}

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

			while ((count = reader.read(buf, 0, LEN)) != -1) {
				s = new String(buf, 0, count);

				strBuilder.append(s);

			}

			result = strBuilder.toString();
			reader.close();
			connection.disconnect();

		} catch (IOException e) {
			// Rethrown so the catch in `receive` handles it; a failure there only prints and shows
			// nothing.
			throw e;
		}

		return result;
	}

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

	@Override
	public void onClick(View arg0) {

	}

	private AlertDialog alertDialog;

	/**
	 * The positive button finishes the activity; the two buttons with a null listener just dismiss
	 * the dialog.
	 */
	public void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(R.drawable.laiba);
		builder.setMessage("你是否要狠心离我而去？");

		builder.setPositiveButton("是呀", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RegActivity.this.finish();
			}
		});

		builder.setNegativeButton("不呀", null);
		builder.setNeutralButton("稍后提醒", null);

		alertDialog = builder.create();
	}

	/**
	 * Shows the dialog only when it is not already visible, so repeated calls do not stack.
	 */
	public void showDialog(View v) {
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
		}
	}
}
