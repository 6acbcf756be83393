/* Stand-in for the platform SDK's HttpConnector, the base class of bp's NetworkConnector. */
package net.zalvovan.m.common;

public abstract class HttpConnector
{
	protected String url;
	protected String method;
	protected String encoding;
	protected int soTimeout;
	protected int connectionTimeout;

	public HttpConnector(String url, String method, String encoding)
	{
		this.url = url;
		this.method = method;
		this.encoding = encoding;
	}

	public void setSoTimeout(int soTimeout)
	{
		this.soTimeout = soTimeout;
	}

	public void setconnectionTimeout(int connectionTimeout)
	{
		this.connectionTimeout = connectionTimeout;
	}

	public abstract String execute(String content) throws Exception;
}
