UPDATE HighScore SET Course = ?, Score = ? WHERE HighScoreID = ?
