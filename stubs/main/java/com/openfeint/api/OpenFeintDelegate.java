package com.openfeint.api;

/**
 * Stand-in for OpenFeint's delegate: the game overrides none of its callbacks.
 */
public abstract class OpenFeintDelegate
{
}
