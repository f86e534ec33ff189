/*
 * Lists a source's courses and finds one course by name; reset comes from IResettable.
 */
package com.mob.alphacube.content;

import com.mob.alphacube.common.IResettable;

import java.util.List;

public interface ICourseProvider extends IResettable 
{
	public List<ILevelGenerator> getCourses();
	public ILevelGenerator getCourseByName(String courseName);
}
