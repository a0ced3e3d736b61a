/*
 * Keeps no-argument delegates in a list; Invoke runs each in insertion order, once for every time
 * it was added.
 */
package com.garnolia.brad.java_events;

import java.util.ArrayList;

public class JavaEvent0
{
	private ArrayList< Delegate0 > data = new ArrayList();
	
	public void Invoke()
	{
		for( final Delegate0 iter : data )
		{
			iter.run();
		}
	}
	
	public void Add( final Delegate0 v )
	{
		data.add( v );
	}
	
	public void Remove( final Delegate0 v )
	{
		data.remove( v );
	}
}
