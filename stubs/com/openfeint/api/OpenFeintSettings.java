// Stand-in for the score service: the game's name and keys, which nothing here checks.
package com.openfeint.api;

public class OpenFeintSettings {
	public OpenFeintSettings(String name, String key, String secret, String id) {
	}
}
