/*
 * Lazily builds one DefaultHttpClient shared by every caller, with a pooled connection manager so
 * connections and cookies persist across requests. Both methods lock the class, so creation and
 * shutdown cannot interleave.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 全局共享的HttpClient（共享连接池与Cookie）
 */
public class AsyncHttpClient {

	private static DefaultHttpClient httpClient = null;

	public static synchronized DefaultHttpClient getAsyncHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// The same DEFAULT_SOCKET_TIMEOUT bounds both connecting and waiting for data.
			HttpConnectionParams.setConnectionTimeout(params, AsyncHttpConst.DEFAULT_SOCKET_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, AsyncHttpConst.DEFAULT_SOCKET_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, AsyncHttpConst.DEFAULT_SOCKET_BUFFER_SIZE);
			HttpConnectionParams.setTcpNoDelay(params, true);
			HttpProtocolParams.setContentCharset(params, AsyncHttpConst.HTTP_ENCODING);
			HttpProtocolParams.setUserAgent(params, AsyncHttpConst.USER_AGENT + "/" + AsyncHttpConst.USER_AGENT_VERSION);

			PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
			// MAX_CONNECTIONS caps the whole pool; MAX_PER_ROUTE caps each host.
			connectionManager.setMaxTotal(AsyncHttpConst.MAX_CONNECTIONS);
			connectionManager.setDefaultMaxPerRoute(AsyncHttpConst.MAX_PER_ROUTE);
			httpClient = new DefaultHttpClient(connectionManager, params);
		}
		return httpClient;
	}

	public static synchronized void closeAsyHttpClient() {
		if (httpClient != null) {
			// Shutting down closes pooled connections. Clearing the field makes the next
			// getAsyncHttpClient call build a fresh client with an empty cookie store.
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
}
