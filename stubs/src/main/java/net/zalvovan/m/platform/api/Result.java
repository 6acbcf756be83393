/* Stand-in for the platform SDK's Result: a response code (0 is success) and a message. */
package net.zalvovan.m.platform.api;

public class Result
{
	private final int response;
	private final String message;

	public Result(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public int getResponse()
	{
		return response;
	}

	public String getMessage()
	{
		return message;
	}
}
