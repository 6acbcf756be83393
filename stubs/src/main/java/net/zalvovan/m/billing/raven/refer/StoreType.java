/* Stand-in for the billing SDK (app store): the stores IAP.createIAP can pick. */
package net.zalvovan.m.billing.raven.refer;

public enum StoreType
{
	GooglePlay,
	Cayenne,
	FET
}
