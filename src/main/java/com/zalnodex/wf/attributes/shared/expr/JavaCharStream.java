/*
 * Reads characters from a Provider in chunks into a fixed raw buffer and feeds them into the base
 * class's token buffer. Java-style backslash-u escapes are collapsed into the single character
 * they encode, and line and column are updated as characters are read. A lexer calls beginToken to
 * start each token and readChar for the characters that follow. Characters given back with backup
 * are counted in inBuf and replayed from the circular token buffer before any new input is read.
 * done drops the raw buffer, and reInit rebinds to a new provider and resets positions.
 */
package com.zalnodex.wf.attributes.shared.expr;

import java.io.IOException;

/**
 * A character stream with java-like unicode escape processing.
 */

public class JavaCharStream extends AbstractCharStream {

    /**
     * Capacity of the raw buffer; fillBuff wraps both raw indices to zero once it has been filled
     * to this size.
     */
    protected static final int NEXTCHAR_BUF_SIZE = 4096;
    private char[] m_aNextCharBuf;
    /**
     * Index of the raw character last handed out by readByte; it starts at -1 so the first read
     * lands on slot 0.
     */
    private int nextCharInd;
    private Provider m_aIS;

    @Override
    protected int streamRead(final char[] buffer,
                             final int offset,
                             final int len) throws IOException {
        return m_aIS.read(buffer, offset, len);
    }

    @Override
    protected void streamClose() throws IOException {
        m_aIS.close();
    }

    @Override
    protected void fillBuff() throws IOException {
        // Raw slots already consumed are not needed again, because readChar keeps its own copy of
        // each character in the token buffer.
        if (maxNextCharInd == NEXTCHAR_BUF_SIZE) {
            maxNextCharInd = 0;
            nextCharInd = 0;
        }

        int i;
        try {
            // A result of -1 means end of input, so the provider is closed and the failure reaches
            // the caller as an IOException.
            if ((i = streamRead(m_aNextCharBuf, maxNextCharInd, NEXTCHAR_BUF_SIZE - maxNextCharInd)) == -1) {
                streamClose();
                throw new IOException();
            } else {
                maxNextCharInd += i;
            }
            return;
        } catch (final IOException ex) {
            // readChar advanced bufpos before asking for this character, so the position is
            // stepped back before the exception is rethrown.
            if (bufpos != 0) {
                --bufpos;
                backup(0);
            } else {
                internalSetBufLineColumn(getLine(), getColumn());
            }
            throw ex;
        }
    }

    /**
     * Pre-increments the raw index and refills only when it has caught up with the characters read
     * so far.
     */
    private char readByte() throws IOException {
        nextCharInd++;

        if (nextCharInd >= maxNextCharInd) {
            fillBuff();
        }

        return m_aNextCharBuf[nextCharInd];
    }

    @Override
    public char beginToken() throws IOException {
        // Characters pushed back earlier are reused first, walking the circular buffer and
        // wrapping bufpos at bufsize.
        if (inBuf > 0) {
            --inBuf;

            if (++bufpos == bufsize) {
                bufpos = 0;
            }

            tokenBegin = bufpos;
            return buffer[bufpos];
        }

        // With nothing pending the token restarts at slot 0; bufpos of -1 makes readChar's
        // increment land there.
        tokenBegin = 0;
        bufpos = -1;

        return readChar();
    }

