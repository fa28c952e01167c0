/*
 * Holds approval records keyed by a role string, each record being a state, a user and a comment,
 * and offers deep copying plus two static ways to combine two maps. Copying goes through the copy
 * constructors, which build a new Entry per key, so edits to a copy do not reach the source
 * entries. createIntersect keeps only roles whose records are equal field by field, while
 * createUnion overlays the non-null fields of b onto those of a. Both combine methods hand back
 * one argument itself when the other is null.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.google.common.annotations.Beta;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.ManagedEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Approval entries keyed by role.
 * 
 * @deprecated
 */
@Complex
@Deprecated
@Beta
public class Approval extends HashMap<String, Approval.Entry> implements Copyable
{
    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 4780282172528256227L;

    
    
    /**
     * Approval states with one-character codes, enforced by the length check in the constructor.
     */
    public static enum State implements ManagedEnum 
    {
        PENDING("P"),   // Pending approval
        APPROVED("A"),  // Approved
        REJECTED("R");  // Rejected
        
        
        public static final int COMPACT_MAXLENGTH = 1;
        private final String compact;
        
        
        private State(String compact)
        {
            if (compact.length() > COMPACT_MAXLENGTH)
                throw new IllegalStateException("Compact value of " + ManagedEnum.class.getSimpleName() + "." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
            
            this.compact = compact;
        }
        
        
        @Override
        public String compact()
        {
            return compact;
        }
    }

    
    
    /**
     * Constructs a new, empty {@code Approval}.
     */
    public Approval()
    {
    }
    
    
    /**
     * Constructs a new {@code Approval} by copying the specified source of values.
     * 
     * @param source
     *      the source of the values to be copied
     */
    public Approval(Approval source)
    {
        // Each value goes through Entry's copy constructor, so the new map owns separate Entry
        // objects while the role strings are shared.
        for (Map.Entry<String, Entry> entry : source.entrySet())
        {
            put(entry.getKey(), new Entry(entry.getValue()));
        }
    }
    
    
    @Override
    public Approval copy()
    {
        return new Approval(this);
    }

    
    
    /**
     * One role's approval record; all three fields may be null, and equals and hashCode treat null
     * as a value of its own.
     */
    public static class Entry implements Serializable, Copyable
    {
        /**
         * Generated serial version UID.
         */
        private static final long serialVersionUID = 1356773161844626643L;

        
        private State state;
        private String user;
        private String comment;
        
        
        /**
         * Constructs a new, empty {@code Entry}.
         */
        public Entry()
        {
        }
        
        
        /**
         * Constructs a new {@code Entry} by copying the specified source of values.
         * 
         * @param source
         *      the source of the values to be copied
         */
        public Entry(Entry source)
        {
            setState(source.getState());
            setUser(source.getUser());
            setComment(source.getComment());
        }
        
        
        public Entry(State state, String user, String comment)
        {
            setState(state);
            setUser(user);
            setComment(comment);
        }

        
        @Override
        public Entry copy()
        {
            return new Entry(this);
        }

        
        @Override
        public int hashCode()
        {
            // Uses the same three fields as equals, combined with the usual 17 and 31 scheme, so
            // equal entries always hash alike.
            int result = 17;
            result = 31 * result + (state == null ? 0 : state.hashCode());
            result = 31 * result + (user == null ? 0 : user.hashCode());
            result = 31 * result + (comment == null ? 0 : comment.hashCode());
            return result;
        }

        
        @Override
        public boolean equals(Object o)
        {
            if (o == this)
                return true;
            if (!(o instanceof Entry))
                return false;
            Entry entry = (Entry) o;
            // Two nulls match; a null on only one side makes the entries unequal.
            return
                    (state == entry.state || (state != null && state.equals(entry.state)))
                    && (user == entry.user || (user != null && user.equals(entry.user)))
                    && (comment == entry.comment || (comment != null && comment.equals(entry.comment)));
        }

        
        public State getState()
        {
            return state;
        }

        
        public void setState(State state)
        {
            this.state = state;
        }

        
        public String getUser()
        {
            return user;
        }

        
        public void setUser(String user)
        {
            this.user = user;
        }

        
        public String getComment()
        {
            return comment;
        }

        
        public void setComment(String comment)
        {
            this.comment = comment;
        }
    }
    
    
    /**
     * Creates an intersection of two {@code Approval} instances,
     * containing only the entries which share the same key and equivalent
     * entry value.
     * 
     * @param a
     *      An {@code Approval} instance which may be empty or {@code null}.
     * 
     * @param b
     *      A second {@code Approval} instance which may be empty or {@code null}.
     * 
     * @return
     *      The intersection.  
     */
    public static Approval createIntersect(Approval a, Approval b)
    {
        // With one side null the other instance itself is returned, not a copy, so later changes
        // to the result change that argument; both null gives a fresh empty map.
        if (a == null || b == null)
        {
            if (a != null)
                return a;
            if (b != null)
                return b;
            return new Approval();
        }
        
        Approval intersect = new Approval();
        // Only the roles of a are walked, which is enough because a role must be in both maps to
        // qualify; a role mapped to null in either map is dropped.
        for (String role : a.keySet())
        {
            Approval.Entry av = a.get(role);
            Approval.Entry bv = b.get(role);
            // Example: a has editor=(APPROVED, u1, null) and b has editor=(APPROVED, u1, "ok");
            // the comments differ, so editor is left out.
            if (av != null && bv != null && av.equals(bv))
                intersect.put(role, new Approval.Entry(av));
        }
        return intersect;
    }
    
    
    /**
     * Creates a union of two {@code Approval} instances,
     * containing the entries of both.  Where both instances contain
     * the same key, the non-{@code null} values of the entry in {@code b}
     * override those of the entry in {@code a}.
     * 
     * @param a
     *      An {@code Approval} instance which may be empty or {@code null}.
     * 
     * @param b
     *      A second {@code Approval} instance which may be empty or {@code null}.
     * 
     * @return
     *      The union.  
     */
    public static Approval createUnion(Approval a, Approval b)
    {
        if (a == null || b == null)
        {
            if (a != null)
                return a;
            if (b != null)
                return b;
            return new Approval();
        }

        Approval union = new Approval();
        // Starts with all roles of b and removes each one seen in a, leaving the roles found only
        // in b for the second loop.
        HashSet<String> bRoles = new HashSet<String>(b.keySet());
        for (String role : a.keySet())
        {
            bRoles.remove(role);
            Approval.Entry av = a.get(role);
            // A role only in a is stored with the Entry object from a rather than a copy, as are
            // roles only in b below.
            if (b.get(role) == null)
                union.put(role, av);
            else if (av == null)
                union.put(role, b.get(role));
            else
            {
                Approval.Entry bv = b.get(role);
                // Starts from a copy of the entry in a and overwrites only the fields b sets.
                // Example: a has editor=(PENDING, u1, null), b has editor=(APPROVED, null, "ok"),
                // giving (APPROVED, u1, "ok").
                Approval.Entry v = new Approval.Entry(av);
                
                if (bv.getState() != null)
                    v.setState(bv.getState());
                if (bv.getUser() != null)
                    v.setUser(bv.getUser());
                if (bv.getComment() != null)
                    v.setComment(bv.getComment());
                
                union.put(role, v);
            }
        }
        for (String role : bRoles)
            union.put(role, b.get(role));
        
        return union;
    }
}
