package app.event;

import com.google.firebase.components.Preconditions;

/**
 * Pairs a payload with its declared class. Both fields are set once in the constructor and never
 * reassigned.
 */
public class Event<T> {
  public final Class<T>  type;
  public final T payload;

  public Event(Class<T> type, T payload) {
    this.type = Preconditions.checkNotNull(type);
    this.payload = Preconditions.checkNotNull(payload);
  }

  /**
   * Returns the event payload.
   *
   * @return The event payload.
   */
  public T getPayload() {
    return payload;
  }

  /**
   * Returns the event type.
   *
   * @return The event type.
   */
  public Class<T> getType() {
    return type;
  }

  /**
   * Creates a human-readable string representation of this {@link Event}
   * instance.
   *
   * @return A human-readable string representation of this {@link Event}
   * instance.
   */
  @Override
  public String toString() {
    return String.format("Event{type: %s, payload: %s}", type, payload);
  }
}
