/*
 * Opens .cubes courses from links the way another app would hand them over. Http links are served
 * by a local JDK HttpServer, and file links point at a temporary file.
 * LoadExternalCubesFileActivity copies the course into the custom folder, then starts MainActivity
 * with an intent, and the test starts the menu with that intent to see which course it shows. A
 * missing file or a course without a name must show an error dialog, then return to the menu with
 * the default course. One server per test is started on demand and stopped afterwards.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.mob.R;
import com.mob.alphacube.activity.CourseListActivity;
import com.mob.alphacube.activity.CoursesActivity;
import com.mob.alphacube.activity.LoadExternalCubesFileActivity;
import com.mob.alphacube.activity.MainActivity;
import com.mob.alphacube.content.CustomCourseContent;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opening a .cubes course from a link or a file. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	/**
	 * Created by the first serve() call and shared by every path the test serves.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		// The server is null when a test served nothing.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void anHttpLinkIsCopiedAndOpenedInTheGame() throws Exception {
		MainActivity main = startApp();
		String link = serve("/courses/tiny.cubes", 200, CoursesTest.SMALL_COURSE);
		// A browser adds the browsable category, and the manifest must route such a link to the
		// loader.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo handler = main.getPackageManager().resolveActivity(view, 0);
		assertEquals(LoadExternalCubesFileActivity.class.getName(), handler.activityInfo.name);

		// The menu opened from the loader's intent shows the linked course.
		main = AppRunner.start(open(view));
		// The copy keeps the last part of the link's path as its file name.
		assertTrue(new File(CustomCourseContent.getCustomCourseLocation(), "tiny.cubes").exists());
		assertEquals("Tiny ", CoursesTest.text(main, R.id.course_textview));
		// Source 1 marks the chosen course as a custom one.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("currentCourseSource", 0));
		// A later plain start of the menu still shows Tiny.
		assertEquals("Tiny ", CoursesTest.text(AppRunner.start(), R.id.course_textview));
	}

	@Test
	public void aFileLinkIsCopiedAndOpenedInTheGame() throws Exception {
		startApp();
		// The file lies outside the cubes folder, so opening it means copying it in.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(linkedFile()));
		ResolveInfo handler = AppRunner.main.get().getPackageManager().resolveActivity(view, 0);
		assertEquals(LoadExternalCubesFileActivity.class.getName(), handler.activityInfo.name);

		MainActivity main = AppRunner.start(open(view));
		assertTrue(new File(CustomCourseContent.getCustomCourseLocation(), "linked.cubes").exists());
		assertEquals("Tiny ", CoursesTest.text(main, R.id.course_textview));
	}

	/** The game ran before, so its cubes folder is there, but the link starts a new process. */
	@Test
	@Config(instrumentedPackages = "com.mob.alphacube.content") // a sandbox of its own: fresh static state
	public void aLinkOpenedFirstInANewProcessKeepsTheBuiltInCourses() throws Exception {
		// Only the process state is reset; the menu is not started, so the link opens the first
		// screen.
		AppRunner.newProcess();
		// The folder exists, as an earlier run would have left it.
		new File(CustomCourseContent.getCustomCourseLocation()).mkdirs();
		MainActivity main = AppRunner.start(open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(linkedFile()))));
		assertEquals("Tiny ", CoursesTest.text(main, R.id.course_textview));

		CoursesActivity courses = CoursesTest.openCourses(main);
		CourseListActivity standard = CoursesTest.openTab(courses, "standard");
		// The built-in courses are still all there after a link loaded first.
		assertEquals(11, standard.getListView().getCount());
		CoursesTest.pick(main, courses, standard, "Biggie Shortie");
		assertEquals("Biggie Shortie ", CoursesTest.text(main, R.id.course_textview));
	}

	@Test
	public void aMissingLinkOrABadCourseShowsTheErrorThenTheMainMenu() throws Exception {
		MainActivity main = startApp();
		// One link answers 404; the other answers 200 with a course that has no name.
		String[] links = { serve("/missing.cubes", 404, "Not found"), serve("/bad", 200, "<Course author='nobody'/>") };
		for (String link : links) {
			LoadExternalCubesFileActivity loader = Robolectric.buildActivity(LoadExternalCubesFileActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
			// The fetch runs in the background, so the test waits for the dialog with the
			// load-error title.
			AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& main.getString(R.string.load_fetched_level_error_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRunner.idle();
			Intent next = shadowOf(loader).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			// The menu is started without a course to load, so it keeps the default course.
			assertNull(next.getStringExtra(MainActivity.IntentLoadCustomLevelKey));
			assertTrue(loader.isFinishing());
			assertEquals("Biggie Shortie ", CoursesTest.text(AppRunner.start(next), R.id.course_textview));
			// The dialog is reset, so the next link's wait does not find this dialog.
			ShadowAlertDialog.reset();
		}
		// The bad course was still copied, under the link's last path part plus .cubes.
		assertTrue(new File(CustomCourseContent.getCustomCourseLocation(), "bad.cubes").exists());
	}

	/** Starts the game once, which leaves its cubes folder in place. */
	private static MainActivity startApp() throws Exception {
		MainActivity main = AppRunner.coldStart();
		new File(CustomCourseContent.getCustomCourseLocation()).mkdirs();
		return main;
	}

	/** A course file outside the cubes folder, for a file link. */
	private static File linkedFile() throws Exception {
		// The temporary file is only used to find the temp folder; the course itself is written as
		// linked.cubes.
		File file = new File(File.createTempFile("download", "").getParentFile(), "linked.cubes");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(CoursesTest.SMALL_COURSE.getBytes("UTF-8"));
		}
		return file;
	}

	/** Opens the link in LoadExternalCubesFileActivity and returns the intent it opens the main menu with. */
	private static Intent open(Intent view) {
		final LoadExternalCubesFileActivity loader = Robolectric.buildActivity(LoadExternalCubesFileActivity.class, view).setup().get();
		// The loader finishes once it has started the menu, and the test waits for that.
		AppRunner.waitUntil(loader::isFinishing);
		Intent next = shadowOf(loader).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private String serve(String path, int status, String body) throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port on the loopback address.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			// The body's length is sent first, so the client reads exactly those bytes, whatever
			// the status.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
