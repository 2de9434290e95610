/*
 * Runs each HttpAction on a cached thread pool, so requests run side by side and observer
 * callbacks arrive on pool threads, not the main thread. send opens a connection to action.uri
 * and, for type 1 only, writes a url-encoded form or, once a file is set, a multipart body. It
 * then checks the status and reads the reply. Any other type sends no body and so uses the
 * connection's default GET. The observer must be set before add, since send calls it without a
 * null check.
 */
package com.dallelia.jiaowei.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each HttpAction on a background thread and tells its observer the result: httpResultOK
 * with the body read, or httpResultError with the HTTP status or HttpAction.ERROR_NO_CONNECTION.
 */
public class HttpManager {
	private static final String TAG = "HttpManager";
	private static final String BOUNDARY = "----JiaoweiFormBoundary";
	/**
	 * The limit applies to connecting and to reading. A stalled server raises a timeout, which is
	 * an IOException, so it ends as ERROR_NO_CONNECTION.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private static HttpManager httpManager;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance and one pool.
	 */
	public static synchronized HttpManager getInstance() {
		if (httpManager == null) {
			httpManager = new HttpManager();
		}
		return httpManager;
	}

	public void add(final HttpAction action) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				send(action);
			}
		});
	}

	private void send(HttpAction action) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(action.uri).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (action.type == 1) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				byte[] body;
				if (action.fileData != null) {
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipartBody(action);
				} else {
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					body = formBody(action);
				}
				// The whole body is built in memory first, so its length is known; the request
				// then goes out with a fixed Content-Length instead of being buffered again.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// Blocks until the reply headers arrive. Any status other than 200, including other
			// 2xx codes, is reported as an error with the status as its code.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				action.setErrorCode(status);
				action.getHttpObserver().httpResultError(action);
				return;
			}
			// The body is read before the finally block disconnects.
			action.setReceiveBody(read(connection.getInputStream()));
		} catch (IOException e) {
			Log.e(TAG, action.uri + ": " + e);
			action.setErrorCode(HttpAction.ERROR_NO_CONNECTION);
			action.getHttpObserver().httpResultError(action);
			return;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached only when the body was read; by then the connection has already been
		// disconnected.
		action.getHttpObserver().httpResultOK(action);
	}

	private static byte[] formBody(HttpAction action) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] param : action.bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
			// A null value becomes the text "null". For example, params (a, "x y") and (b, "1")
			// give a=x+y&b=1.
			sb.append(URLEncoder.encode(String.valueOf(param[1]), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static byte[] multipartBody(HttpAction action) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] param : action.bodyParams) {
			// Names and values are written without escaping; each part ends with CRLF before the
			// next boundary.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param[0]
					+ "\"\r\n\r\n" + param[1] + "\r\n").getBytes("UTF-8"));
		}
		String mime = action.fileMime != null ? action.fileMime : "application/octet-stream";
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + action.fileParam
				+ "\"; filename=\"" + action.fileName + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
		out.write(action.fileData);
		// The final boundary carries the trailing "--" that closes the multipart body.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The stream is closed only after reaching end of stream; an exception on the way leaves
		// it to the disconnect in send.
		in.close();
		return out.toByteArray();
	}
}
