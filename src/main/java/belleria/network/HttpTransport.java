/*
 * Sends form-encoded HTTP POST requests through one process-wide Apache HttpClient and returns the
 * raw response body bytes. postForm checks its arguments, builds the shared client on first use
 * under a class lock, executes the request and maps failures: bad arguments, encoding, protocol,
 * I/O and non-200 errors all surface as ConnectException, while a failed body read becomes
 * NetworkException. abortConnection tears the shared client down and sets it to null, so the next
 * postForm builds a new one.
 */
package belleria.network;

import android.util.Log;

import belleria.config.SdkSettings;
import belleria.exception.NetworkException;
import belleria.util.SdkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpTransport {
	
	/**
	 * Milliseconds to wait for a free connection from the manager's pool, set through
	 * ConnManagerParams.setTimeout.
	 */
	private final static int CONN_TIMEOUT = 3000;
	
	/**
	 * Upper bound on connections the pooled manager holds across all routes.
	 */
	private final static int CONN_TOTAL = 200;

	/**
	 * Socket read timeout in milliseconds: the longest wait for data once connected.
	 */
	private final static int SO_TIMEOUT = 6000;
	
	/**
	 * Used as the TCP connection timeout, 60 seconds, through
	 * HttpConnectionParams.setConnectionTimeout.
	 */
	private final static int SO_CONNECT_TIMEOUT = 60000;

	/**
	 * Shared by every HttpTransport instance; null until the first postForm and again after
	 * abortConnection.
	 */
	public static DefaultHttpClient httpClient;
	
	/**
	 * Aborts the given request if it is still running, closes expired pooled connections, then
	 * shuts the manager down and drops the client so later posts rebuild it. Any other request
	 * still using that client loses its connections when the manager shuts down.
	 */
	public final void abortConnection(final HttpPost httpPost) {  
	    if (SdkSettings.debugEnabled) { 
	    	Log.e("OOM","tryToClearConn() has been called");
	    }
	    if (!httpPost.isAborted()) {  
	            httpPost.abort();  
	    }  
	    if (httpClient != null) {  
	            httpClient.getConnectionManager().closeExpiredConnections();  
	    }  
	    if (SdkSettings.debugEnabled) { 
	    	Log.e("OOM","shutDownConn() has been called");
	    }
	    if (httpClient != null) {  
	        httpClient.getConnectionManager().shutdown();  
	        httpClient = null;  
	    }  
	}  


	/**
	 * Same as postForm; it adds nothing of its own.
	 */
	public byte[] request(String uri, String postData) throws NetworkException,
			ConnectException {
		return postForm(uri, postData);
	}

	/**
	 * Returns the body of an HTTP 200 response, or null when that response has no entity. A null
	 * uri or postData is rejected before any network work, as ConnectException rather than an
	 * argument error.
	 */
	public byte[] postForm(String uri, String postData) throws NetworkException,
			ConnectException {
		if (uri == null) {
	        if (SdkSettings.debugEnabled)
	            Log.e("http", "Error, http post uri is NULL!");
	        throw new ConnectException("Error, http post uri is NULL!");
	    }
	    if (postData == null) {
	        if (SdkSettings.debugEnabled)
	            Log.e("http", "Error, http post params is NULL!");
	        throw new ConnectException("Error, http post params is NULL!");
	    }
		if (SdkSettings.debugEnabled) {
			Log.i("http", "url == " + uri);
			Log.i("http", "params == " + postData);
		}
	    
        StringEntity postEntity;
		try {
			// A StringEntity built without a charset encodes the text as ISO-8859-1; errors
			// building it are rethrown as ConnectException.
			postEntity = new StringEntity(postData);
            postEntity.setContentType("application/x-www-form-urlencoded");  

		} catch (UnsupportedEncodingException e) {
			throw new ConnectException(e.toString());
		} catch (IllegalArgumentException e) {
			throw new ConnectException(e.toString());
		}

		HttpPost httpPost = new HttpPost(uri);
		httpPost.setEntity(postEntity);

		if (SdkSettings.debugEnabled)
			Log.i("http", "URI == " + uri);
		HttpClient client = null;
		
		// The shared client is created lazily on first use
		synchronized (HttpTransport.class) 
		{
			// The lock makes the null check and creation one step, so concurrent first calls build
			// only one client; copying the field to a local means a later abortConnection nulling
			// it doesn't cause a null dereference in this request.
			if (httpClient == null) {
				HttpParams params2 = new BasicHttpParams();
				if (SdkSettings.debugEnabled)
	    	    	Log.e("OOM","getHttpClient() \u88ab\u8c03\u7528");

				HttpProtocolParams.setVersion(params2, HttpVersion.HTTP_1_1);

				HttpProtocolParams.setContentCharset(params2, HTTP.UTF_8);

				// Expect: 100-continue is off, so the body is sent with the headers without
				// waiting for an interim server reply.
				HttpProtocolParams.setUseExpectContinue(params2, false);

				ConnManagerParams.setTimeout(params2, CONN_TIMEOUT);

				ConnManagerParams.setMaxTotalConnections(params2, CONN_TOTAL);

				HttpConnectionParams.setConnectionTimeout(params2,
						SO_CONNECT_TIMEOUT);

				HttpConnectionParams.setSoTimeout(params2, SO_TIMEOUT);


				SchemeRegistry schemeRegistry = new SchemeRegistry();
				
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));

				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params2,
						schemeRegistry);
				httpClient = new DefaultHttpClient(ccm, params2);
				// Retries a failed request up to 3 times, including requests already sent, as the
				// second argument is true.
				httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
		}
			client = httpClient;
		}

		HttpResponse response = null;
		try {
			// On protocol or I/O failure the request is aborted to release its connection, then
			// the error is rethrown as ConnectException carrying only the exception's text.
			response = client.execute(httpPost);
		} catch (ClientProtocolException cpe) {
			httpPost.abort();
			throw new ConnectException(cpe.toString());
		} catch (IOException e) {
			httpPost.abort();
			throw new ConnectException(e.toString());
		}
		
		byte[] result = null;
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			SdkUtil.logInfo("NetTransmission", "statusCode == " + statusCode);
			// Any status but 200, other 2xx codes included, throws; the error body is read and
			// logged first, and a failure reading it is ignored.
			if (statusCode != HttpStatus.SC_OK) {
				try {
					String errorMsg = EntityUtils.toString(response.getEntity());
					Log.i("http", errorMsg);
				} catch (Exception e1) {
				}
				throw new ConnectException("http statusCode is not 200.");
			} else {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					try {
						// Reads the whole body into memory at once.
						result = EntityUtils.toByteArray(entity);
					} catch (IOException e) {
						throw new NetworkException(e);
					}
				}
			}
		}
		return result;
	}	
}
