/*
 * Keeps one high score per course in an SQLite table through SQLiteOpenHelper. The constructor
 * reads the create, insert and update SQL from raw resources, opens the database and compiles the
 * insert and update statements. Opening a new database runs onCreate with the create text.
 * setHighScoreForCourse looks the course up, then either inserts a row and records its generated
 * id, or rewrites the score of the existing row.
 */
package com.mob.alphacube.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.mob.R;

import java.io.IOException;
import java.io.InputStream;

public class HighScoreManager extends SQLiteOpenHelper
{
	private static final String DatabaseName = "HighScoreDB";
	private static final int Version = 1;
	private static final String TableName = "HighScore";
	private static final String[] Columns = {"HighScoreID", "Course", "Score"};
	
	protected String _createSql = null;
	private String _insertSql = null;
	private String _updateSql = null;
	
	private byte[] byteBuffer = new byte[1024];
	
	private SQLiteStatement _insertStatement = null;
	private SQLiteStatement _updateStatement = null;

	
	public HighScoreManager(Context p_context) throws IOException
	{
		super(p_context, DatabaseName, null, Version);
		
		_createSql = readEntireInputStream(p_context.getResources().openRawResource(R.raw.create_high_score));
		_insertSql = readEntireInputStream(p_context.getResources().openRawResource(R.raw.insert_high_score));
		_updateSql = readEntireInputStream(p_context.getResources().openRawResource(R.raw.update_high_score));
		
		// This must come after the three reads, because opening a new database calls onCreate,
		// which needs _createSql.
		SQLiteDatabase db = getReadableDatabase();
		_insertStatement = db.compileStatement(_insertSql);
		_updateStatement = db.compileStatement(_updateSql);
	}
	
	
	//:::: PRIVATE METHODS ::::
	private HighScore fillObject(Cursor p_cursor)
	{
		HighScore _highScore = null;
		
		try
		{			
			// Only the first row is read, and an empty result gives null. The cursor is closed
			// either way.
			if(p_cursor.moveToFirst())
			{
				_highScore = new HighScore();
				// Indices 0, 1 and 2 follow the Columns array: id, course, score.
				_highScore.id = p_cursor.getLong(0);
				_highScore.course = p_cursor.getString(1);
				_highScore.score = p_cursor.getFloat(2);
			}
		}
		finally
		{
			if(p_cursor != null && !p_cursor.isClosed())
				p_cursor.close();
		}
		
		return _highScore;
	}
	
	//:::: PUBLIC METHODS ::::
	public HighScore getHighScoreForCourse(String p_course)
	{
		SQLiteDatabase db = getReadableDatabase();
		// bound argument; String.valueOf keeps the former "null" matching for a null course
		Cursor c = db.query(TableName, Columns, "Course=?", new String[] { String.valueOf(p_course) }, null, null, null);
		return fillObject(c);
	}
	
	public void insertHighScore(HighScore p_highScore)
	{
		_insertStatement.bindString(1, p_highScore.course);
		// The float score is bound as a double. The positions must match the placeholders in the
		// insert SQL resource.
		_insertStatement.bindDouble(2, p_highScore.score);
		
		// executeInsert returns the new row id, which updateHighScore later binds as its third
		// parameter.
		p_highScore.id = _insertStatement.executeInsert();
	}
	
	//:::: OVERRIDE METHODS ::::
	@Override
	public void onCreate(SQLiteDatabase p_db)
	{
		p_db.execSQL(_createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase p_db, int p_oldVersion, int p_newVersion)
	{

	}
	
	private String readEntireInputStream(InputStream p_inputStream) throws IOException
	{
		StringBuffer s = new StringBuffer();
		int c;

		// Each chunk is decoded with the platform default charset. The stream is closed here.
		try
		{
			while((c = p_inputStream.read(byteBuffer)) != -1)
			{
				s.append(new String(byteBuffer, 0, c));	
			}
		}
		finally
		{
			p_inputStream.close();
		}

		return s.toString();
	}
	
	public void setHighScoreForCourse(String p_course, float p_score)
	{
		HighScore hs = getHighScoreForCourse(p_course);
		
		// A course with no row yet gets an insert. Otherwise the loaded row keeps its id and only
		// its score is replaced, whether the new score is higher or lower.
		if(hs == null)
		{
			hs = new HighScore();
			hs.course = p_course;
			hs.score = p_score;
			insertHighScore(hs);
		}
		else
		{
			hs.score = p_score;
			updateHighScore(hs);
		}
	}
	
	public void updateHighScore(HighScore p_highScore)
	{
		// Binds course, score, then id, so the update SQL resource must use its placeholders in
		// that order.
		_updateStatement.bindString(1, p_highScore.course);
		_updateStatement.bindDouble(2, p_highScore.score);
		_updateStatement.bindLong(3, p_highScore.id);
		_updateStatement.execute();
	}
}
