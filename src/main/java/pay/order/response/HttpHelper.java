/*
 * get and post both go through execute, where a null form means GET and any other form, even an
 * empty one, means POST. execute sets 10 s timeouts, writes the form, reads the status and body,
 * and disconnects in finally, also when an IOException is thrown to the caller.
 */
package pay.order.response;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP for OrderManager: a GET, or a POST of form fields. The body is read as UTF-8.
 */
public class HttpHelper {

	public static HttpResponse2 get(String url) throws IOException {
		return execute(url, null);
	}

	public static HttpResponse2 post(String url, BasicNameValuePair... params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair param : params) {
			// Joins pairs with & and URL-encodes names and values, so a=1 and b=x y become
			// a=1&b=x+y.
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return execute(url, form.toString());
	}

	private static HttpResponse2 execute(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			HttpResponse2 response = new HttpResponse2();
			response.statusCode = connection.getResponseCode();
			// From status 400 on, the body comes from the error stream; when that is null the body
			// stays null.
			InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) > 0)
					body.write(chunk, 0, n);
				in.close();
				response.body = body.toString("UTF-8");
			}
			return response;
		} finally {
			connection.disconnect();
		}
	}
}
