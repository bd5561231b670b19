// Stand-in adapter for the socket client: hands on to io.socket.client.IO / Socket of socket.io-client 2.
package io.socket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Arrays;

/**
 * One socket.io connection to a URL; incoming events, acks and connection changes go to an
 * {@link IOCallback}.
 */
public class SocketIO {
  private final Socket mySocket;

  public SocketIO(String url) throws MalformedURLException {
    IO.Options options = new IO.Options();
    // A new connection each time, and no silent retries: a failed connect is reported once.
    options.forceNew = true;
    options.reconnection = false;
    // A WebSocket only: no pooled polling connections stay open after a disconnect.
    options.transports = new String[] {"websocket"};
    try {
      mySocket = IO.socket(url, options);
    } catch (URISyntaxException e) {
      throw new MalformedURLException(e.getMessage());
    }
  }

  public void connect(final IOCallback callback) {
    mySocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        callback.onConnect();
      }
    });
    mySocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        callback.onDisconnect();
      }
    });
    mySocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        Object cause = args.length > 0 ? args[0] : null;
        callback.onError(new SocketIOException("Connection failed: " + cause, cause instanceof Throwable ? (Throwable)cause : null));
      }
    });
    // Every incoming event: args[0] is its name, and a last Ack argument means the server wants one.
    mySocket.onAnyIncoming(new Emitter.Listener() {
      @Override
      public void call(Object... args) {
        String event = String.valueOf(args[0]);
        IOAcknowledge ack = null;
        int end = args.length;
        if (end > 1 && args[end - 1] instanceof Ack) {
          final Ack serverAck = (Ack)args[--end];
          ack = new IOAcknowledge() {
            @Override
            public void ack(Object... ackArgs) {
              serverAck.call(ackArgs);
            }
          };
        }
        Object[] data = Arrays.copyOfRange(args, 1, end);
        callback.on(event, ack, data);
      }
    });
    mySocket.connect();
  }

  public void emit(String event, Object... args) {
    mySocket.emit(event, args);
  }

  public void emit(String event, final IOAcknowledge ack, Object... args) {
    mySocket.emit(event, args, new Ack() {
      @Override
      public void call(Object... ackArgs) {
        ack.ack(ackArgs);
      }
    });
  }

  public void disconnect() {
    mySocket.disconnect();
  }

  public boolean isConnected() {
    return mySocket.connected();
  }
}
