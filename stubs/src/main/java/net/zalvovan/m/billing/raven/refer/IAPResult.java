/* Stand-in for the billing SDK (app store): the result handed to every listener. */
package net.zalvovan.m.billing.raven.refer;

public class IAPResult
{
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_NOT_PAID = -1002;
	public static final int RESPONSE_CANCELLED = -1005;

	private final int response;
	private final String message;

	IAPResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == RESPONSE_OK;
	}

	public int getResponse()
	{
		return response;
	}

	public String getMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return "IAPResult(" + response + ", " + message + ")";
	}
}
