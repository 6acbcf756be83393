/*
 * Receives the result code and Result of a consume request.
 */
package bp.nmsinapp.helper.callback;

import bp.nmsinapp.helper.data.Result;

public interface OnConsumeCallback
{
	public void onConsume(int resCode, Result result);
}
