/*
 * Carries connection settings for NetworkConnector. Every constructor sets both timeouts to 15000,
 * which HttpConnectionParams reads as milliseconds. The method defaults to POST and the encoding
 * to UTF-8 when they are not given.
 */
package bp.nmsinapp.helper;

public class NetworkEnvironment
{
	public String url;
	public String method;
	public String encoding;
	public int soTimeout;
	public int connectionTimeout;
	
	public NetworkEnvironment( String url )
	{
		this.url = url;
		this.method = "POST" ;
		this.encoding = "UTF-8" ;
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}
	
	public NetworkEnvironment( String url, String method )
	{
		this.url = url;
		this.method = method ;
		this.encoding = "UTF-8" ;
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}	

	public NetworkEnvironment( String url, String method, String encoding )
	{
		this.url = url;
		this.method = method ;
		this.encoding = encoding ;
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}
}
