package com.openfeint.api.resource;

/**
 * Stand-in for an OpenFeint user.
 */
public class User
{
	public final String name;

	public User(String name)
	{
		this.name = name;
	}
}
