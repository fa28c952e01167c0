/*
 * A reference that may start out holding only an id and is later bound to the object with that id.
 * get throws until setResolvedObject has been called or the object constructor was used. Equality,
 * hashing and toString depend only on the id, so a resolved and an unresolved reference with the
 * same id are equal. createIterable turns a list of references into a read-only view of the
 * resolved objects.
 */
package com.zalnodex.wf.config.shared;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * A reference to an external object, first we store its UUID, if that is the only
 * known context, later we resolve it into a direct reference when constructing the
 * in memory representation of the business object we are a part of.
 */
public class Ref<T extends HasIdentity> implements HasIdentity, Serializable {

    private static final long serialVersionUID = 3961619670252406164L;
    
    private T object;
    private String id;
    
    /**
     * Leaves both the id and the object null. equals and hashCode dereference id, so it must be
     * set by some other means before they are used.
     */
    public Ref() {
    }

    public Ref(T object) {
        this.object = object;
        // The id is read once here, so a later change to the object's id is not reflected in this
        // reference.
        this.id = object.getId();
    }

    public Ref(String id) {
        this.id = id;
    }
    
    /**
     * Yields the referenced object, fails if not resolved yet
     * @return the referenced object.
     */
    public T get() { 
        if ( object == null ) {
            throw new IllegalStateException( "Unresolved reference object holding id '"+id+"'" );
        }
        return object;
    }
    
    /**
     * Stores the resolved referenced object
     */
    public void setResolvedObject( T object ) { 
        // There is no check that the object's id matches the stored id, and passing null makes get
        // throw again.
        this.object = object; 
    }
    
    @Override
    public String getId() {
        return id;
    }

    public static <T extends HasIdentity> Ref<T> of( T object ) {
        return new Ref<>( object );
    }

    @Override
    public String defaultDisplayText() {
        // Throws IllegalStateException if the reference is still unresolved.
        return get().defaultDisplayText();
    }

    @Override
    public boolean equals( Object other ) {
        // The type argument is erased, so a Ref<Field> and a Ref<Form> with the same id are equal.
        if ( other == null || !(other instanceof Ref<?>) ) {
            return false;
        }
        
        Ref<?> otherRef = (Ref<?>) other;
        return this.id.equals( otherRef.id );
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }

    public static <T extends HasIdentity> Iterable<T> createIterable( final List<Ref<T>> list ) {
        
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {

                return new Iterator<T>() {
                    
                    // A live view over the list: each next() resolves its element on demand and
                    // throws IllegalStateException when it reaches an unresolved reference.
                    private Iterator<Ref<T>> internal = list.iterator();
                    
                    @Override public boolean hasNext() { return internal.hasNext(); }
                    @Override public T next() { return internal.next().get(); }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException("Removal is not supported");
                    }
                };
            }
        };
    }
    
}
