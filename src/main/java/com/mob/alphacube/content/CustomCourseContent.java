/*
 * Scans the cubes folder on external storage for files ending in .cubes and builds a CustomCourse
 * from each one. The courses are indexed by course name for lookup and also kept as a list. The
 * scan runs at construction and again on every reset, so files added later appear after a reset.
 */
package com.mob.alphacube.content;

import android.os.Environment;

import com.mob.alphacube.content.custom.CustomCourse;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides the custom courses loaded from the *.cubes files in the cubes directory of the external storage.
 */
public class CustomCourseContent implements ICourseProvider
{
	private ArrayList<ILevelGenerator> _courses = null;
	private HashMap<String, ILevelGenerator> _courseMap = null;
	
	public static final String CoursePath = File.separator + "cubes" + File.separator;
	public static final String CubesSuffix = ".cubes";
	
	public CustomCourseContent()
	{
		loadCoursesFromFiles();
	}
	
	static public String getCustomCourseLocation()
	{
		return Environment.getExternalStorageDirectory().getPath() + CoursePath;
	}
	
	private void loadCoursesFromFiles()
	{
		FileFilter cubesFileFilter;
		
		_courseMap = new HashMap<String, ILevelGenerator>();
		File cubesDirectory = new File(getCustomCourseLocation());
		// The result of mkdir is not checked; if the folder still does not exist, listFiles
		// returns null and the null check below skips loading.
		if (!cubesDirectory.exists()) cubesDirectory.mkdir();
		cubesFileFilter = new FileFilter()
		{
			@Override
			public boolean accept(File f)
			{
				return f.getAbsolutePath().endsWith(CustomCourseContent.CubesSuffix);
			}
		};
		
		File[] cubesCourses = cubesDirectory.listFiles(cubesFileFilter);
		if (cubesCourses != null)
		{
			for (File file : cubesCourses)
			{
				ILevelGenerator course = new CustomCourse(file);
				// Keyed by course name, so when two files share a name, the one listed later
				// replaces the earlier one.
				_courseMap.put(course.getCourseName(), course);
			}
		}
		// Built from the map's values, so there is one course per distinct name, in HashMap order
		// rather than file order.
		_courses = new ArrayList<ILevelGenerator>(_courseMap.values());
	}

	@Override
	public List<ILevelGenerator> getCourses()
	{
		// Returns the internal list itself, which a later reset replaces with a new one.
		return _courses;
	}

	@Override
	public void reset()
	{
		loadCoursesFromFiles();
	}

	@Override
	public ILevelGenerator getCourseByName(String courseName)
	{
		return _courseMap.get(courseName);
	}
}
