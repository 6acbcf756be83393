/* Stand-in for the billing SDK (app store): callback for IAP.getRemainTransactions. */
package net.zalvovan.m.billing.raven.listener;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnGetRemainTransactionsListener
{
	void onGetRemainTransactions(IAPResult result, List<Purchase> purchases);
}
