/*
 * Receives a request's result code and response text once the background call ends.
 */
package bp.nmsinapp.helper;

public interface NetworkCallback
{
	public void onReceive(final int resultCode, final String responseData);
}
