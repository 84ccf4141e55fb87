/*
 * Runs as a launcher through JUnit rather than as an assertion test. It starts the server double,
 * opens FirstActivity, and when -Dphone is given signs in through the form. It then follows at
 * most one started activity, prints the visible text of the screen it reached and saves a PNG of
 * it. Native graphics mode is selected so that drawing the view produces real pixels in the saved
 * image.
 */
package com.brinonia.zenlador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinonia.zenlador.activity.FirstActivity;
import com.zenlador.zenlador.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令（见 README）：在 Robolectric 中带服务端替身启动 FirstActivity，打印屏幕文字并保存 PNG；
 * 给出 -Dphone 和 -Dpassword 时像用户一样输入、点登录，再打印到达的屏幕。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestEnv.startServer();
		Activity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
		TestEnv.settle();
		String phone = System.getProperty("phone");
		// The form is skipped when no phone is given, or when FirstActivity is already finishing
		// because a stored user sent it straight on.
		if (phone != null && !screen.isFinishing()) {
			// The sign-in form is printed and saved before typing, so the run shows both screens.
			show(screen);
			((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
			((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.btn_login).performClick();
			TestEnv.settle();
		}
		// Only one started activity is followed, so a screen that immediately starts another is
		// shown as reached, not the one after it.
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			// The activity class is resolved by name from the intent's component and built with
			// that same intent, so its extras arrive.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			TestEnv.settle();
		}
		show(screen);
		TestEnv.stopServer();
	}

	/** 打印屏幕上可见的文字，并把屏幕存为 target/<界面名>.png */
	static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Output goes to the buildDirectory property's folder, "target" by default, named after
		// the activity class.
		String file = System.getProperty("buildDirectory", "target") + "/" + activity.getClass().getSimpleName() + ".png";
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + file);
	}

	static void print(View view) {
		// A view that is hidden or has no visible area on screen is skipped together with all of
		// its children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Shows the text, or the hint in brackets when the text is empty; blank results are
			// dropped and line breaks flattened to spaces.
			String s = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "[" + text.getHint() + "]";
			if (s.trim().length() > 0) {
				System.out.println("  " + s.replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
