/*
 * Builds and sends one multipart/form-data POST. Callers add text and file fields, then send()
 * writes all text parts, then all file parts, then the closing delimiter, and returns the raw
 * response body. Both maps keep insertion order, and adding a name again replaces the earlier
 * value in its original position.
 */
package com.brinonia.zenlador.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 上传文本和文件
 */
public class HttpUploadUtil {
	private static final String BOUNDARY = "----ZenladorFormBoundary";
	private String mUrl;
	private Map<String, String> mTexts = new LinkedHashMap<String, String>();
	private Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public HttpUploadUtil(String url) {
		mUrl = url;
	}

	public void addTextParameter(String name, String value) {
		// A null value is sent as an empty field; concatenating it directly would send the text
		// "null".
		mTexts.put(name, value == null ? "" : value);
	}

	public void addFileParameter(String name, File file) {
		mFiles.put(name, file);
	}

	/**
	 * 发送请求，返回响应内容
	 */
	public byte[] send() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		// The header names the boundary without leading dashes. Each part line adds "--" in front,
		// and the last line adds "--" at both ends to close the body.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> entry : mTexts.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : mFiles.entrySet()) {
			File file = entry.getValue();
			// The file name goes into the header as is. The file's bytes are streamed from disk in
			// 4 KB chunks rather than loaded whole.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ entry.getKey() + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// HttpURLConnection throws here for error status codes such as 404 or 500, so send() fails
		// instead of returning an error page.
		InputStream in = conn.getInputStream();
		copy(in, bytes);
		in.close();
		conn.disconnect();
		return bytes.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
