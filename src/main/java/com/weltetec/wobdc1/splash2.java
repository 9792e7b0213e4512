/*
 * Shows the splash layout without a title bar, then after three seconds opens the login screen
 * with flag "1" and finishes itself.
 */
package com.weltetec.wobdc1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class splash2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTitle("我爱背单词");
		setContentView(R.layout.splash);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the launch if the splash was closed during the wait.
				if (splash2.this.isFinishing()) return;
				Intent intent = new Intent(splash2.this, LoginActivity.class);

				intent.putExtra("flag","1");
				startActivity(intent);
				splash2.this.finish();
			}

		}, 3000);

	}
}
