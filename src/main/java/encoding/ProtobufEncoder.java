package encoding;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.EncodingException;

import encoders.ObjectEncoder;
import encoders.ValueEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes objects into Protobuf binary representation using the registered encoders.
 */
public class ProtobufEncoder {
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;

    public ProtobufEncoder(
            Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders,
            ObjectEncoder<Object> fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Encodes {@code obj} into Protobuf binary representation and writes it into {@code out}
     */
    public void encode(@NonNull Object obj, @NonNull OutputStream out) throws IOException {
        // A new b_2 instance is made for every call, so nothing carries over between encodes; the
        // encoder maps are passed by reference.
        new com.google.firebase.encoders.proto.b_2(out, objectEncoders, valueEncoders, fallbackEncoder)
                .C(obj);
    }

    /**
     * Encodes {@code obj} and returns serialized bytes.
     */
    @NonNull
    public byte[] encodeToBytes(@NonNull Object obj) {
        ByteArrayOutputStream bytesContainer = new ByteArrayOutputStream();
        // Writing to a ByteArrayOutputStream does not throw IOException, so the catch only
        // satisfies the signature; an unchecked EncodingException still reaches the caller.
        try {
            encode(obj, bytesContainer);
        } catch (IOException ignored) {
        }
        return bytesContainer.toByteArray();
    }

    /**
     * Makes a builder for building a {@link ProtobufEncoder}.
     */
    public static final class Builder implements encoderconfig.EncoderConfig<Builder> {
        /**
         * Default for unregistered types: fails at encode time and names the class; anonymous and
         * local classes have no canonical name, so the message shows null.
         */
        public static final ObjectEncoder<Object> DEFAULT_FALLBACK_ENCODER =
                (o, encoderContext) -> {
            throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
        };

        public final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
        public final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
        public ObjectEncoder<Object> fallbackEncoder = DEFAULT_FALLBACK_ENCODER;

        /**
         * @return new instance of {@link ProtobufEncoder}
         */
        public ProtobufEncoder build() {
            // Copies the maps so registrations made on the builder afterwards do not reach an
            // encoder already built; the encoders themselves are shared.
            return new ProtobufEncoder(
                    new HashMap<>(objectEncoders), new HashMap<>(valueEncoders), fallbackEncoder);
        }

        /**
         * Applies configurator to this builder instance
         */
        @NonNull
        public Builder configure(@NonNull encoderconfig.Configurator configurator) {
            configurator.configure(this);
            return this;
        }

        /**
         * Registers an object encoder for the type U
         */
        @NonNull
        @Override
        public <U> Builder registerEncoder(@NonNull Class<U> objectClass, @NonNull ObjectEncoder<? super U> objectEncoder) {
            // Each class keeps one encoder kind: this drops any value encoder for the same class,
            // and the last registration wins.
            objectEncoders.put(objectClass, objectEncoder);
            valueEncoders.remove(objectClass);
            return this;
        }

        /**
         * Registers a value encoder for the type U
         */
        @NonNull
        @Override
        public <U> Builder registerValueEncoder(@NonNull Class<U> valueClass, @NonNull ValueEncoder<? super U> valueEncoder) {
            valueEncoders.put(valueClass, valueEncoder);
            // Mirror of registerEncoder: any object encoder for the same class is dropped.
            objectEncoders.remove(valueClass);
            return this;
        }

        /**
         * Sets a fallback encoder to be used on the unknown types
         */
        @NonNull
        public Builder setFallbackEncoder(@NonNull ObjectEncoder<Object> fallbackEncoder) {
            this.fallbackEncoder = fallbackEncoder;
            return this;
        }
    }
}
