/*
 * Registers the built-in courses: two coded courses and nine courses built from raw XML resources.
 * Each course is keyed by the name it reports. getCourses returns every registered course, and
 * getCourseByName looks one up by that name.
 */
package com.mob.alphacube.content;

import com.mob.R;
import com.mob.alphacube.content.custom.CustomCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StandardCourseContent implements ICourseProvider {
	public static HashMap<String, Boolean> ProCourses = new HashMap<String, Boolean>();

    /**
     * Keyed by getCourseName, so two courses that report the same name keep only the later one. A
     * resource course that fails to parse is named "Error", so two such failures would collide.
     */
    private HashMap<String, ILevelGenerator> _courseMap = null;
    private ArrayList<ILevelGenerator> _freeCourses= null;

    public StandardCourseContent() {

        _courseMap = new HashMap<String, ILevelGenerator>();

        ILevelGenerator course = new DebutCourse();
        _courseMap.put(course.getCourseName(), course);

        course = new UnMundaneCourse();
        _courseMap.put(course.getCourseName(), course);
        
        // Each CustomCourse parses its resource at construction, so any failure here shows up only
        // in that course's getErrors list, not as an exception.
        course = new CustomCourse(R.raw.luck);
        _courseMap.put(course.getCourseName(), course);
     
        course = new CustomCourse(R.raw.switchboard);
        _courseMap.put(course.getCourseName(), course);

        course = new CustomCourse(R.raw.challenge);
        _courseMap.put(course.getCourseName(), course);
        
        course = new CustomCourse(R.raw.lemonmint);
        _courseMap.put(course.getCourseName(), course);

        course = new CustomCourse(R.raw.biggieshortie);
        _courseMap.put(course.getCourseName(), course);
        
        course = new CustomCourse(R.raw.crystal);
        _courseMap.put(course.getCourseName(), course);
        
        course = new CustomCourse(R.raw.circuit);
        _courseMap.put(course.getCourseName(), course);
        
        course = new CustomCourse(R.raw.minefield);
        _courseMap.put(course.getCourseName(), course);

        course = new CustomCourse(R.raw.stars);
        _courseMap.put(course.getCourseName(), course);
        
        // Built from the map values, so the list follows HashMap iteration order rather than the
        // order of registration, with one entry per distinct name.
        _freeCourses = new ArrayList<ILevelGenerator>(_courseMap.values());
    }

    @Override
	public List<ILevelGenerator> getCourses() {
		// The same list instance is returned on every call.
		return _freeCourses;
	}

    @Override
	public ILevelGenerator getCourseByName(String name) {
		return _courseMap.get(name);
	}

    /**
     * Nothing is reloaded here; the courses are built once, in the constructor.
     */
    @Override
    public void reset() {

    }
}
