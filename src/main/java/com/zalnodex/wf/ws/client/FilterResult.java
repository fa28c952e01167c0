package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.shared.AttributeMap;

import java.util.List;

/**
 * Holds a list of matching attribute maps together with a total match count. The setters are
 * package-private, so only code in this package fills it in.
 */
public class FilterResult
{
	/**
	 * Defaults to 0 until setTotalMatches is called.
	 */
	private int totalMatches;
	/**
	 * Stays null until setMatches is called, and getMatches returns the stored list itself.
	 */
	private List<AttributeMap> matches;
	
	public int getTotalMatches()
	{
		return totalMatches;
	}
	void setTotalMatches(int total)
	{
		this.totalMatches = total;
	}
	
	public List<AttributeMap> getMatches()
	{
		return matches;
	}
	void setMatches(List<AttributeMap> matches)
	{
		this.matches = matches;
	}
}
