/*
 * Receives the registration outcome: code, transaction id, product id and raw response.
 */
package bp.nmsinapp.helper.callback;

public interface OnRegistCallback
{
	public void onRegist(int resCode, String transactionId, String productId, String responseString);
}
