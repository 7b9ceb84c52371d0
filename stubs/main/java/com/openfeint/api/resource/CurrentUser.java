package com.openfeint.api.resource;

/**
 * Stand-in for the logged-in OpenFeint user.
 */
public class CurrentUser extends User
{
	public CurrentUser(String name)
	{
		super(name);
	}
}
