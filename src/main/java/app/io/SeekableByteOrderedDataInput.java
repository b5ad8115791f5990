package app.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A variant of {@link ByteOrderedDataInput} that supports seeking.
 * Seeking done via {@link #seekTo(long)} is relative from the start of the stream.
 */
public final class SeekableByteOrderedDataInput extends ByteOrderedDataInput {

    /**
     * The mark at the start lets seekTo rewind with reset; the read limit of Integer.MAX_VALUE
     * keeps that mark valid for the rest of the stream.
     */
    public SeekableByteOrderedDataInput(byte[] bytes) {
        super(bytes);
        this.stream.mark(Integer.MAX_VALUE);
    }

    public SeekableByteOrderedDataInput(InputStream in) {
        super(in);
        // seekTo depends on reset, so a stream without mark support is refused here.
        if (!in.markSupported()) {
            throw new IllegalArgumentException("Cannot create SeekableByteOrderedDataInputStream" +
                    " with stream that does not support mark/reset");
        }
        this.stream.mark(Integer.MAX_VALUE);
    }

    /**
     * Moves to {@code offset} bytes from the start of the stream, rewinding
     * first when the offset lies before the current read position.
     */
    public void seekTo(long offset) throws IOException {
        int current = position;
        // Seeking backwards rewinds to the start and skips the full offset. Seeking forwards skips
        // only the distance, e.g. from position 10 to 25 it skips 15.
        if (current > offset) {
            this.position = 0;
            this.stream.reset();
        } else {
            offset -= current;
        }
        skipBytes((int) offset);
    }
}
