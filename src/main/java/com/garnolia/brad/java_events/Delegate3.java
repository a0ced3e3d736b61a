/*
 * A three-argument callback; AppsFlyerEventLogger writes its ad-view and ad-click handlers as
 * lambdas of this type.
 */
package com.garnolia.brad.java_events;

/**
 * A handler that JavaEvent3 holds and runs with the event's three values.
 */
public interface Delegate3< Param1, Param2, Param3 >
{
	void run( Param1 v1, Param2 v2, Param3 v3 );
}
