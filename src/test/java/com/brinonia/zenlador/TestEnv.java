/*
 * Runs a local HTTPS server built from seed data, points the JVM's HTTPS traffic at it as a proxy,
 * signs in through the real login screen, and pumps the Robolectric main looper while Volley
 * replies arrive. The single server is static, so each start first stops any previous one. Tests
 * call startServer before signIn, because login goes through the server. They call stopServer at
 * the end, so pending replies are taken before the server goes away.
 */
package com.brinonia.zenlador;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brinonia.zenlador.activity.FirstActivity;
import com.zenlador.zenlador.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;

import server.StandInServer;

/**
 * 测试共用：启动服务端替身（stubs/server 的种子数据），让应用经代理访问它，
 * 并在等待 Volley 应答时推进主线程消息。
 */
public final class TestEnv {

	/**
	 * Shared by all callers: startServer replaces it and stopServer resets it to null, so at most
	 * one runs at a time.
	 */
	private static StandInServer server;

	private TestEnv() {
	}

	/** 以种子数据启动一个全新的服务端替身，应用的 https 请求经代理到达它（信任替身的证书），明文请求不通 */
	public static void startServer() throws Exception {
		startServer(null, null);
	}

	/** 同上，种子中第一处匹配 regex 的内容先换成 replacement */
	public static void startServer(String regex, String replacement) throws Exception {
		// Stopping first settles the old server's pending replies and releases it, so starting
		// twice within one test leaves no server behind.
		stopServer();
		File seed = new File("stubs/server/seed.json");
		// The seed file on disk is never edited; the changed text goes to a temp copy that is
		// deleted when the JVM exits.
		if (regex != null) {
			String text = new String(Files.readAllBytes(seed.toPath()), "UTF-8");
			seed = File.createTempFile("seed", ".json");
			seed.deleteOnExit();
			Files.write(seed.toPath(), text.replaceFirst(regex, replacement).getBytes("UTF-8"));
		}
		server = StandInServer.start(seed, 0);
		// These proxy properties are JVM-wide and stopServer never clears them, so once the server
		// is stopped, later HTTPS requests still go to its old port and fail; the failed-load test
		// depends on that.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.sslContext().getSocketFactory());
	}

	/** 先收下已发出请求的应答：测试结束后才到的应答被丢掉，Volley 就一直等它，之后同一地址的请求都发不出 */
	public static void stopServer() throws Exception {
		if (server != null) {
			settle();
			server.stop();
			server = null;
		}
	}

	/** 像用户一样在 FirstActivity 登录种子商户（13800000001 已审核，13800000002 未审核），用户信息随之保存 */
	public static void signIn(String phone) throws Exception {
		// setup() drives the activity through create, start and resume, so the fields and button
		// are live before text is typed.
		final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		((EditText) first.findViewById(R.id.et_phone)).setText(phone);
		((EditText) first.findViewById(R.id.et_password)).setText("123456");
		first.findViewById(R.id.btn_login).performClick();
		// Success is taken to be the login activity finishing; if it never finishes, waitFor
		// throws an AssertionError after 10 s.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.isFinishing();
			}
		});
	}

	/** 推进主线程，直到条件成立（最多 10 秒） */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is tested after each idle and before the deadline check, so it gets at
		// least one try. The 20 ms sleep lets network threads post their replies to the looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** 推进主线程一段时间，让已发出的请求得到应答 */
	public static void settle() throws Exception {
		// With no condition to wait on, it pumps for a fixed 600 ms in 20 ms steps and then idles
		// once more; replies slower than that are not waited for.
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
