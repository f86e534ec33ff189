// Stand-in for the score service: a score, submitted to a leaderboard kept in memory.
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

public class Score {
	public long score;
	public int rank;

	public Score(long score) {
		this.score = score;
	}

	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		User user = OpenFeint.getCurrentUser();
		if (user == null) {
			cb.onFailure("No player is logged in.");
			return;
		}
		Long best = leaderboard.scores.get(user.name);
		boolean newHighScore = best == null || score > best;
		if (newHighScore) {
			leaderboard.scores.put(user.name, score);
		}
		cb.onSuccess(newHighScore);
	}
}
