/*
 * Converts attribute strings into typed values, returning null instead of throwing on missing or
 * malformed input so callers can treat null as unset.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.CubeField;

public class ParseUtils {
	
	public static float[] parseColorFromHex(String str) {
		// Accepts only "#RRGGBB". For example, "#FF8000" gives {1.0, 128/255 ≈ 0.502, 0.0}, while
		// "#FFF" or a string without the leading '#' gives null.
		if (str == null || str.length() != 7 || str.charAt(0) != '#') {
			return null;
		}
		
		try {
			final float red = Integer.parseInt(str.substring(1,3), 16) / 255.0f;
			final float green = Integer.parseInt(str.substring(3,5), 16) / 255.0f;
			final float blue = Integer.parseInt(str.substring(5), 16) / 255.0f;
			
			return new float[] { red, green, blue };
		}
		catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * Matching is case-insensitive, and unknown names give null, which LevelSet treats as unset.
	 */
	public static CubeField.RenderMode parseRenderModeFromString(String renderMode) {
		if (renderMode == null) {
			return null;
		}
		else if (renderMode.equalsIgnoreCase("faces")) {
			return CubeField.RenderMode.Faces;
		}
		else if (renderMode.equalsIgnoreCase("lines")) {
			return CubeField.RenderMode.Lines;
		}
		else {
			return null;
		}
	}

	public static Long parseLongFromString(String string) {
		try {
			return Long.parseLong(string);
		} catch (Exception e) {
			return null;
		}
	}

	public static Float parseFloatFromString(String string) {
		try {
			return Float.parseFloat(string);
		} catch (Exception e) {
			return null;
		}
	}
}
