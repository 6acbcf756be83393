/* Stand-in for Google Play games services' entry point: keeps unlocks, increments and scores in memory and prints one "games: " line per call. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Games
{
	public static final Api API = new Api("games");

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	/** Achievement id -> "unlocked", or the Integer sum of the steps incremented so far; in first-use order. */
	public static final Map<String, Object> achievements = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
	/** Leaderboard id -> last submitted score; in first-use order. */
	public static final Map<String, Long> scores = Collections.synchronizedMap(new LinkedHashMap<String, Long>());

	private static void print(String sLine)
	{
		System.out.println("games: " + sLine);
	}

	public static void signOut(GoogleApiClient client)
	{
		print("signOut");
		client.signedOut();
	}

	public static final Players Players = new Players()
	{
		@Override
		public Player getCurrentPlayer(GoogleApiClient client)
		{
			// Unlike the Play Games service, the player here is always named "Player" when the
			// client is connected, and null otherwise.
			Player player = client.isConnected() ? new Player("Player") : null;
			print("getCurrentPlayer " + (player == null ? "null" : player.getDisplayName()));
			return player;
		}
	};

	public static final Achievements Achievements = new Achievements()
	{
		@Override
		public void unlock(GoogleApiClient client, String id)
		{
			print("unlock " + id);
			// Unlocks and increments are only kept in the achievements map and are never sent to
			// the Play Games service.
			achievements.put(id, "unlocked");
		}

		@Override
		public void increment(GoogleApiClient client, String id, int numSteps)
		{
			print("increment " + id + " " + numSteps);
			synchronized (achievements)
			{
				Object current = achievements.get(id);
				if (current instanceof Integer)
				{
					achievements.put(id, (Integer) current + numSteps);
				}
				else if (current == null)
				{
					achievements.put(id, numSteps);
				}
				// An unlocked achievement stays unlocked.
			}
		}

		@Override
		public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
		{
			final List<Achievement> list = new ArrayList<Achievement>();
			synchronized (achievements)
			{
				// The service would return every achievement defined for the game; this stub lists
				// only the ids unlocked or incremented so far and names each one by its id.
				for (String id : achievements.keySet())
				{
					list.add(new Achievement(id, id));
				}
			}
			print("loadAchievements " + list.size());
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult()
			{
				@Override
				public AchievementBuffer getAchievements()
				{
					return new AchievementBuffer(list);
				}
			});
		}

		@Override
		public Intent getAchievementsIntent(GoogleApiClient client)
		{
			print("getAchievementsIntent");
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}
	};

	public static final Leaderboards Leaderboards = new Leaderboards()
	{
		@Override
		public void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			print("submitScore " + leaderboardId + " " + score);
			scores.put(leaderboardId, score);
		}

		@Override
		public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload)
		{
			final List<Leaderboard> list = new ArrayList<Leaderboard>();
			synchronized (scores)
			{
				for (String id : scores.keySet())
				{
					list.add(new Leaderboard(id, id));
				}
			}
			print("loadLeaderboardMetadata " + list.size());
			return new PendingResult<LeaderboardMetadataResult>(new LeaderboardMetadataResult()
			{
				@Override
				public LeaderboardBuffer getLeaderboards()
				{
					return new LeaderboardBuffer(list);
				}
			});
		}

		@Override
		public Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			print("getAllLeaderboardsIntent");
			return new Intent(ACTION_SHOW_LEADERBOARDS);
		}
	};

	private Games()
	{
	}
}
