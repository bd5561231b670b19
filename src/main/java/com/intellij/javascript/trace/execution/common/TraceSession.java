package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A running trace: the connection to the trace server as the trace panel uses it. Handlers run on
 * the UI thread.
 */
public interface TraceSession {
  void reconnect();

  TraceVirtualFile[] getLoadedTracedSourceFiles(@NotNull String streamId);

  VirtualFile getLocalSourceFile(@NotNull String url);

  void clearSession();

  void applyFilter(@NotNull TraceProjectSettings.EventFilterState filter);

  void executeInBrowser(@NotNull EventStreamCommand command);

  /**
   * Requests the entries of an event; returns the runnable that cancels the request.
   */
  Runnable getEvent(@NotNull EventMetadataExtended event, @NotNull EventDataReceivingHandler progress,
                    @NotNull EventDataReceivedHandler done);

  void getTracedSourceFile(@NotNull RuntimeFunctionScope functionScope, @NotNull FileLoadedHandler done);

  void onNewEvent(@NotNull EventMetadataReceivedHandler done);

  void onNewContext(@NotNull NewEventStreamHandler onNewContext);

  void onContextChanged(@NotNull EventStreamChangedHandler onContextChanged);

  void onSessionChanged(@NotNull Runnable onSessionChanged);

  void onError(@NotNull Consumer<Exception> onError);

  boolean isRunning();
}
