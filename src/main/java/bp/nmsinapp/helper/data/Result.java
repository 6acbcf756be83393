package bp.nmsinapp.helper.data;

public class Result
{
	public String transactionId;
	// -999 until a server response sets it
	public int result;
	
	public Result()
    {
    	transactionId = "";
    	result = -999;
    }
	
	/**
	 * The id is kept as given, so it may be null.
	 */
	public Result(String _transactionId)
	{
		transactionId = _transactionId;
		result = -999;
	}
}
