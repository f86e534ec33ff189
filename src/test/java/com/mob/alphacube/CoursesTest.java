/*
 * Drives the course picker as a user would: the level button starts CoursesActivity for a result,
 * a tab's CourseListActivity runs inside it, a row is clicked, and the parent's result goes back
 * to MainActivity. The checks are that the menu shows the course and its best score, and that a
 * new start of the menu still shows it. Custom courses that fail to load are listed in red, and a
 * click on them shows their errors without closing the picker. GameTest and LinksTest reuse the
 * static helpers here.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mob.R;
import com.mob.alphacube.activity.CourseListActivity;
import com.mob.alphacube.activity.CoursesActivity;
import com.mob.alphacube.activity.MainActivity;
import com.mob.alphacube.content.CustomCourseContent;
import com.mob.alphacube.data.HighScoreManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics let screenshot() draw the list into a real bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursesTest {

	/**
	 * One random level of length 100, named Tiny so that the lists and the menu show "Tiny".
	 */
	static final String SMALL_COURSE = "<Course name=\"Tiny\" author=\"Tester\"><RandomCubeLevel length=\"100\" density=\"1\"/></Course>";

	@Test
	public void pickStandardThenCustomCourseThroughTheTabs() throws Exception {
		// The file is written before the cold start, so the custom list finds it when it is built.
		writeCustomCourse("tiny.cubes", SMALL_COURSE);
		MainActivity main = AppRunner.coldStart();
		// A stored score for Luck lets the menu show 123 once Luck is picked.
		new HighScoreManager(main).setHighScoreForCourse("Luck", 123);

		CoursesActivity courses = openCourses(main);
		CourseListActivity standard = openTab(courses, "standard");
		// Eleven built-in courses are listed.
		assertEquals(11, standard.getListView().getCount());
		AppRunner.screenshot(standard, "courses_standard");
		pick(main, courses, standard, "Luck");
		assertEquals("Luck ", text(main, R.id.course_textview));
		assertEquals("123 ", text(main, R.id.score_textview));
		// A new start of the menu still shows Luck, so the choice was kept across starts.
		assertEquals("Luck ", text(AppRunner.start(), R.id.course_textview));

		courses = openCourses(main);
		CourseListActivity custom = openTab(courses, "custom");
		assertEquals(1, custom.getListView().getCount());
		pick(main, courses, custom, "Tiny");
		assertEquals("Tiny ", text(main, R.id.course_textview));
		// Tiny has no score yet, so the menu shows 0.
		assertEquals("0 ", text(main, R.id.score_textview));
		assertEquals("Tiny ", text(AppRunner.start(), R.id.course_textview));
		// Source 1 marks a custom course, as LinksTest's currentCourseSource preference does.
		assertEquals(1, GlobalGameState.currentSource);
	}

	@Test
	public void customCourseWithErrorsIsRedAndShowsItsErrors() throws Exception {
		// One file breaks off inside its XML and the other has no name; both must count as courses
		// with errors.
		writeCustomCourse("broken.cubes", "<Course name=\"Broken\"><SequentialLevelSet>");
		writeCustomCourse("unnamed.cubes", "<Course author=\"Nobody\"><RandomCubeLevel length=\"100\" density=\"1\"/></Course>");
		MainActivity main = AppRunner.coldStart();
		CoursesActivity courses = openCourses(main);
		CourseListActivity custom = openTab(courses, "custom");
		ListView list = custom.getListView();
		assertEquals(2, list.getCount());

		for (int position = 0; position < 2; position++) {
			View row = list.getAdapter().getView(position, null, list);
			assertEquals(Color.RED, ((TextView) row.findViewById(R.id.course_name_textview)).getCurrentTextColor());
			list.performItemClick(row, position, position);
			AppRunner.idle();
			AlertDialog errors = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Errors", shadowOf(errors).getTitle().toString());
			assertTrue(shadowOf(errors).getMessage().toString().length() > 0);
			errors.dismiss();
		}
		// Neither screen finishes, so the user stays in the picker after closing the errors.
		assertFalse(custom.isFinishing());
		assertFalse(courses.isFinishing());
	}

	static void writeCustomCourse(String fileName, String content) throws Exception {
		// The folder is created first, since a cold start may not have made it yet.
		File dir = new File(CustomCourseContent.getCustomCourseLocation());
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			out.write(content.getBytes("UTF-8"));
		}
	}

	static CoursesActivity openCourses(MainActivity main) {
		main.findViewById(R.id.level_button).performClick();
		// Robolectric only records the request, so the picker is built from that intent by hand.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CoursesActivity.class.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(CoursesActivity.class, request).setup().get();
	}

	/** Starts the tab's course list inside the tab parent, as the tab host does on a device. */
	static CourseListActivity openTab(CoursesActivity courses, String tag) {
		TabHost tabHost = courses.getTabHost();
		tabHost.setCurrentTabByTag(tag);
		// The tab's content intent is read from its spec, and the parent is set before setup, so
		// that finishing the list reaches CoursesActivity.
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<CourseListActivity> controller = Robolectric.buildActivity(CourseListActivity.class, intent);
		shadowOf(controller.get()).setParent(courses);
		return controller.setup().get();
	}

	/** Clicks the named course in the list, then hands the tab parent's result to the main menu. */
	static void pick(MainActivity main, CoursesActivity courses, CourseListActivity list, String name) {
		ListView listView = list.getListView();
		List<String> names = new ArrayList<String>();
		// Names are read from the adapter's rows, so the test does not depend on the list's order.
		for (int position = 0; position < listView.getCount(); position++) {
			View row = listView.getAdapter().getView(position, null, listView);
			names.add(((TextView) row.findViewById(R.id.course_name_textview)).getText().toString());
		}
		int position = names.indexOf(name);
		assertTrue(name + " in " + names, position >= 0);
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		assertTrue(list.isFinishing());
		// An embedded activity that finishes finishes its parent, whose result its caller gets.
		courses.finishFromChild(list);
		Intent request = new Intent(main, CoursesActivity.class);
		// A request naming CoursesActivity lets the menu's result handling treat this as the
		// picker's answer.
		shadowOf(main).receiveResult(request, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
