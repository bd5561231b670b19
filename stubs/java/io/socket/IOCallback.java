// Stand-in adapter for the socket client: receiver of a connection's events.
package io.socket;

import org.json.JSONObject;

/**
 * Gets the events of one {@link SocketIO} connection on the client's event thread.
 */
public interface IOCallback {
  void onDisconnect();

  void onConnect();

  void onMessage(String data, IOAcknowledge ack);

  void onMessage(JSONObject json, IOAcknowledge ack);

  void on(String event, IOAcknowledge ack, Object... args);

  void onError(SocketIOException socketIOException);
}
