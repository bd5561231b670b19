// Stand-in for the IDE platform API: a connection to the message bus.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the handlers subscribed through it until it is disconnected (or disposed). */
public class MessageBusConnection implements Disposable {
  private final MessageBus myBus;
  private final List<Map.Entry<Topic<?>, Object>> mySubscriptions = new CopyOnWriteArrayList<Map.Entry<Topic<?>, Object>>();

  MessageBusConnection(MessageBus bus) {
    myBus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    mySubscriptions.add(new java.util.AbstractMap.SimpleEntry<Topic<?>, Object>(topic, handler));
  }

  public void disconnect() {
    mySubscriptions.clear();
    myBus.disconnected(this);
  }

  @Override
  public void dispose() {
    disconnect();
  }

  List<Object> getHandlers(Topic<?> topic) {
    List<Object> handlers = new ArrayList<Object>();
    for (Map.Entry<Topic<?>, Object> subscription : mySubscriptions) {
      if (subscription.getKey() == topic) handlers.add(subscription.getValue());
    }
    return handlers;
  }
}
