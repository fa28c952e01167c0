/*
 * Resolves a slash-separated path against an object graph, one segment at a time. find and
 * findList both go through the private find, which splits off the first segment, hands it to
 * resolve, and recurses on the rest with that result as the new start object. resolve gets a base
 * value from resolveField (a map key, a Navigable key or a zero-argument getter), then applies
 * each bracket in turn through resolveBracketedExpr or resolveBracketedNum. A null anywhere along
 * the way ends the walk with null, while malformed paths and unresolvable names throw the
 * unchecked PathFinderException.
 */
package com.zalnodex.wf.attributes.server;

import com.zalnodex.wf.attributes.shared.Navigable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class that can be used to drill down into a nested structure of {@link Navigable}, {@link Map}
 * or getter-based objects, using a 'path' expression. The PathFinder follows a path made up of segments,
 * separated by a slash, where each one identifies a map key, a navigable key or an attribute that is
 * reachable by using a named getter method.
 * <p>
 * A segment may be followed by bracketed expressions: <code>[key=value]</code> selects the list elements
 * whose <code>key</code> resolves to <code>value</code>, <code>[n]</code> selects the n-th element.
 * The segment <code>.</code> refers to the current object.
 */
public class PathFinder
{
	private PathFinder()
	{
		// internal
	}

	/**
	 * Find a particular path segment starting with a Navigable structure.
	 * @param path a non-null string of segments separated by slashes, each optionally
	 * followed by bracketed simple expressions.
	 * @param fromObject the object to start from (optional)
	 * @return the resolved object at the end of the <code>path</code>
	 */
	public static Object find(String path, Object fromObject)
	{
		return find(path,fromObject,false);
	}

	/**
	 * Find a particular path segment starting with a Navigable structure.
	 * @param path a non-null string of segments separated by slashes, each optionally
	 * followed by bracketed simple expressions.
	 * @param fromObject the object to start from (optional)
	 * @return the resolved object at the end of the <code>path</code>, a list if there are more than one
	 * match.
	 */
	public static Object findList(String path, Object fromObject)
	{
		// With listok true a segment may yield a List and the walk goes on, but a following name
		// segment still throws in resolveField unless that list holds at most one element.
		return find(path,fromObject,true);
	}

	private static Object find(String path, Object fromObject, boolean listok)
	{
		if ( path == null )
		{
			throw new PathFinderException("Null path");
		}

		// Each recursion step passes the previous result in here, so a missing map key or a null
		// getter result at any depth makes the whole path resolve to null.
		if ( fromObject == null )
		{
			// Not matched
			return null;
		}

		// The limit of 2 keeps the remainder intact: for "a/b[x=1]/c" this pass resolves "a" and
		// recurses on "b[x=1]/c".
		String[] segs = path.split("/",2);	// First segment and the rest of the path

		String firstSeg = segs[0];
		String restOfPath = (segs.length == 2)?segs[1]:null;

		Object curobj;

		curobj = resolve(firstSeg,fromObject);
		
		// Only java.util.List is checked, so other Iterable results pass even in single-value
		// mode.
		if ( ! listok && ( curobj instanceof List ) )
		{
			throw new PathFinderException(firstSeg+" resolved to a list");
		}
		
		if ( restOfPath == null ) return curobj;

		return find(restOfPath,curobj,listok);
	}

	private static Object resolve(String string, Object curobj)
	{
		if ( ".".equals(string) )
		{
			return curobj;
		}

		int leftbracpos = string.indexOf('[');
		String method = ( leftbracpos == -1 )?string:string.substring(0,leftbracpos);

		if ( leftbracpos == 0 )
		{
			throw new PathFinderException("Path expression cannot start with a bracket; " + string);

		}

		// Get the base

		Object curResult = resolveField(method,curobj);

		// Brackets apply left to right, each to the previous result: for "items[type=video][1]"
		// the items value is filtered first, and the second entry of that filter result is then
		// taken.
		while ( leftbracpos != -1 )
		{
			if ( curResult == null )
			{
				// Not matched
				return null;
			}
			// Now we have our result, parse a bracketed expression

			int rightbracpos = string.indexOf(']',leftbracpos);

			if ( rightbracpos == -1 )
			{
				throw new PathFinderException("Missing right bracket; "+string);
			}

			// The first ']' after each '[' closes it, so bracket contents cannot themselves
			// contain ']'.
			String bexp = string.substring(leftbracpos+1,rightbracpos);

			String mprefix = string.substring(0,leftbracpos);
			Matcher m = BRACKETED_EXPR.matcher(bexp);

			if ( m.matches() )
			{
				curResult = resolveBracketedExpr(m,curResult,mprefix);
			}
			else
			{
				m = BRACKETED_NUM.matcher(bexp);

				if ( m.matches() )
				{
					curResult = resolveBracketedNum(m,curResult,mprefix);
				}
				else
				{
					throw new PathFinderException("Unexpected bracket content ["+bexp+"]; "+string);
				}
			}

			leftbracpos = string.indexOf('[',leftbracpos+1);
		}

		return curResult;
	}

	/**
	 * Group 1 is the shortest text up to the first '=', and group 2 is the rest with one optional
	 * leading and one optional trailing quote removed, so "name='abc'" and "name=abc" both give
	 * property "name" and value "abc".
	 */
	private static final Pattern BRACKETED_EXPR = Pattern.compile("^(.+?)='?(.*?)'?$");
	
