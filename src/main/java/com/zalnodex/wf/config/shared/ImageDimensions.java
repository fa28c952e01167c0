/*
 * The width and height of the representative image a task list shows for its tasks. The values
 * are set by the public constructor and only read afterwards; the protected no-argument
 * constructor leaves both 0 and is there for deserialisation.
 */
package com.zalnodex.wf.config.shared;

import java.io.Serializable;

public class ImageDimensions implements Serializable {

    private static final long serialVersionUID = -8217138654556926830L;

    private int width;
    private int height;

    protected ImageDimensions() {
    }

    public ImageDimensions( int width, int height ) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
