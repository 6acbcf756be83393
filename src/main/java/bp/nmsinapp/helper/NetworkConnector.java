/*
 * Sends content to a URL as one form field over HTTP POST and returns the response body. When a
 * key is set, both the content and the reply pass through a keyed byte cipher with Base64. The
 * environment supplies the URL, method, encoding and timeouts. execute builds a fresh client per
 * call, encrypts the content, posts it as param1 and decrypts the reply with the same key.
 */
package bp.nmsinapp.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkConnector extends HttpConnector
{
	protected HttpUriRequest request = null;
	
	private String m_strEncryptionKey = null ;
	
	public NetworkConnector( NetworkEnvironment environment , String strEncryptionKey )
	{
		super( environment.url , environment.method , environment.encoding ) ;
		
		m_strEncryptionKey = strEncryptionKey ;
		
		setSoTimeout(environment.soTimeout);
		setconnectionTimeout(environment.connectionTimeout);
	}
	
	@Override
	public String execute(String content) throws Exception
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, this.soTimeout);
		
		String responseData = null;
		
		// Only POST does any work. Any other method sends nothing, and responseData stays null.
		if( this.method.equals("POST"))
		{
			this.request = this.makeHttpPostRequest( m_strEncryptionKey != null ? this.encrypt(content) : content );

			BasicResponseHandler handler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws an
			// HttpResponseException for a status of 300 or above, which propagates out of execute.
			responseData = httpClient.execute(this.request, handler);

			// Decryption runs only when a key is set, matching the choice made for encryption
			// above, so a reply is expected in the same cipher.
			if( m_strEncryptionKey != null ) responseData = this.decrypt(responseData) ;
		}
		
		return responseData;
	}
	
	protected HttpPost makeHttpPostRequest(String content) throws UnsupportedEncodingException
	{
		HttpPost post = new HttpPost(this.url);
		
		// The whole payload, encrypted or not, travels in this single form field, URL-encoded with
		// the environment's encoding.
		final String keyParam = "param1";
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(keyParam, content));
	
        post.setEntity(new UrlEncodedFormEntity(nameValuePairs, this.encoding));

        return post;	
	}
	
	public String encrypt(String plainText)
	{
		// getBytes uses the platform default charset, and decrypt rebuilds the string with that
		// same default.
		byte[] bytePlainText = plainText.getBytes();
		byte[] byteKey = m_strEncryptionKey.getBytes();
		byte[] byteCipher = new byte[bytePlainText.length];
		
		for(int i = 0; i < byteCipher.length; i++)
		{
			// Each byte is shifted by the key byte one place behind it, wrapping around. With a
			// 4-byte key, i=0 uses key[3], i=1 uses key[0] and i=2 uses key[1]. The byte cast
			// wraps sums above 127 back into range.
			byteCipher[i] = (byte) (bytePlainText[i] + byteKey[(byteKey.length + i - 1) % byteKey.length]);
		}
	
		return Base64.encodeToString(byteCipher, Base64.NO_WRAP);
	}
	
	public String decrypt(String cipherText)
	{
		byte[] byteCipher = Base64.decode(cipherText, Base64.NO_WRAP);
		byte[] byteKey = m_strEncryptionKey.getBytes();
		byte[] bytePlainText = new byte[byteCipher.length];
		
		for(int i = 0; i < byteCipher.length; i++)
		{
			// Subtracting the same key byte at the same index undoes encrypt exactly, because byte
			// arithmetic wraps the same way in both directions.
			bytePlainText[i] = (byte) (byteCipher[i] - byteKey[(byteKey.length + i - 1) % byteKey.length]);
		}
	
		String plainText = new String(bytePlainText);
	
		return plainText;
	}	
}
