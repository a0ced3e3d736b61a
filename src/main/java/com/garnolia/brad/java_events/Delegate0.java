/*
 * A callback that takes no arguments and can be written as a lambda.
 */
package com.garnolia.brad.java_events;

/**
 * A handler that JavaEvent0 holds and runs.
 */
public interface Delegate0
{
	void run();
}