    @Override
    public char readChar() throws IOException {
        if (inBuf > 0) {
            --inBuf;
            bufpos++;

            if (bufpos == bufsize) {
                bufpos = 0;
            }

            return buffer[bufpos];
        }

        bufpos++;

        // When the position reaches the usable end, the base class adjusts the buffer before the
        // new character is stored.
        if (bufpos == available) {
            internalAdjustBuffSize();
        }

        char c;
        c = readByte();
        buffer[bufpos] = c;

        if (c != '\\') {
            if (isTrackLineColumn()) {
                internalUpdateLineColumn(c);
            }

            return c;
        }

        if (isTrackLineColumn()) {
            internalUpdateLineColumn(c);
        }

        // Counts a run of consecutive backslashes, because only an odd count followed by u starts
        // an escape.
        int backSlashCnt = 1;

        for (; true;) // Read all the backslashes
        {
            bufpos++;

            if (bufpos == available) {
                internalAdjustBuffSize();
            }

            try {
                c = readByte();
                buffer[bufpos] = c;

                if (c != '\\') {
                    if (isTrackLineColumn()) {
                        internalUpdateLineColumn(c);
                    }

                    // found a non-backslash char.
                    if ((c == 'u') && ((backSlashCnt & 1) == 1)) {
                        --bufpos;
                        if (bufpos < 0) {
                            bufpos = bufsize - 1;
                        }
                        break;
                    }

                    // The first backslash is returned, and backup replays the others plus the
                    // character after them; for \x the x is read next.
                    backup(backSlashCnt);
                    return '\\';
                }
            } catch (final IOException e) {
                if (backSlashCnt > 1) {
                    backup(backSlashCnt - 1);
                }
                return '\\';
            }

            if (isTrackLineColumn()) {
                internalUpdateLineColumn(c);
            }

            backSlashCnt++;
        }

        // Here, we have seen an odd number of backslash's followed by a 'u'
        try {
            while ((c = readByte()) == 'u') {
                if (isTrackLineColumn()) {
                    internalUpdateLineColumn(c);
                }
            }

            final char c1 = c;
            final char c2 = readByte();
            final char c3 = readByte();
            final char c4 = readByte();
            // Four hex digits form one char, for example 0,0,4,1 give 0x0041, which is A; it
            // overwrites the last backslash's slot.
            c = (char) ((hexval(c1) << 12) | (hexval(c2) << 8) | (hexval(c3) << 4) | hexval(c4));
            buffer[bufpos] = c;

            if (isTrackLineColumn()) {
                internalUpdateLineColumn(c1);
                internalUpdateLineColumn(c2);
                internalUpdateLineColumn(c3);
                internalUpdateLineColumn(c4);
            }
        } catch (final IOException ex) {
            // A truncated escape becomes an unchecked error naming the current position.
            throw new IllegalStateException("Invalid escape character at line " + getLine() + " column " + getColumn() + ".");
        }

        if (backSlashCnt == 1) {
            return c;
        }
        // With three backslashes, one is returned now and the replay yields the second backslash,
        // then the decoded character.
        backup(backSlashCnt - 1);
        return '\\';
    }

    /**
     * Constructor.
     */
    public JavaCharStream(final Provider dstream,
                          final int startline,
                          final int startcolumn,
                          final int buffersize) {
        super(startline, startcolumn, buffersize);
        m_aNextCharBuf = new char[NEXTCHAR_BUF_SIZE];
        // -1 so that the first readByte increments to slot 0 and triggers the initial fill.
        nextCharInd = -1;
        m_aIS = dstream;
    }

    /**
     * Constructor.
     */
    public JavaCharStream(final Provider dstream,
                          final int startline,
                          final int startcolumn) {
        this(dstream, startline, startcolumn, DEFAULT_BUF_SIZE);
    }

    /**
     * Constructor.
     */
    public JavaCharStream(final Provider dstream) {
        this(dstream, 1, 1, DEFAULT_BUF_SIZE);
    }

    /**
     * Reinitialise.
     */
    public void reInit(final Provider dstream) {
        reInit(dstream, 1, 1, DEFAULT_BUF_SIZE);
    }

    /**
     * Reinitialise.
     */
    public void reInit(final Provider dstream,
                       final int startline,
                       final int startcolumn) {
        reInit(dstream, startline, startcolumn, DEFAULT_BUF_SIZE);
    }

    /**
     * Reinitialise.
     */
    public void reInit(final Provider dstream,
                       final int startline,
                       final int startcolumn,
                       final int buffersize) {
        m_aNextCharBuf = new char[NEXTCHAR_BUF_SIZE];
        nextCharInd = -1;
        m_aIS = dstream;
        super.reInit(startline, startcolumn, buffersize);
    }

    @Override
    public void done() {
        // The raw buffer is released, so reInit, which allocates a new one, must run before this
        // stream is read again.
        m_aNextCharBuf = null;
        super.done();
    }

}
