/* Stand-in for Facebook's app events tracker: prints and keeps each call instead of reporting to the vendor. */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger
{
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void activateApp(Context context, String applicationId)
	{
		String sCall = "activateApp " + applicationId;
		calls.add(sCall);
		System.out.println("facebook: " + sCall);
	}
}
