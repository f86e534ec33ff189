package com.mob.alphacube.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CubesUtils
{
	/**
	 * Sends a GET to an http or https url and returns the body. Any answer but 200 throws.
	 */
	public static InputStream openHttpConnection(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("GET");
		int responseCode = connection.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK)
		{
			connection.disconnect();
			throw new IOException("Could not fetch " + url + ": HTTP " + responseCode);
		}
		return connection.getInputStream();
	}
}
