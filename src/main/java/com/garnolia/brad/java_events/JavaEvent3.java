/*
 * Three-argument list-backed event; Invoke passes v1, v2 and v3 to each delegate in insertion
 * order.
 */
package com.garnolia.brad.java_events;

import java.util.ArrayList;

public class JavaEvent3< Param1, Param2, Param3 >
{
	private ArrayList< Delegate3< Param1, Param2, Param3 > > data = new ArrayList();
	
	/**
	 * Delegates must not Add or Remove during Invoke, or the iterator throws
	 * ConcurrentModificationException.
	 */
	public void Invoke( final Param1 v1, final Param2 v2, final Param3 v3 )
	{
		for( final Delegate3< Param1, Param2, Param3 > iter : data )
		{
			iter.run( v1, v2, v3 );
		}
	}
	
	public void Add( final Delegate3< Param1, Param2, Param3 > v )
	{
		data.add( v );
	}
	
	public void Remove( final Delegate3< Param1, Param2, Param3 > v )
	{
		data.remove( v );
	}
}
