package com.velrevio.android.haiyue.album.util;

import android.util.Log;

import com.velrevio.android.haiyue.widget.HttpManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Blocking image upload (multipart/form-data) over HttpURLConnection; call it off the main thread.
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";

	/**
	 * Posts the stream as the file part {@code fileKey} (named {@code upload.<postFix>}) with the text fields
	 * {@code folder} and {@code postfix}. Returns the response body, or "" when the upload fails.
	 */
	public static String toUploadImage(InputStream in, String fileKey, String url, String postFix, String foldName) {
		String boundary = "----upload" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = HttpManager.openPost(url, "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			writeField(out, boundary, "folder", foldName);
			writeField(out, boundary, "postfix", postFix);
			out.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"upload." + postFix + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return HttpManager.readBody(conn);
		} catch (IOException e) {
			Log.e("UploadUtil", "upload to " + url + " failed", e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
		out.write(("--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END
				+ value + LINE_END).getBytes("UTF-8"));
	}
}
