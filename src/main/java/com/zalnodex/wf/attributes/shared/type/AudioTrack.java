/*
 * Describes one audio track by number, encoding type and name, with a copy constructor used by
 * copy() and value-based equals and hashCode over all three fields. The nested EncodingType gives
 * each encoding a one-character compact() code.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.ManagedEnum;

@Complex
public class AudioTrack implements Copyable {
    
    public enum EncodingType implements ManagedEnum {
        LINEAR("L"),
        DOLBY_E("D");
        
        public static final int COMPACT_MAXLENGTH = 1;
        private final String compact;
        
        private EncodingType(String compact) {
            // Throws during class initialisation if a code exceeds one character.
            if (compact.length() > COMPACT_MAXLENGTH)
                throw new IllegalStateException("Compact value of " + ManagedEnum.class.getSimpleName() + "." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
            
            this.compact = compact;
        }
        
        @Override
        public String compact() {
            return compact;
        }
    }
    
    /**
     * Stays -1 until a number is given, either through the three-argument constructor or
     * setNumber.
     */
    private int number = -1;
    private EncodingType encoding;
    private String name;
    
    public AudioTrack() {
    }
    
    public AudioTrack(int number, EncodingType encoding, String name) {
        this.number = number;
        this.encoding = encoding;
        this.name = name;
    }
    
    /**
     * Constructs an AudioTrack object using values from another object.
     * 
     * @param other     the object from which to copy values
     */
    public AudioTrack(AudioTrack other) {
        // Encoding is an enum constant and name a string, so holding the same values as the source
        // needs no deeper cloning.
        this.number = other.getNumber();
        this.encoding = other.getEncoding();
        this.name = other.getName();
    }
    
    @Override
    public Copyable copy() {
        // Declared to return Copyable, so callers needing an AudioTrack must cast.
        return new AudioTrack(this);
    }
    
    @Override
    public int hashCode() {
        int result = 17;
        // The int number is added directly; a null encoding or name contributes 0.
        result = 31 * result + number;
        result = 31 * result + (encoding == null ? 0 : encoding.hashCode());
        result = 31 * result + (name     == null ? 0 : name    .hashCode());
        return result;        
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof AudioTrack))
            return false;
        
        AudioTrack track = (AudioTrack) o;
        // Tracks with different numbers are never equal; for encoding and name a null matches only
        // a null.
        if(number != track.number)
                return false;
        if (encoding == null && track.encoding != null)
            return false;
        if ((encoding != null) && !encoding.equals(track.encoding))
            return false;
        if (name == null && track.name != null)
            return false;
        if ((name != null) && !name.equals(track.name))
            return false;
        return true;
    }
    
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public EncodingType getEncoding() {
        return encoding;
    }

    public void setEncoding(EncodingType encoding) {
        this.encoding = encoding;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
