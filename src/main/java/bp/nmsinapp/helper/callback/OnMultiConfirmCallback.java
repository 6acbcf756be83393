/*
 * Receives the result code and result list of a multi-confirm request.
 */
package bp.nmsinapp.helper.callback;

import bp.nmsinapp.helper.data.Result;

import java.util.List;

public interface OnMultiConfirmCallback 
{
    public void onConfirm(int resCode, List<Result> results);
}
