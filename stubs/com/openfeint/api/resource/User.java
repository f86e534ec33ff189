// Stand-in for the score service: a player, known by name.
package com.openfeint.api.resource;

public class User {
	final String name;

	public User(String name) {
		this.name = name;
	}
}
