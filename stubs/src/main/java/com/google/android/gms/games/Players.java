/* Stand-in for Google Play games services' players API: the signed-in player. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Players
{
	/** Null when the client is not connected. */
	Player getCurrentPlayer(GoogleApiClient client);
}
