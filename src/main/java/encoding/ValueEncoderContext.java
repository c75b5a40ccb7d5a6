/*
 * Adapts ValueOutput so that each field gets exactly one value. reset sets the field descriptor
 * and inlined flag, then one add call passes its value, together with them, to the proto object
 * given at construction. A second add before the next reset throws EncodingException, so one
 * instance can be reused field after field only by calling reset between values.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.EncodingException;

import encoders.FieldDescriptor;
import encoders.ValueOutput;

import java.io.IOException;

public class ValueEncoderContext implements ValueOutput {
    /**
     * Cleared by reset and set by the first add; it is what rejects a second value for the same
     * field.
     */
    public boolean written = false;

    public FieldDescriptor field;
    public boolean inlined = false;

    public final com.google.firebase.encoders.proto.b_2 proto;

    public ValueEncoderContext(com.google.firebase.encoders.proto.b_2 proto) {
        this.proto = proto;
    }

    /**
     * Each add calls this before its proto call, so a rejected second value never reaches proto.
     */
    public final void markWritten() {
        if (written) {
            throw new EncodingException(
                    "Cannot encode a second value in the ValueEncoderContext");
        }
        written = true;
    }

    @NonNull
    @Override
    public ValueOutput add(int value) throws IOException {
        markWritten();
        proto.i(field, value, inlined);
        return this;
    }

    /**
     * Must be called before each new value; on a fresh instance field is still null until this
     * runs.
     */
    public void reset(FieldDescriptor field, boolean inlined) {
        this.written = false;
        this.field = field;
        this.inlined = inlined;
    }

    @NonNull
    @Override public ValueOutput addBytes(@NonNull byte[] value) throws IOException {
        markWritten();
        proto.x(field, value, inlined);
        return this;
    }

    @NonNull
    @Override
    public ValueOutput addString(@Nullable String value) throws IOException {
        markWritten();
        proto.x(field, value, inlined);
        return this;
    }

    @NonNull
    @Override
    public ValueOutput addBoolean(boolean value) throws IOException {
        markWritten();
        proto.u(field, value, inlined);
        return this;
    }

    @NonNull
    @Override
    public ValueOutput addLong(long value) throws IOException {
        markWritten();
        proto.q(field, value, inlined);
        return this;
    }

    @NonNull
    @Override
    public ValueOutput addDouble(double value) throws IOException {
        markWritten();
        proto.v(field, value, inlined);
        return this;
    }

    @NonNull
    @Override
    public ValueOutput addFloat(float value) throws IOException {
        markWritten();
        proto.w(field, value, inlined);
        return this;
    }
}
