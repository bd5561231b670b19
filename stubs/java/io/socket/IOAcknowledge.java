// Stand-in adapter for the socket client: acknowledgement callback of an emitted or received event.
package io.socket;

/**
 * Receives the arguments of an acknowledgement.
 */
public interface IOAcknowledge {
  void ack(Object... args);
}
