/* Stand-in for the billing SDK (app store): one store purchase, as kept by the IAP stand-in. */
package net.zalvovan.m.billing.raven;

import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	private final long transactionId;
	private final String productId;
	private final StoreType storeType;
	private final String applicationId;

	public Purchase(long transactionId, String productId, StoreType storeType, String applicationId)
	{
		this.transactionId = transactionId;
		this.productId = productId;
		this.storeType = storeType;
		this.applicationId = applicationId;
	}

	public long getTransactionId()
	{
		return transactionId;
	}

	public String getProductId()
	{
		return productId;
	}

	/** The store's name as the game server expects it: "googleplay", "cayenne" or "fet" (null if no store was picked). */
	public String getStoreType()
	{
		if (storeType == null) return null;
		switch (storeType) {
			case GooglePlay: return "googleplay";
			case Cayenne: return "cayenne";
			case FET: return "fet";
			default: return null;
		}
	}

	public String getApplicationId()
	{
		return applicationId;
	}

	/** {"transactionId":17,"productId":"gem100","storeType":"googleplay","applicationId":"com.example"} */
	public String toJSONString()
	{
		try {
			JSONObject json = new JSONObject();
			json.put("transactionId", transactionId);
			json.put("productId", productId);
			json.put("storeType", getStoreType());
			json.put("applicationId", applicationId);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		return "Purchase" + toJSONString();
	}
}
