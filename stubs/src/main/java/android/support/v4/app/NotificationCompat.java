/* Stand-in for the support library's NotificationCompat (Maven Central's support-v4 has no Builder.build()). */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat
{
	/**
	 * This Builder has only four setters and build(), while the support library's Builder offers
	 * many more options.
	 */
	public static class Builder
	{
		private final Notification.Builder m_builder;

		public Builder(Context context)
		{
			m_builder = new Notification.Builder(context);
		}

		public Builder setContentTitle(CharSequence title)
		{
			m_builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text)
		{
			m_builder.setContentText(text);
			return this;
		}

		public Builder setSmallIcon(int icon)
		{
			m_builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent)
		{
			m_builder.setContentIntent(intent);
			return this;
		}

		public Notification build()
		{
			return m_builder.build();
		}
	}
}
