/*
 * Keeps an ordered, growable list of comment entries, each holding a user, a timestamp and text,
 * and is stored as one attribute value. Entries are appended through addComment, or through
 * addToCommentLog, which reads the current log from an AttributeMap, appends a comment stamped
 * with the current time and writes the log back. Copies rebuild every entry, and equality and
 * hashing follow the entry list in order.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A complex, attribute enabled object that persists timestamped messages to an Attributes for permanent association with an entity.
 */

@Complex
public class CommentLog implements Iterable<CommentLog.Entry>, Copyable {
	
	/**
	 * One comment record whose fields are mutable and may be null; equals and hashCode both handle
	 * null fields.
	 */
	public static class Entry implements Copyable {
		private String user;
		private Date timestamp;
		private String comment;
		
		/** Default constructor. */
		public Entry() {}
		
		/**
		 * Copies field references, so the Date object is shared with src.
		 */
		public Entry(Entry src) {
			this(src.user, src.timestamp, src.comment);
		}
		
		public Entry(String user, Date timestamp, String comment) {
			setUser(user);
			setTimestamp(timestamp);
			setComment(comment);
		}

		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}

		public Date getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(Date timestamp) {
			this.timestamp = timestamp;
		}

		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		
		@Override
		public Entry copy() {
			return new Entry(this);
		}

		/**
		 * 17/31 hash over the same three fields equals compares, with 0 for a null field.
		 */
		@Override
		public int hashCode() {
			int result = 17;
			result = 31 * result + (null == user ? 0 : user.hashCode() );
			result = 31 * result + (null == timestamp ? 0 : timestamp.hashCode() );
			result = 31 * result + (null == comment ? 0 : comment.hashCode() );
			return result;
		}
		

		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof Entry))
				return false;
			final Entry entry = (Entry) o;
			return (
						(user == entry.user || (user != null && user.equals(entry.user))) &&
						(timestamp == entry.timestamp || (timestamp != null && timestamp.equals(entry.timestamp))) &&
						(comment == entry.comment || (comment != null && comment.equals(entry.comment)))
					);
		}
		
	}
	
	/**
	 * Insertion-ordered backing list with initial capacity 1; it is never reassigned, and
	 * getEntries and iterator hand out this same instance.
	 */
	private List<Entry> comments = new ArrayList<Entry>(1);
	
	/** Default constructor. */
	public CommentLog() {
	}
	
	/**
	 * Each Entry is rebuilt, so setting user or comment on a copied entry leaves src untouched;
	 * the Date objects are still shared.
	 */
	public CommentLog(CommentLog src) {
		for(Entry entry : src) {
			comments.add(new Entry(entry));
		}
	}
	
	@Override
	public CommentLog copy() {
		return new CommentLog(this);
	}
	
	public Entry addComment(String user, Date timestamp, String comment) {
		Entry entry = new Entry();
		entry.setUser(user);
		entry.setTimestamp(timestamp);
		entry.setComment(comment);

		comments.add(entry);
		return entry;
	}
	
	/**
	 * Returns the live list, so callers adding or removing entries change this log directly.
	 */
	public List<Entry> getEntries() {
		return comments;
	}
	
	@Override
	public Iterator<Entry> iterator() {
		return comments.iterator();
	}
	
	/** Convenience routine to add a comment to an existing CommentLog, or create and add a new CommentLog, to an AttributeMap. */
	public static void addToCommentLog(AttributeMap task, Attribute attr, String user, String comment) {
		// Throws ClassCastException if the attribute holds another type; a null result starts a
		// new empty log.
		CommentLog cl = task.getAttribute(attr);
		if(null == cl) {
			cl = new CommentLog();
		}
		cl.addComment(user, new Date(), comment);
		// Written back every time, which stores a newly created log; an existing log was already
		// changed in place.
		task.setAttribute(attr, cl);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int count=0;
		for(Entry c : this) {
			// count is 0 only on the first pass, so newlines go between entries and an empty log
			// yields an empty string.
			if(count++ > 0) {
				sb.append("\n");
			}
			sb.append(c.comment);
			sb.append(" -- ");
			sb.append(c.user);
			sb.append(' ');
			// Each entry needs a non-null timestamp here, since toInstant() is called on it.
			sb.append(c.timestamp.toInstant());
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return comments.hashCode();
	}

	/**
	 * Compares entry lists in order, so the same comments in another order are unequal; null fails
	 * instanceof.
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof CommentLog)) {
			return false;
		} else {
			return comments.equals(((CommentLog)o).comments);
		}
	}

}
