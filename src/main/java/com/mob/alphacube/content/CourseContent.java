/*
 * Holds shared RGB color constants and a default colorer, and maps a course type number to one of
 * two provider instances. Both providers are created once, when this class is first loaded.
 */
package com.mob.alphacube.content;

public class CourseContent
{
	/**
	 * Ten solid shades going from black to white in equal steps of 1/9 per channel, handed out at
	 * random.
	 */
	public static ICubeColorer defaultCubeColorer = new RandomMixedCubeColorer(new float[][] { Colors.black}, new float[][] { Colors.white }, 10);
	public static class Colors 
	{
		public static float[] black = new float[] { 0.0f, 0.0f, 0.0f };
		public static float[] white = new float[] { 1.0f, 1.0f, 1.0f };
		public static float[] red = new float[] { 1.0f, 0.0f, 0.0f };
		public static float[] green = new float[] { 0.0f, 1.0f, 0.0f };
		public static float[] blue = new float[] { 0.0f, 0.0f, 1.0f };
		public static float[] yellow = new float[] { 1.0f, 1.0f, 0.0f };
		public static float[] orange = new float[] { 1.0f, 0.5f, 0.0f };
		public static float[] lightBlue = new float[] { 0.0f, 0.5f, 1.0f };
	}
	static private StandardCourseContent _standardCourseContent = new StandardCourseContent();
	/**
	 * Created during class initialization, so the custom provider's scan of external storage runs
	 * the first time this class is used.
	 */
	static private CustomCourseContent _customCourseContent = new CustomCourseContent();
	public static final int Standard = 0;
	public static final int Custom = Standard + 1;
	
	/**
	 * Any number other than Standard (0) or Custom (1) matches no case and returns null.
	 */
	public static ICourseProvider getCourseProvider(int courseType)
	{
		ICourseProvider provider = null;
		
		switch (courseType)
		{
		case Standard:
			provider = _standardCourseContent;
			break;
		case Custom:
			provider = _customCourseContent;
			break;
		}
		
		return provider;
	}
}
