/* Stand-in for Google Play games services' leaderboards API: submit a score, load metadata and the leaderboards screen. */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface Leaderboards
{
	interface LeaderboardMetadataResult
	{
		LeaderboardBuffer getLeaderboards();
	}

	void submitScore(GoogleApiClient client, String leaderboardId, long score);

	PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload);

	Intent getAllLeaderboardsIntent(GoogleApiClient client);
}
