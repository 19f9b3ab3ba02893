/*
 * Sends a form POST or a query-string GET through Apache HttpClient and returns the whole response
 * body, as bytes, inside an HttpResp. Both public methods build a request and pass it to execute,
 * which builds a new client from the shared RequestConfig, runs the request, reads the entity
 * fully and closes the client before returning. The status code is not inspected, so an error page
 * comes back as a body like any other.
 */
package com.util.httpclient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/** httpclient 4.5 上的简单 GET/POST，超时以毫秒计；https 时用 JVM 的证书设置 */
public class HttpClient4Util
{
	private final RequestConfig config;
	private final boolean https;

	public HttpClient4Util(int timeout, boolean https)
	{
		// One value sets all three limits: connecting, waiting between packets, and leasing a
		// connection from the pool; in HttpClient a value of 0 means no limit.
		this.config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build();
		this.https = https;
	}

	public HttpResp doPost(String url, HttpParameter parameter, String charset) throws IOException
	{
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(parameter.getParams(), charset));
		return execute(post);
	}

	public HttpResp doGet(String url, HttpParameter parameter, String charset) throws IOException
	{
		String query = URLEncodedUtils.format(parameter.getParams(), charset);
		// Joins with & when the URL already has a query: url a?x=1 with param y=2 gives a?x=1&y=2,
		// and an empty parameter list leaves the URL as given.
		return execute(new HttpGet(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query));
	}

	private HttpResp execute(HttpUriRequest request) throws IOException
	{
		HttpClientBuilder builder = HttpClients.custom().setDefaultRequestConfig(config);
		if (https)
		{
			// The system socket factory follows the JVM's javax.net.ssl properties for keystore
			// and truststore; when https is false the builder keeps its own default.
			builder.setSSLSocketFactory(SSLConnectionSocketFactory.getSystemSocketFactory());
		}
		try (CloseableHttpClient client = builder.build())
		{
			HttpResponse response = client.execute(request);
			// The body is read inside the try block, before the client is closed; a response with
			// no entity gives a null body, which HttpResp passes on as null text.
			byte[] body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
			return new HttpResp(body);
		}
	}
}
