/*
 * A callback that takes one argument and can be written as a lambda or a method reference.
 */
package com.garnolia.brad.java_events;

/**
 * A handler that JavaEvent1 holds and runs with the event's value.
 */
public interface Delegate1< Param1 >
{
	void run( Param1 value );
}
