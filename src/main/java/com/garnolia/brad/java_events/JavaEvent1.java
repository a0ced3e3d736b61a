/*
 * One-argument variant: Invoke hands the same value to every added delegate, in the order added.
 */
package com.garnolia.brad.java_events;

import java.util.ArrayList;

public class JavaEvent1< Param1 >
{
	private ArrayList< Delegate1< Param1 > > data = new ArrayList();
	
	public void Invoke( final Param1 value  )
	{
		for( final Delegate1< Param1 > iter : data )
		{
			iter.run( value );
		}
	}
	
	public void Add( final Delegate1< Param1 > v )
	{
		data.add( v );
	}
	
	/**
	 * Removes only the first matching entry.
	 */
	public void Remove( final Delegate1< Param1 > v )
	{
		data.remove( v );
	}
}