	private static Object resolveBracketedExpr(Matcher m, Object probablyList, String prefix)
	{
		// A single value, such as the lone match of a preceding filter, acts as a one-element list.
		Iterable<?> list = ( probablyList instanceof Iterable<?> ) ? (Iterable<?>)probablyList : List.of(probablyList);

		String property = m.group(1);
		String value = m.group(2);

		List<Object> matches = new ArrayList<Object>();

		for ( Object o : list )
		{
			// The property goes through resolve, so "." compares each element itself, and any
			// other name is looked up on the element.
			Object actual = resolve(property,o);
			
			// The filter text is converted to the type of the element's value before comparing:
			// against a Long, "5" becomes 5L, and against a Boolean, any text other than a
			// case-insensitive "true" becomes false. Non-numeric filter text compared with a
			// numeric value throws NumberFormatException.
			if ( actual != null && (
					( actual instanceof String && actual.equals(value) ) ||
					( actual instanceof Long && actual.equals(Long.valueOf(value) ) ) ||
					( actual instanceof Integer && actual.equals(Integer.valueOf(value) ) ) ||
					( actual instanceof Byte && actual.equals(Byte.valueOf(value) ) ) ||
					( actual instanceof Boolean && actual.equals(Boolean.valueOf(value) ) ) ||
					value.toString().equals(actual) ) )
			{
				matches.add(o);
			}
		}
		
		// Zero matches give null, one match gives that element itself rather than a one-element
		// list, and more give the list, so a following [0] still works after a single match.
		if ( matches.isEmpty() )
		{
			return null;
		}
		else if ( matches.size() == 1 )
		{
			return matches.get(0);
		}
		else
		{
			return matches;
		}
	}

	/**
	 * Only unsigned decimal digits are accepted, so indexes are zero-based and never negative.
	 */
	private static final Pattern BRACKETED_NUM = Pattern.compile("^(\\d+)$");

	private static Object resolveBracketedNum(Matcher m, Object probablyIterable, String prefix)
	{
		int xnum = Integer.parseInt(m.group(1));
		Iterator<?> iter;
		
		if ( probablyIterable instanceof Iterable )
		{
			iter = ((Iterable<?>)probablyIterable).iterator();
		}
		else
		{
			// A single value acts as a one-element list: [0] returns it, and any higher index
			// throws.
			if ( xnum == 0 )
			{
				return probablyIterable;
			}
			
			throw new PathFinderException(prefix + " did not resolved to a list");
		}
		
		// Skips xnum elements; for [2] on a two-element list both are skipped, and null is
		// returned for the missing third.
		while ( xnum-- > 0 )
		{
			if ( ! iter.hasNext() ) return null;
			iter.next();
		}
		
		return iter.hasNext()?iter.next():null;
	}

	private static final Object resolveField(String fieldorMethod, Object thing)
	{
		Object simplyMustBe = thing;
		
		if ( thing instanceof Iterable )
		{
			// A collection is only followed when it holds a single element
			
			Iterator<?> i = ((Iterable<?>)thing).iterator();
			
			// An empty collection yields null rather than an error.
			if ( ! i.hasNext() ) return null;
			
			simplyMustBe = i.next();
			
			if ( i.hasNext() )
			{
				// List with more than one element
				throw new PathFinderException("Cannot follow "+fieldorMethod+" on a collection");
			}
		}

		if ( simplyMustBe instanceof Map )
		{
			// The segment text is the map key, and a missing key yields null.
			return ((Map<?,?>)simplyMustBe).get(fieldorMethod);
		}
		else if ( simplyMustBe instanceof Navigable )
		{
			try
			{
				return ((Navigable)simplyMustBe).navigate(fieldorMethod);
			}
			catch ( IllegalArgumentException iae )
			{
				// The field was written incorrectly
				throw new PathFinderException("Invalid key "+fieldorMethod,iae);
			}
		}

		// getMethods lists public methods, including inherited ones. A segment "title" matches
		// either title() or getTitle(), the first such zero-argument method in the array is
		// invoked, and isTitle() is never tried.
		Method[] methods = simplyMustBe.getClass().getMethods();

		for ( Method m : methods )
		{
			if ( m.getParameterCount() > 0 ) continue;	// Not a getter
			
			String propermeth = fieldorMethod.isEmpty() ? fieldorMethod : "get"+Character.toUpperCase(fieldorMethod.charAt(0))+fieldorMethod.substring(1);

			if ( m.getName().equals(fieldorMethod) || m.getName().equals(propermeth) )
			{
				try
				{
					// A matching method (zero parameters)
					return m.invoke(simplyMustBe);
				}
				catch ( SecurityException e )
				{
					throw new PathFinderException("Failed invoking method "+m.getName()+" as per "+fieldorMethod,e);
				}
				catch ( IllegalAccessException e )
				{
					throw new PathFinderException("Failed invoking method "+m.getName()+" as per "+fieldorMethod,e);
				}
				catch ( IllegalArgumentException e )
				{
					throw new PathFinderException("Failed invoking method "+m.getName()+" as per "+fieldorMethod,e);
				}
				catch ( InvocationTargetException e )
				{
					throw new PathFinderException("Failed invoking method "+m.getName()+" as per "+fieldorMethod,e);
				}
			}
		}

		// Method not found!
		throw new PathFinderException("Unable to resolve "+fieldorMethod+"; no matching method");
	}


	/**
	 * Unchecked, so callers of find and findList need not declare it; it carries the offending
	 * segment in its message and wraps reflection and Navigable failures as the cause.
	 */
	public static class PathFinderException extends RuntimeException
	{
		private static final long serialVersionUID = 8160637302784109932L;

		public PathFinderException(String msg)
		{
			super(msg);
		}

		public PathFinderException(String msg, Throwable t)
		{
			super(msg,t);
		}
	}
}
