/*
 * Blocking HTTP and stream helpers. createHttpConnect and createHttpHeaderConnect return a GET or
 * HEAD connection that is already connected, with 12-second connect and read timeouts and optional
 * request headers. The openUrlToInputStream overloads all go through one private method that hands
 * back the body stream only on status 200. The openUrlToString overloads then drain that stream
 * with readInputStreamToString, which also closes it. A non-200 response comes back as null, while
 * a network failure still throws IOException.
 */
package org.zalvoria.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class NsIOUtil {
	
	/**
	 * Both close helpers ignore null and swallow any close failure, so they can sit in cleanup
	 * paths without throwing.
	 */
	public static void closeIn(InputStream in) {
		if(in != null) {
			try{in.close();}catch(Exception e) {}
		}
	}
	public static void closeOut(OutputStream out) {
		if(out != null) {
			try{out.close();}catch(Exception e) {}
		}
	}
	
	public static HttpURLConnection createHttpConnect(String url) throws IOException {
		return createHttpConnect(url, null);
	}
	/**
	 * Headers are set before connect() because request properties can no longer be set once the
	 * connection is open; a null map sends none.
	 */
	public static HttpURLConnection createHttpConnect(String url, Map<String, String> headers) throws IOException {
		URL httpUrl = new URL(url);
		HttpURLConnection connect = (HttpURLConnection) httpUrl.openConnection();
		connect.setRequestMethod("GET");
		connect.setConnectTimeout(12 * 1000);
		connect.setReadTimeout(12 * 1000);
		if(headers != null) {
			for(String key : headers.keySet()) {
				connect.setRequestProperty(key, headers.get(key));
			}
		}
		// Because the connection is already open on return, the caller can read getResponseCode()
		// or the body straight away.
		connect.connect();
		return connect;
	}
	
	/**
	 * This uses the same setup as createHttpConnect but with HEAD, so only the status and response
	 * headers come back, with no body.
	 */
	public static HttpURLConnection createHttpHeaderConnect(String url, Map<String, String> headers) throws IOException {
		URL httpUrl = new URL(url);
		HttpURLConnection connect = (HttpURLConnection) httpUrl.openConnection();
		connect.setRequestMethod("HEAD");
		connect.setConnectTimeout(12 * 1000);
		connect.setReadTimeout(12 * 1000);
		if(headers != null) {
			for(String key : headers.keySet()) {
				connect.setRequestProperty(key, headers.get(key));
			}
		}
		connect.connect();
		return connect;
	}

	public static InputStream openUrlToInputStream(String url) throws IOException {
		return openUrlToInputStreamWithHeader(url, null);
	}

	public static InputStream openUrlToInputStream(String url, Map<String, String> headers) throws IOException {
		return openUrlToInputStreamWithHeader(url, headers);
	}

	public static InputStream openUrlToInputStream(String url, String ... headers) throws IOException {
		// NsUtils.arrayToMap turns the flat header strings into a map before the request is made.
		return openUrlToInputStreamWithHeader(url, NsUtils.arrayToMap(headers));
	}

	/**
	 * Returns null for any status other than 200, after disconnecting. On 200 the caller owns the
	 * stream and must close it, and the connection is not disconnected here.
	 */
	private static InputStream openUrlToInputStreamWithHeader(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = createHttpConnect(url, headers);
		if(conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	public static String openUrlToString(String url) throws IOException {
		InputStream in = openUrlToInputStream(url);
		// A null stream, meaning a non-200 status, passes through as a null string.
		return in != null ? readInputStreamToString(in) : null;
	}

	public static String openUrlToString(String url, Map<String, String> headers) throws IOException {
		InputStream in = openUrlToInputStream(url, headers);
		return in != null ? readInputStreamToString(in) : null;
	}

	public static String openUrlToString(String url, String ... headers) throws IOException {
		InputStream in = openUrlToInputStream(url, NsUtils.arrayToMap(headers));
		return in != null ? readInputStreamToString(in) : null;
	}

	public static String readInputStreamToString(InputStream in) {
		if(in != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len = 0;
				// The loop stops when read returns -1 at end of stream; a read of 0 bytes would
				// also end it.
				while((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
					out.flush();
				}
				// The bytes are decoded with the platform default charset, so non-ASCII text
				// depends on the device's encoding setting.
				String text = new String(out.toByteArray());
	        	closeIn(in);
	        	closeOut(out);
	        	return text;
			}catch(Exception e) {
				// On a read failure the stack trace is printed, the input is closed and null is
				// returned, the same result as for a null input.
				e.printStackTrace();
				closeIn(in);
			}
		}
    	return null;
	}

}
