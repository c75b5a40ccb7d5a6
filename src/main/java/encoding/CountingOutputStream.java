package encoding;

import androidx.annotation.NonNull;

import java.io.OutputStream;

/** An {@link OutputStream} that counts the number of bytes written to it. */
public final class CountingOutputStream extends OutputStream {
    /** The number of bytes written so far. */
    public long count = 0;

    /** @return The number of bytes written to this stream so far. */
    public long getCount() {
        return count;
    }

    /** {@inheritDoc} */
    @Override
    public void write(int b) {
        // Update the count but otherwise do nothing.
        count++;
    }

    /** {@inheritDoc} */
    @Override
    public void write(byte[] b) {
        // A null array throws NullPointerException here.
        count += b.length;
    }

    /** {@inheritDoc} */
    @Override
    public void write(@NonNull byte[] b, int off, int len) {
        // Validate parameters the same way OutputStream does.
        if (off < 0 || off > b.length || len < 0
                || off + len > b.length || off + len < 0) {
            // The overflow check catches cases such as off 1 with len Integer.MAX_VALUE, whose sum
            // wraps negative; the bytes are never read.
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }
}
