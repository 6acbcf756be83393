/* Stand-in for the PartyTrack tracker: prints and keeps each call instead of reporting to the vendor. */
package it.partytrack.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Track
{
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void start(Context context, int appId, String appKey)
	{
		String sCall = "start " + appId + " " + appKey;
		calls.add(sCall);
		System.out.println("partytrack: " + sCall);
	}
}
