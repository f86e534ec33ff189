INSERT INTO HighScore (Course, Score) VALUES (?, ?)
