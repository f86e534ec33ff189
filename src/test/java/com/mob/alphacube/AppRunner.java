package com.mob.alphacube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mob.R;
import com.mob.alphacube.activity.MainActivity;
import com.openfeint.api.resource.Leaderboard;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app the way a launch does, and lets a test wait for it and look at it. Static state
 * outlives a test in Robolectric's sandbox, so each start begins from a new process's state.
 */
public class AppRunner {

	/** The main menu the last start opened. */
	public static ActivityController<MainActivity> main;

	/**
	 * Background work waits until a test waits for it, so that a screen's lifecycle runs first,
	 * as on a device, where the background start-up takes longer.
	 */
	private static PausedExecutorService background;

	/** Starts MainActivity as a new process would and waits until the splash is gone. */
	public static MainActivity coldStart() throws Exception {
		newProcess();
		return start();
	}

	/** Sets the state a new process begins with, before its first screen starts. */
	public static void newProcess() throws Exception {
		// Robolectric's MediaPlayer plays any sound it is given for two seconds.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		setStatic(GlobalGameState.class, "_isInitialized", false);
		GlobalGameState.soundManager = null;
		setStatic(PersistentRatingManager.class, "_loggedIn", false);
		setStatic(PersistentRatingManager.class, "_leaderboards", null);
		setStatic(Leaderboard.class, "leaderboards", null);
		Player.currentModel = Player.ShipType.Android;
	}

	/** Starts MainActivity and waits until the splash is gone. */
	public static MainActivity start() {
		return start(null);
	}

	/** Starts MainActivity with the given intent and waits until the splash is gone. */
	public static MainActivity start(Intent intent) {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		final MainActivity activity = main.get();
		waitUntil(() -> activity.findViewById(R.id.splash_layout).getVisibility() == View.INVISIBLE);
		return activity;
	}

	/** Runs background work and the main looper, with its clock moving on, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("waited too long", condition.getAsBoolean());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window into target/screenshots/name.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
