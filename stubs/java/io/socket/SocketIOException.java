// Stand-in adapter for the socket client: a connection failure.
package io.socket;

/**
 * Reported to {@link IOCallback#onError} when the connection cannot be made.
 */
public class SocketIOException extends Exception {
  public SocketIOException(String message, Throwable cause) {
    super(message, cause);
  }
}
