// Stand-in for the score service: one leaderboard for each name in leaderboards.txt beside this
// file, each keeping the best score of each player in memory.
package com.openfeint.api.resource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Leaderboard {
	private static List<Leaderboard> leaderboards = null;

	public String name;
	final HashMap<String, Long> scores = new HashMap<String, Long>();

	private Leaderboard(String name) {
		this.name = name;
	}

	public abstract static class ListCB {
		public abstract void onSuccess(List<Leaderboard> leaderboards);

		public abstract void onFailure(String exceptionMessage);
	}

	public abstract static class GetUserScoreCB {
		public abstract void onSuccess(Score score);
	}

	public static void list(ListCB cb) {
		try {
			if (leaderboards == null) {
				List<Leaderboard> list = new ArrayList<Leaderboard>();
				BufferedReader reader = new BufferedReader(new InputStreamReader(Leaderboard.class.getResourceAsStream("leaderboards.txt"), "UTF-8"));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.trim().length() > 0) {
						list.add(new Leaderboard(line.trim()));
					}
				}
				reader.close();
				leaderboards = list;
			}
		} catch (Exception e) {
			cb.onFailure("Could not read the leaderboards: " + e);
			return;
		}
		cb.onSuccess(leaderboards);
	}

	/**
	 * Answers the user's best score here with its rank, 1 for the highest kept, or null when the
	 * user has no score here.
	 */
	public void getUserScore(User user, GetUserScoreCB cb) {
		Long best = scores.get(user.name);
		if (best == null) {
			cb.onSuccess(null);
			return;
		}
		Score score = new Score(best);
		score.rank = 1;
		for (long other : scores.values()) {
			if (other > best) {
				score.rank++;
			}
		}
		cb.onSuccess(score);
	}
}
