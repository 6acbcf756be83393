/*
 * Pairs an integer error type with a string error code.
 */
package bp.nmsinapp.helper.data;

public class ErrorData
{
	public int type;
	public String code;

	public ErrorData()
    {
		
	}
	
	public ErrorData(int type, String code)
	{
		this.type = type;
		this.code = code;
	}
}
