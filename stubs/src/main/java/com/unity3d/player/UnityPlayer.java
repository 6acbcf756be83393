/* Stand-in for the Unity engine's player: keeps the current activity and records each message sent to Unity. */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer
{
	public static Activity currentActivity = null;

	/** Every message sent to Unity, as "object.method(message)", oldest first. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String sObject, String sMethod, String sMessage)
	{
		String sLine = sObject + "." + sMethod + "(" + sMessage + ")";
		messages.add(sLine);
		System.out.println("Unity <- " + sLine);
	}
}
