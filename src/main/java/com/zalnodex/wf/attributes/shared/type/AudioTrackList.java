/*
 * An ordered list of audio tracks whose copy constructor, and so copy(), builds a new AudioTrack
 * for each element, making the copy independent of the source's track objects.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;

@Complex
public class AudioTrackList extends ArrayList<AudioTrack> implements Copyable {
    
    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 619389633832886889L;
    
    /**
     * Constructs a new {@code AudioTrackList} with default content.
     */
    public AudioTrackList() {
    }
    
    /**
     * Constructs a new {@code AudioTrackList} by copying the specified source of content.
     *
     * @param source
     *      The source of the content to be copied.
     */
    public AudioTrackList(AudioTrackList source) {
        // Keeps the source order; the source must not be null.
        for(AudioTrack a : source)
            add(new AudioTrack(a));
    }
    
    @Override
    public Copyable copy() {
        return new AudioTrackList(this);
    }
}
