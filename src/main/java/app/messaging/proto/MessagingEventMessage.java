package app.messaging.proto;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

import java.io.IOException;
import java.io.OutputStream;

import u4.MessageEncoder;

/** Proto message that wraps a {@link MessagingClientEvent}. */
public final class MessagingEventMessage {
  /**
   * Built with a null event, so getEvent() returns null on it while getEventOrDefault() returns
   * the client event default.
   */
  public static final MessagingEventMessage DEFAULT_INSTANCE = newBuilder().build();

  public final MessagingClientEvent event;

  public MessagingEventMessage(MessagingClientEvent event) {
    this.event = event;
  }

  /** @return the default instance of the message. */
  public static MessagingEventMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * @return An instance of a message builder to build a {@link MessagingEventMessage}
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns the messaging event that was set. If no event value is set calling this method will
   * return {@link MessagingClientEvent#getDefaultInstance()}
   */
  @f4.EncodingAnnotations.Ignore
  public MessagingClientEvent getEventOrDefault() {
    // Never null, unlike getEvent(); the Ignore annotation keeps it out of encoding so only
    // getEvent() maps to tag 1.
    return event != null ? event : MessagingClientEvent.getDefaultInstance();
  }

  /**
   * @return the event that was set, or null if it wasn't set.
   */
  @f4.EncodingAnnotations.Field(name = "messagingClientEvent")
  @Protobuf(tag = 1)
  public MessagingClientEvent getEvent() {
    // Null when no event was set, including on DEFAULT_INSTANCE.
    return event;
  }

  /** @return A byte array representing the message. */
  public byte[] toByteArray() {
    return MessageEncoder.encode(this);
  }

  /**
   * Writes the message to an output stream
   *
   * @param output stream to write to.
   * @throws IOException if it fails to write the stream.
   */
  public void writeTo(OutputStream output) throws IOException {
    MessageEncoder.encode(this, output);
  }

  /**
   * A builder to create a {@link MessagingEventMessage}.
   */
  public static final class Builder {

    /**
     * Stays null until setEvent; build() passes it through as is.
     */
    public MessagingClientEvent event = null;

    /** Sets the {@link MessagingClientEvent} of the message. */
    public Builder setEvent(MessagingClientEvent event) {
      this.event = event;
      return this;
    }

    /** @return A {@link MessagingEventMessage}. */
    public MessagingEventMessage build() {
      return new MessagingEventMessage(event);
    }
  }
}
