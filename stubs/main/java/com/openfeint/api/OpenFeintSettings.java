package com.openfeint.api;

import java.util.Map;

/**
 * Stand-in for OpenFeint's settings: the stand-in service only uses the game's name.
 */
public class OpenFeintSettings
{
	final String name;

	public OpenFeintSettings(String name, String productKey, String productSecret, String clientAppId, Map<String, Object> options)
	{
		this.name = name;
	}
}
