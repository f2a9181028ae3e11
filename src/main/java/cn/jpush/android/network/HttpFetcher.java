/*
 * Fetches a URL with HTTP GET and retries on failure, returning either the response object or the
 * body bytes. A table of strings, decoded once when the class loads, supplies the log tag, the log
 * messages and the header names and values for both paths. fetchResponse uses the
 * HttpRequest/HttpUtils helpers with a fixed pause between attempts. downloadBytes wraps
 * fetchBytes, which uses HttpURLConnection with growing pauses and then checks the body length. An
 * interrupted pause stops the retrying and leaves the interrupt flag set for the caller.
 */
package cn.jpush.android.network;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jiguang.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpFetcher {

	private static final String[] STRINGS;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "" };
		for (int index = 0; index < encoded.length; index++) {
			// All twenty entries are decoded here, before the table is stored, so every later
			// lookup reads the decoded form.
			encoded[index] = decode(encoded[index]);
		}
		STRINGS = encoded;
	}

	// XOR every char with a rotating 5-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key depends on the char's position: the char at index 7 uses the key for 7 % 5 =
			// 2, so the keys repeat every five chars.
			switch (index % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 1;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public static HttpResponse fetchResponse(String url,
			@SuppressWarnings("unused") int retryTimes, long retryInterval) {
		HttpResponse httpResponse = null;
		HttpRequest request = null;
		
		Logger.debug(STRINGS[1], STRINGS[10] + url);
		
		// An interval outside 200 to 60000 ms becomes 2000 ms, so 100 or 90000 becomes 2000, while
		// 200 and 60000 are kept.
		if (retryInterval < 200 || retryInterval > 60 * 1000) {
			retryInterval = 2 * 1000;
		}
		
		int retries = 0;
		for (;;) {
			try {
				request = new HttpRequest(url);

				// 设置 HTTP 请求默认 Header
				request.setRequestProperty(STRINGS[3], STRINGS[8]);
				request.setRequestProperty(STRINGS[5], STRINGS[0]);
				
				// Only applied below API level 8
				int SDK_INT;
				
				// Build.VERSION.SDK is a string, so a parse failure throws, is logged by the
				// Exception handler and counts as a failed attempt.
				SDK_INT = Integer.parseInt(Build.VERSION.SDK);
				if(SDK_INT < Build.VERSION_CODES.FROYO){
					System.setProperty(STRINGS[4], STRINGS[7]);
				}

				httpResponse = HttpUtils.httpGet(null, request);
				int responseCode = httpResponse.getResponseCode();
				Logger.info(STRINGS[1], STRINGS[9] + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					break;
				}
			} catch (Exception e) {
				Logger.error(STRINGS[1], STRINGS[6], e);
			} catch (AssertionError e) {
				Logger.warn(STRINGS[1], STRINGS[2] + e.toString());
			}

			// Each retry adds one fixed pause, so at most six attempts run. After the sixth, the
			// last response is returned even if it is not a 200.
			if ( retries < 5) {
				retries++;
				try {
					Thread.sleep(retryInterval);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			} else {
				break;
			}
		}

		// This is the last response httpGet returned, so it is null only if no attempt got one.
		return httpResponse;
	}

	// Runs up to four rounds of fetchBytes with fixed settings, none more once the thread is
	// interrupted; only url is used
	public static byte[] downloadBytes(String url, int retryTimes,long getConnectTimeout,int connectErrorRetryTimes) {
		byte[] bytes = null;

		int tries=0;
		for(; tries<4; tries++) {
				bytes = fetchBytes(url, 5, 5000L);
				// When its pause is interrupted, fetchBytes returns null with the interrupt flag
				// set, so this check stops further rounds.
				if (bytes != null || Thread.currentThread().isInterrupted()) {
					break;
				}
		}
		return bytes;
	}

	private static byte[] fetchBytes(String url, int retryTimes,
			long retryInterval) {
		// A count outside 1 to 10 becomes 1; the 5 passed by downloadBytes is kept.
		if (retryTimes <= 0 || retryTimes > 10) {
			retryTimes = 1;
		}
		if (retryInterval < 200 || retryInterval > 60 * 1000) {
			retryInterval = 2 * 1000;
		}
		int retries = 0;

		Logger.debug(STRINGS[1], STRINGS[16] + url);
		HttpURLConnection conn = null;
		InputStream is = null;
		int responseCode = -1;
		int contentLen = 0;
		byte[] bytes = null;

		for (;;) {
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();

				// 设置 HTTP 请求默认 Header
				conn.setRequestProperty(STRINGS[5], STRINGS[0]);
				conn.addRequestProperty(STRINGS[3], STRINGS[8]);

				// Only applied below API level 8
				int SDK_INT;
				SDK_INT = Integer.parseInt(Build.VERSION.SDK);
				if (SDK_INT < Build.VERSION_CODES.FROYO) {
					System.setProperty(STRINGS[4], STRINGS[7]);
				}

				responseCode = conn.getResponseCode();
				Logger.info(STRINGS[1], STRINGS[9] + responseCode);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					contentLen = conn.getContentLength();
					is = conn.getInputStream();
					if (is != null) {
						bytes = HttpUtils.readInputStream(is);
					}
				}
				// Any response code ends the loop, so only thrown exceptions are retried. A 404,
				// for example, is not retried.
				break;
			} catch (SSLPeerUnverifiedException e) {
				// logged, then retried like any other failure
				Logger.notice(STRINGS[1], STRINGS[14]);
			} catch (Exception e) {
				Logger.error(STRINGS[1], STRINGS[6], e);
			} finally {
				// The stream and connection are closed after every attempt; the body has already
				// been copied into bytes.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

			if (retries < retryTimes) {
				retries++;
				// The pauses grow with each retry: with 5000 ms they are 5000, 10000 and so on, up
				// to 25000 ms.
				long sleepTime = retryInterval * retries;
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// Interrupted: the fetch is cancelled, and the interrupt is kept for the caller.
					Thread.currentThread().interrupt();
					return null;
				}
			} else {
				return null;
			}
		}
		
		if (HttpURLConnection.HTTP_OK == responseCode) {
			try {
				// A declared length of 0 is rejected and a body shorter than its declared length
				// is refused. An unknown length (-1) is accepted. If no stream was read,
				// bytes.length throws, and the handler returns null.
				if (contentLen != 0) {
					if (bytes.length < contentLen) {
						Logger.debug(STRINGS[1], STRINGS[13]);
						return null;
					} else {
						return bytes;
					}
				}
				Logger.debug(STRINGS[1], STRINGS[17]);
				return null;
			} catch (Exception e) {
				Logger.error(STRINGS[1], STRINGS[18], e);
				return null;
			}
		} else if ( HttpURLConnection.HTTP_BAD_REQUEST == responseCode ) {
			Logger.debug(STRINGS[1], STRINGS[11] + url);
			return null;
		} else if ( HttpURLConnection.HTTP_NOT_FOUND == responseCode ) {
			Logger.debug(STRINGS[1], STRINGS[15] + url);
			return null;
		} else {
			Logger.debug(STRINGS[1], STRINGS[12] + responseCode
					+ STRINGS[19] + url);
			return null;
		}
	}

}
