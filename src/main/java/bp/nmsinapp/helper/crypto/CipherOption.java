/*
 * Holds a cipher algorithm name, key and IV as strings read back through getters.
 */
package bp.nmsinapp.helper.crypto;

public class CipherOption
{
	private String algorithm;
	private String key;
	private String iv;
	/**
	 * Copying with new String throws NullPointerException if any argument is null.
	 */
	public CipherOption(String algorithm, String key, String iv)
	{
		this.algorithm = new String(algorithm);
		this.key = new String(key);
		this.iv = new String(iv);
	}
	public String getAlgorithm()
	{
		return algorithm;
	}
	public String getKey()
	{
		return key;
	}
	public String getIV()
	{
		return iv;
	}
}
