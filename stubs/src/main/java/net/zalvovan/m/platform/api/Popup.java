/* Stand-in for the platform SDK's Popup: web view and notice screens (answered opened then closed) and a real exit dialog. */
package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class Popup
{
	public enum ViewType
	{
		POPUP, NOTICE, FREE_CHARGE
	}

	public enum WebViewType
	{
		FULL_SCREEN, SUB_SCREEN
	}

	public interface ShowViewListener
	{
		void onOpened(ViewType viewType);
		void onClosed(ViewType viewType);
		void onFailed(ViewType viewType);
		void onRewarded(ViewType viewType);
	}

	private final Activity activity;
	private AlertDialog exitDialog = null;

	Popup(Activity activity)
	{
		this.activity = activity;
	}

	public void showWebView(WebViewType type, int location, ShowViewListener listener)
	{
		show("showWebView", type + " " + location, ViewType.POPUP, listener);
	}

	public void showNotice(int location, ShowViewListener listener)
	{
		show("showNotice", String.valueOf(location), ViewType.NOTICE, listener);
	}

	/** Answers opened then closed, or failed when a test asked for a failure of this call. */
	static void show(String call, String args, final ViewType viewType, final ShowViewListener listener)
	{
		final Result result = MobilePlatform.outcome(call, false);
		MobilePlatform.print(args == null ? call : call + " " + args, result, "opened, closed");
		MobilePlatform.post(() ->
		{
			if (result.isSuccess())
			{
				listener.onOpened(viewType);
				listener.onClosed(viewType);
			}
			else
			{
				listener.onFailed(viewType);
			}
		});
	}

	public void showExit(View.OnClickListener listener)
	{
		showExit(null, listener);
	}

	/** Shows an Exit / Cancel dialog; Exit runs the listener with the button, Cancel only dismisses. */
	public void showExit(String link, final View.OnClickListener listener)
	{
		if (exitDialog != null)
		{
			exitDialog.dismiss();
		}
		String message = (link == null) ? "Do you want to quit?" : "Do you want to quit?\n" + link;
		exitDialog = new AlertDialog.Builder(activity)
			.setTitle("Exit")
			.setMessage(message)
			.setPositiveButton("Exit", (DialogInterface dialog, int which) ->
			{
				if (listener != null)
				{
					listener.onClick(((AlertDialog) dialog).getButton(which));
				}
			})
			.setNegativeButton("Cancel", (DialogInterface dialog, int which) -> dialog.dismiss())
			.create();
		exitDialog.show();
		System.out.println("platform: showExit" + (link == null ? "" : " " + link) + " -> dialog shown");
	}

	public void closeExit()
	{
		if (exitDialog != null)
		{
			exitDialog.dismiss();
			exitDialog = null;
		}
		System.out.println("platform: closeExit -> dismissed");
	}
}
