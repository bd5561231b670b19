// Stand-in for the IDE platform API: the message bus.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers messages synchronously, on the publisher's thread, to every handler subscribed to the topic
 * through a connection that is still open.
 */
public class MessageBus {
  private final List<MessageBusConnection> myConnections = new CopyOnWriteArrayList<MessageBusConnection>();

  public MessageBus() {
  }

  public MessageBusConnection connect() {
    MessageBusConnection connection = new MessageBusConnection(this);
    myConnections.add(connection);
    return connection;
  }

  /** The connection is disconnected when parentDisposable is disposed. */
  public MessageBusConnection connect(Disposable parentDisposable) {
    MessageBusConnection connection = connect();
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  /** A proxy of the topic's listener interface that calls every subscribed handler. */
  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(final Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    return (L)Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
          switch (method.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return "publisher of " + topic;
          }
        }
        for (MessageBusConnection connection : myConnections) {
          for (Object handler : connection.getHandlers(topic)) {
            try {
              method.invoke(handler, args);
            }
            catch (InvocationTargetException e) {
              throw e.getCause();
            }
          }
        }
        return null;
      }
    });
  }

  void disconnected(MessageBusConnection connection) {
    myConnections.remove(connection);
  }
}
