/*
 * Presents the DataBuffer interface over a held result that is both an AbstractDataBuffer and a
 * Result. Every DataBuffer method forwards to whatever getResult returns, so closing, iteration,
 * counts and metadata all reflect that one buffer.
 */
package api.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;

import java.util.Iterator;

import com.google.firebase.annotations.PublicApi;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataBuffer;

// Base implementation of a Result wrapper for a DataBuffer.
@PublicApi
public class BufferWrapper<T, R extends AbstractDataBuffer<T> & Result> extends ResultHolder<R> implements DataBuffer<T> {
    /**
     * This constructor leaves the held result unset. setResult must therefore be called before any
     * forwarding method is used.
     */
    @PublicApi
    public BufferWrapper() {}

    @PublicApi
    public BufferWrapper(@NonNull R dataBuffer) {
        super(dataBuffer);
    }

    @Override
    public final void close() {
        ((AbstractDataBuffer) getResult()).close();
    }

    @Override
    @NonNull
    public final T get(int i) {
        // The buffer is cast to the raw AbstractDataBuffer type, so get returns Object and is cast
        // to T unchecked. No conversion happens here.
        return (T) ((AbstractDataBuffer) getResult()).get(i);
    }

    @Override
    public final int getCount() {
        return ((AbstractDataBuffer) getResult()).getCount();
    }

    @Override
    public final boolean isClosed() {
        return ((AbstractDataBuffer) getResult()).isClosed();
    }

    @Override
    @NonNull
    public final Iterator<T> iterator() {
        return ((AbstractDataBuffer) getResult()).iterator();
    }

    @Override
    @NonNull
    public final Iterator<T> singleRefIterator() {
        return ((AbstractDataBuffer) getResult()).singleRefIterator();
    }

    @Override
    @Nullable
    public final Bundle getMetadata() {
        // Returns whatever metadata the wrapped buffer holds, and that value may be null.
        return ((AbstractDataBuffer) getResult()).getMetadata();
    }

    @Override
    public final void release() {
        ((AbstractDataBuffer) getResult()).release();
    }
}
