/*
 * Copies a cubes course file named by the launching intent's URI (http, https or file scheme) into
 * the custom course folder on a background task, with a progress dialog shown meanwhile. The
 * copied file is then parsed as a CustomCourse. On success, MainActivity is started with the
 * course name as an extra and this activity finishes. A failed copy or any parse error instead
 * shows a non-cancelable error dialog, whose OK button opens MainActivity without that extra. Both
 * dialogs are built in onCreateDialog from the two dialog ids.
 */
package com.mob.alphacube.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.mob.R;
import com.mob.alphacube.common.CubesUtils;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.content.CustomCourseContent;
import com.mob.alphacube.content.ICourseProvider;
import com.mob.alphacube.content.custom.CustomCourse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;

public class LoadExternalCubesFileActivity extends Activity {

	/**
	 * Copy chunk size in bytes; a 600-byte file is copied in three passes of 256, 256 and 88
	 * bytes.
	 */
	private static final int bufferSize = 256;

	/**
	 * Dialog ids passed to showDialog and dismissDialog and matched in onCreateDialog.
	 */
	private static final int LoadingDialog = 101;
	private static final int ErrorDialog = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blank);

		Intent intent = getIntent();
		// The scheme of this URI decides how loadCubesFileFromUri opens the input stream.
		final Uri dataUri = intent.getData();

		new AsyncTask<Void, Integer, String>() {
			@Override
			protected void onPreExecute() {
				showDialog(LoadingDialog);
			}

			@Override
			protected String doInBackground(Void... params) {
				String outFilePath = null;
				// Any exception while copying is logged and becomes a null path, which
				// onPostExecute treats as a failed load.
				try {
					outFilePath = loadCubesFileFromUri(dataUri);
				} catch (Exception e) {
					Log.e("alphacube", "Could not load level from Uri: " + dataUri);
				}

				return outFilePath;
			}

			@Override
			protected void onPostExecute(String outFilePath) {
				try {
					// dismissDialog throws IllegalArgumentException when no dialog with that id
					// was ever shown, so the exception is caught and only logged.
					dismissDialog(LoadingDialog);
				} catch (IllegalArgumentException iae) {
					// No dialog to dismiss. Not a problem.
					Log.e("alphacube", "No dialog to dismiss. Not a problem.", iae);
				}

				Intent mainIntent = new Intent(LoadExternalCubesFileActivity.this, MainActivity.class);

				CustomCourse course = null;
				if (outFilePath != null) {
					course = new CustomCourse(new File(outFilePath));
				}

				// A course that parses with even one error is refused the same way as a failed
				// copy.
				if (course == null || course.getErrors().size() > 0) {
					showDialog(ErrorDialog);
				} else {
					// MainActivity.loadSettings gives this extra priority and selects the named
					// course from the custom source.
					mainIntent.putExtra(MainActivity.IntentLoadCustomLevelKey, course.getCourseName());

					// Only once a main menu has loaded the courses: built-in courses read through it,
					// and its first use of CourseContent scans the custom folder, new file included.
					if (MainActivity.mainActivity != null) {
						ICourseProvider customCourseProvider = CourseContent.getCourseProvider(CourseContent.Custom);
						customCourseProvider.reset();
					}

					LoadExternalCubesFileActivity.this.startActivity(mainIntent);

					LoadExternalCubesFileActivity.this.finish();
				}
			}
		}.execute((Void[]) null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case LoadingDialog:
			ProgressDialog progressDlg = new ProgressDialog(this);
			progressDlg.setTitle(R.string.fetching_level_title);
			progressDlg.setMessage(getResources().getText(R.string.fetching_level_message));
			dlg = progressDlg;
			break;
		case ErrorDialog:
			AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(this);
			alertDlgBuilder.setTitle(R.string.load_fetched_level_error_title);
			alertDlgBuilder.setMessage(R.string.load_fetched_level_error_message);
			alertDlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent mainIntent = new Intent(LoadExternalCubesFileActivity.this, MainActivity.class);
					LoadExternalCubesFileActivity.this.startActivity(mainIntent);
					LoadExternalCubesFileActivity.this.finish();
				}
			});

			// With cancel disabled, the OK button is the only way out, and it always returns to
			// the main menu.
			alertDlgBuilder.setCancelable(false);
			dlg = alertDlgBuilder.create();
			break;
		}
		return dlg;
	}

	private String loadCubesFileFromUri(Uri dataUri) throws Exception {
		InputStream in = null;

		String scheme = dataUri.getScheme();
		if (scheme.equalsIgnoreCase("HTTP") || scheme.equalsIgnoreCase("HTTPS")) {
			in = CubesUtils.openHttpConnection(dataUri.toString());
		} else if (scheme.equalsIgnoreCase("FILE")) {
			File inFile = new File(new URI(dataUri.toString()));
			in = new FileInputStream(inFile);
		}

		String filename = new File(dataUri.getLastPathSegment()).getName();
		if (!filename.endsWith(".cubes")) {
			filename += ".cubes";
		}
		String outFilePath = CustomCourseContent.getCustomCourseLocation() + filename;

		FileOutputStream outFile = null;
		try {
			outFile = new FileOutputStream(outFilePath);
			byte[] buffer = new byte[bufferSize];

			// read returns -1 at end of stream, which ends the loop.
			int bytes = in.read(buffer);
			while (bytes > 0) {
				outFile.write(buffer, 0, bytes);
				bytes = in.read(buffer);
			}
		} finally {
			// Both streams are closed even when the copy fails; the exception still reaches
			// doInBackground.
			in.close();
			if (outFile != null) {
				outFile.close();
			}
		}

		return outFilePath;
	}

}
