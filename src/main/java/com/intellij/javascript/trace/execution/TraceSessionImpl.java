/*
 * Runs one tracing session: the constructor starts the spy.js server under Node, and a socket.io
 * connection to the proxy port opens once the server prints its start line. MyBackendConnection
 * turns incoming named events into handler calls, delivered through invokeLater, and emits
 * requests such as event.get and fragment.get. Event data refers to static code elements by id, so
 * getEvent first loads instrumentation maps for files not yet cached, parses them with
 * parseCodeElement into the shared TraceSessionCache, and only then requests the event, whose
 * chunks MyEventReceiver reassembles by chunk id. Failures go through handleConnectionError, which
 * notifies onError handlers and disposes after socket errors.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.actions.StopProcessAction;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.KillableColoredProcessHandler;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.StaticAnotherStatement;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticConditionalAlternate;
import com.intellij.javascript.trace.execution.code.StaticConditionalConsequent;
import com.intellij.javascript.trace.execution.code.StaticExceptionElement;
import com.intellij.javascript.trace.execution.code.StaticFuncEnd;
import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;
import com.intellij.javascript.trace.execution.code.StaticLogicalLeft;
import com.intellij.javascript.trace.execution.code.StaticLogicalRight;
import com.intellij.javascript.trace.execution.code.StaticProgramEnd;
import com.intellij.javascript.trace.execution.code.StaticProgramStart;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.code.StaticUnknownElement;
import com.intellij.javascript.trace.execution.common.EventDataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventDataReceivingHandler;
import com.intellij.javascript.trace.execution.common.EventMetadata;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.EventMetadataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamChangeType;
import com.intellij.javascript.trace.execution.common.EventStreamChangedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.common.FileLoadedHandler;
import com.intellij.javascript.trace.execution.common.NewEventStreamHandler;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.RuntimeStatement;
import com.intellij.javascript.trace.execution.common.SourceFile;
import com.intellij.javascript.trace.execution.common.StackEntry;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.javascript.trace.execution.systemProxy.ProxyConfigurator;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.Url;
import com.intellij.util.Urls;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashMap;
import com.jetbrains.builtInWebServer.PathToFileManager;
import com.jetbrains.javascript.debugger.FileUrlMapper;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the server process, the socket connection and the cache for one run. Disposing it disposes
 * the connection first and then destroys the process if it is still alive. The process termination
 * listener then closes the connection again and asks for the system proxy to stop.
 */
public class TraceSessionImpl implements TraceSession, Disposable {
    private final ProcessHandler myProcessHandler;
    private final AnAction myStopAction;
    /**
     * Null rather than an empty array when no FileUrlMapper extension is registered, so
     * findLocalFileByUrl goes straight to the built-in web server lookup.
     */
    private final FileUrlMapper[] fileUrlMappers;
    /**
     * Created once in the constructor and reused across reconnects; open and close only replace
     * the socket and the touch timer inside it.
     */
    private MyBackendConnection myBackendConnection;
    private TraceRunConfigurationSettings mySettings;
    private Project myProject;
    /**
     * Stays null when the settings have no config file or the path is not found in the VFS, and
     * then no config.change message is ever sent.
     */
    private VirtualFile myConfigFile;
    /**
     * Filled by onError and read only as a copy in handleConnectionError.
     * MyBackendConnection.dispose clears it, so handlers must be registered again for a new
     * session.
     */
    private List<Consumer<Exception>> myErrorHandlers = new ArrayList<>();
    /**
     * Shared with MyBackendConnection and JsonSerialization. It maps file ids to remote URLs,
     * remote URLs to local files, code element ids to parsed elements, and records which files
     * have loaded instrumentation maps and which request ids were cancelled. It is cleared when
     * the backend reports a session change and a handler for that is registered.
     */
    private TraceSessionCache myCache = new TraceSessionCache();

    /**
     * Type codes found in the fifth comma field of an instrumentation map entry; parseCodeElement
     * maps each code to one StaticCodeElement subclass.
     */
    private static final String NODE_PS = "PS";
    private static final String NODE_FS = "FS";
    private static final String NODE_PE = "PE";
    private static final String NODE_FE = "FE";
    private static final String NODE_R = "R";
    private static final String NODE_E = "E";
    private static final String NODE_CDC = "CDC";
    private static final String NODE_CDA = "CDA";
    private static final String NODE_LGL = "LGL";
    private static final String NODE_LGR = "LGR";
    /**
     * The server prints this text once it is ready. The process listener reconnects each time it
     * appears in any output chunk, not just the first time.
     */
    private static final String SERVER_STARTED = "spy-js has started";
    private static final Logger LOG = Logger.getInstance(TraceSessionImpl.class);

    public TraceSessionImpl(TraceRunConfigurationSettings settings, Project project) throws ExecutionException {
        mySettings = settings;
        myProject = project;
        // The process starts here, but the socket is not opened in the constructor. It opens only
        // after the server prints SERVER_STARTED, because the server has to be listening first.
        myProcessHandler = createTraceServerProcess();
        // With a config file the backend receives its path; otherwise it receives the page URL.
        // See the MyBackendConnection constructor for the JSON shape.
        myBackendConnection = new MyBackendConnection(mySettings.hasConfig() ? mySettings.getConfigPath() : mySettings.getUrl(), mySettings.hasConfig());

        if (mySettings.hasConfig()) {
            myConfigFile = VfsUtil.findFileByIoFile(new File(mySettings.getConfigPath()), false);
        }

        if (mySettings.isSystemProxyUsed()) {
            // Paired with requestStop in processTerminated, keyed by the same proxy port, so every
            // started session whose process ends releases its proxy request.
            ProxyConfigurator.getInstance().requestStart(mySettings.getProxyPort());
        }

        myStopAction = new StopProcessAction(TraceBundle.message("console.server.label.stop"), TraceBundle.message("console.server.description.stop"), myProcessHandler);
        // Runs on the process handler's output and termination callbacks. This is what drives the
        // connection lifecycle: open on the start line, close on exit.
        myProcessHandler.addProcessListener(new ProcessAdapter() {
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                String text = event.getText();
                if (text != null && text.contains(SERVER_STARTED)) {
                    reconnect();
                }
            }

            @Override
            public void processTerminated(ProcessEvent event) {
                // The socket is closed here but the connection is not disposed. Registered
                // handlers therefore survive if the same connection object is opened again.
                closeConnection();

                if (mySettings.isSystemProxyUsed()) {
                    ProxyConfigurator.getInstance().requestStop(mySettings.getProxyPort());
                }
            }
        });

        // connect(this) ties the subscription to this Disposable, so VFS events stop reaching the
        // session once it is disposed.
        ApplicationManager.getApplication().getMessageBus().connect(this).subscribe(VirtualFileManager.VFS_CHANGES, new BulkVirtualFileListenerAdapter(new VirtualFileAdapter() {
            @Override
            public void propertyChanged(@NotNull VirtualFilePropertyEvent event) {
                handleAnyFileChange(event, false);
            }

            @Override
            public void contentsChanged(@NotNull VirtualFileEvent event) {
                handleAnyFileChange(event, true);
            }

            @Override
            public void fileDeleted(@NotNull VirtualFileEvent event) {
                handleAnyFileChange(event, false);
            }

            @Override
            public void fileMoved(@NotNull VirtualFileMoveEvent event) {
                handleAnyFileChange(event, false);
            }

            // Forwards local edits to the backend: a change to the config file becomes
            // config.change, and a change to a file the backend has served becomes
            // file.cache.clear for its remote URL.
            private void handleAnyFileChange(VirtualFileEvent event, boolean contentsChanged) {
                // Changes made while the socket is disconnected are dropped, not queued. The
                // backend learns about them only through later events.
                if (!myBackendConnection.isOpen())
                    return;

                // Compares by reference, which works because the VFS hands out one VirtualFile
                // instance per path. A moved or renamed config file still matches because the same
                // instance is updated.
                if (myConfigFile != null && myConfigFile == event.getFile()) {
                    // A deleted or otherwise invalid config file is sent as a null path. Only
                    // contentsChanged sets reload; property changes, deletes and moves send false.
                    myBackendConnection.updateConfig(event.getFile().isValid() ? event.getFile().getPath() : null, contentsChanged);
                } else {
                    // Only files the backend reported through event.file.cache and that mapped to
                    // a local file have an entry here. Any other file is ignored.
                    String remoteUrl = myCache.getRemoteUrlByLocalUrl(event.getFile().getUrl());
                    if (remoteUrl == null) return;

                    myBackendConnection.clearFileCache(remoteUrl);
                }
            }
        }));

        FileUrlMapper[] extensions = FileUrlMapper.EP_NAME.getExtensions();
        // Extensions are read once per session, so mappers registered later are not used by this
        // session.
        fileUrlMappers = extensions.length == 0 ? null : extensions;
    }

    @Override
    public void reconnect() {
        try {
            // Closing first shuts down the previous touch timer and socket. Without it, a repeated
            // start line would leave an extra timer emitting session.touch on an abandoned socket.
            this.closeConnection();
            this.openConnection();
        } catch (Exception ex) {
            // Only logged. Unlike connection errors, reconnect failures are not passed to the
            // onError handlers.
            LOG.error(ex);
        }
    }

    @Override
    public TraceVirtualFile[] getLoadedTracedSourceFiles(@NotNull String streamId) {
        return myCache.getTraceVirtualFilesStreamId(streamId);
    }

    @Override
    public VirtualFile getLocalSourceFile(@NotNull String url) {
        return findLocalFileByUrl(url);
    }

    private void openConnection() throws MalformedURLException {
        myBackendConnection.open();
    }

    private void closeConnection() {
        if (myBackendConnection != null) {
            myBackendConnection.close();
        }
    }

    private void disposeConnection() {
        if (myBackendConnection != null) {
            myBackendConnection.dispose();
        }
    }

    @NotNull
    private ProcessHandler createTraceServerProcess() throws ExecutionException {
        // The server port passed here is the proxy port, the same port open() connects the socket
        // to.
        final GeneralCommandLine commandLine = createCommandLine(mySettings.getProxyPort(), mySettings.getNodePath());
        Process process = commandLine.createProcess();
        OSProcessHandler processHandler = new KillableColoredProcessHandler(process, commandLine.getCommandLineString());
        ProcessTerminatedListener.attach(processHandler);
        // Destroying the process also destroys its child processes.
        processHandler.setShouldDestroyProcessRecursively(true);

        return processHandler;
    }

    @NotNull
    private static GeneralCommandLine createCommandLine(int serverPort, String nodePath) {
        // If DEBUG_SPY_JS is set to a number, Node starts the server paused under its debugger on
        // that port.
        String debugPortStr = System.getenv("DEBUG_SPY_JS");
        boolean debug = !StringUtil.isEmpty(debugPortStr);
        int debugPort = 0;
        if (debug) {
            try {
                debugPort = Integer.parseInt(debugPortStr);
            } catch (Exception ex) {
                // A value that is not an integer turns debugging off instead of failing. For
                // example, DEBUG_SPY_JS=abc gives the plain command, while 5858 gives
                // "--debug-brk=5858 --debug <script> --port=<proxy port>".
                debug = false;
            }
        }

        final GeneralCommandLine commandLine = new GeneralCommandLine();
        commandLine.setExePath(nodePath);

        if (debug) {
            // Node options have to come before the script path, so they are added ahead of it.
            commandLine.addParameter("--debug-brk=" + debugPort);
            commandLine.addParameter("--debug");
        }
        // The second argument is the inverse of the debug flag.
        commandLine.addParameter(Utils.getServerScriptPath("spy.js", !debug));
        commandLine.addParameter("--port=" + serverPort);

        return commandLine;
    }

    public void addListener(ProcessAdapter listener) {
        myProcessHandler.addProcessListener(listener);
    }

    public ProcessHandler getProcessHandler() {
        return myProcessHandler;
    }

    public AnAction getStopAction() {
        return myStopAction;
    }

    @Override
    public void clearSession() {
        // Goes through runOnConnection, so a failure, such as a socket that has never been opened,
        // is reported through handleConnectionError rather than thrown to the caller.
        runOnConnection(new Consumer<MyBackendConnection>() {
            @Override
            public void consume(MyBackendConnection connection) {
                connection.clearSession();
            }
        });
    }

    @Override
    public void applyFilter(@NotNull final TraceProjectSettings.EventFilterState filter) {
        runOnConnection(new Consumer<MyBackendConnection>() {
            @Override
            public void consume(MyBackendConnection connection) {
                connection.applyFilter(filter);
            }
        });
    }

    @Override
    public void executeInBrowser(@NotNull final EventStreamCommand command) {
        runOnConnection(new Consumer<MyBackendConnection>() {
            @Override
            public void consume(MyBackendConnection connection) {
                connection.executeInBrowser(command);
            }
        });
    }

    /**
     * Shared by every public operation that talks to the backend. Any exception the delegate
     * throws is routed to handleConnectionError, which may dispose the whole session when the
     * exception is a SocketIOException.
     */
    private void runOnConnection(Consumer<MyBackendConnection> delegate) {
        if (myBackendConnection != null) {
            try {
                delegate.consume(myBackendConnection);
            } catch (Exception e) {
                handleConnectionError(e);
            }
        }
    }

    /**
     * Starts loading one event's stack entries and returns a Runnable that cancels the request.
     * When the session is not running, done receives an empty array synchronously on the caller's
     * thread. A no-op Runnable is returned both in that case and when the request fails to start.
     */
    @Override
    public Runnable getEvent(@NotNull final EventMetadataExtended event, @NotNull final EventDataReceivingHandler progress,
                          @NotNull final EventDataReceivedHandler done) {
        if (isRunning()) {
            try {
                final String requestId = myBackendConnection.getEvent(event, progress, done);
                return new Runnable() {
                    @Override
                    public void run() {
                        // requestId is null when the socket has never been created; then
                        // cancelling does nothing.
                        if (isRunning() && requestId != null) {
                            try {
                                // The id is marked cancelled before event.get.cancel is sent. The
                                // pending getEventData step and the event.get acknowledgement
                                // check this mark and stop, even if the backend still replies.
                                myCache.putCancelledRequestId(requestId);
                                myBackendConnection.stopGettingEvent(requestId);
                            } catch (Exception ex) {
                                handleConnectionError(ex);
                            }
                        }
                    }
                };
            } catch (Exception ex) {
                // The failure is reported, and the method falls through to return the no-op
                // Runnable.
                handleConnectionError(ex);
            }
        }
        else {
            done.eventDataReceived(new StackEntryBase[0]);
        }

        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    /**
     * Makes sure every statement in functionScope has its static code element, and that the traced
     * source file is cached per remote URL and stream, before handing both to done on the event
     * dispatch thread.
     */
    @Override
    public void getTracedSourceFile(@NotNull final RuntimeFunctionScope functionScope, @NotNull final FileLoadedHandler done) {
        try {
            String fileName = functionScope.getFile();
            final String streamId = functionScope.getEventMetadata().getStreamId();
            // Cache key is the remote URL plus stream id, so the same URL traced in two streams
            // yields two TraceVirtualFile objects.
            final TraceVirtualFile file = myCache.getTraceVirtualFileByUrlAndStreamId(fileName, streamId);

            // Only statements not yet loaded are requested. Their order here fixes the order of
            // ids sent to the backend and the order fragment entries are matched back.
            final RuntimeStatement[] statementsToLoad = ContainerUtil.findAllAsArray(functionScope.getStatements(), new Condition<RuntimeStatement>() {
                @Override
                public boolean value(RuntimeStatement statement) {
                    return !statement.isLoaded();
                }
            });

            Integer[] indices = ContainerUtil.map(statementsToLoad, new Function<RuntimeStatement, Integer>() {
                @Override
                public Integer fun(RuntimeStatement statement) {
                    return statement.getId();
                }
            }, new Integer[0]);

            // Fast path with no network round trip: the file is cached and every statement is
            // loaded.
            if (file != null && statementsToLoad.length == 0) {
                invokeFileLoaded(file, functionScope, done);
                return;
            }

            // When the session is not running, done is never called on this path.
            if (isRunning()) {
                // The source URL is sent only when the file is not cached, so the backend returns
                // source text only when it is needed.
                myBackendConnection.getFragment(functionScope.getEventMetadata(), indices, file == null ? functionScope.getFile() : null, new FragmentReceivedHandler() {
                    @Override
                    public void fragmentReceived(SourceFile sourceFile, StackEntryBase[] fragment) {
                        try {
                            // A new TraceVirtualFile combines the returned source with the local
                            // file mapped from the same remote URL, which may be null when no
                            // local file was found.
                            TraceVirtualFile virtualFile = file == null ? new TraceVirtualFile(sourceFile.getFileName(), sourceFile.getSource(), myCache.getLocalVirtualFileByRemoteUrl(sourceFile.getFileName())) : file;
                            // Entries are matched to statements by position: fragment[i] updates
                            // statementsToLoad[i]. A shorter fragment leaves the remaining
                            // statements unloaded. A longer one throws, and the exception goes to
                            // handleConnectionError before done is called.
                            for (int i = 0; i < fragment.length; i++) {
                                statementsToLoad[i].update(fragment[i].getStaticCodeElement());
                            }

                            if (file == null) {
                                // Cached only after the statements are updated, so a later call
                                // with the same scope takes the fast path.
                                myCache.putTraceVirtualFileRemoteUrlAndStreamId(sourceFile.getFileName(), streamId, virtualFile);
                            }

                            invokeFileLoaded(virtualFile, functionScope, done);
                        } catch (Exception ex) {
                            handleConnectionError(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            handleConnectionError(ex);
        }
    }

    private static void invokeFileLoaded(final TraceVirtualFile file, final RuntimeFunctionScope functionScope, final FileLoadedHandler handler) {
        // Called from the fast path on the caller's thread and from socket acknowledgements, so
        // invokeLater gives the handler a single thread in both cases.
        ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
                handler.fileLoaded(file, functionScope);
            }
        });
    }

    @Override
    public void onNewEvent(@NotNull final EventMetadataReceivedHandler done) {
        // Registration is forwarded to the connection, which keeps one handler per kind; a later
        // call replaces the earlier one. onNewContext, onContextChanged and onSessionChanged below
        // work the same way.
        runOnConnection(new Consumer<MyBackendConnection>() {
            @Override
            public void consume(MyBackendConnection connection) {
                connection.onNewEvent(done);
            }
        });
    }

    @Override
    public void onNewContext(@NotNull final NewEventStreamHandler onNewContext) {
        runOnConnection(new Consumer<MyBackendConnection>() {
            @Override
            public void consume(MyBackendConnection connection) {
                connection.onNewContext(onNewContext);
            }
        });
    }

    @Override
    public void onContextChanged(@NotNull final EventStreamChangedHandler onContextChanged) {
        runOnConnection(new Consumer<MyBackendConnection>() {
            @Override
            public void consume(MyBackendConnection connection) {
                connection.onContextChanged(onContextChanged);
            }
        });
    }

    @Override
    public void onSessionChanged(@NotNull final Runnable onSessionChanged) {
        runOnConnection(new Consumer<MyBackendConnection>() {
            @Override
            public void consume(MyBackendConnection connection) {
                connection.onSessionChanged(onSessionChanged);
            }
        });
    }

    @Override
    public void onError(@NotNull Consumer<Exception> onError) {
        // Unlike the connection handlers, error handlers accumulate, and each one is called for
        // every reported error.
        myErrorHandlers.add(onError);
    }

    @Override
    public boolean isRunning() {
        // True only while a socket exists and reports itself connected; false before the first
        // start line and after close or dispose.
        return myBackendConnection != null && myBackendConnection.isOpen();
    }

    @Override
    public void dispose() {
        // Disposing the connection also clears the error handlers, so errors raised while the
        // process is being destroyed reach no handler.
        disposeConnection();
        if (!myProcessHandler.isProcessTerminated()) {
            myProcessHandler.destroyProcess();
        }
    }

    private void fileCached(String url) {
        // Called for event.file.cache. The mapping it stores is what lets handleAnyFileChange and
        // getTracedSourceFile go from a remote URL to a local file and back.
        VirtualFile file = findLocalFileByUrl(url);
        if (file == null) return;

        myCache.putRemoteUrlLocalVirtualFile(file, url);
    }

    private VirtualFile findLocalFileByUrl(String url) {
        // An unparsable URL yields null, so no local file and no cache entry.
        Url fileUrl = Urls.parse(url, false);
        if (fileUrl == null) return null;

        if (fileUrlMappers != null) {
            // Mappers are tried in extension order, and the first non-null file wins.
            for (FileUrlMapper mapper : fileUrlMappers) {
                VirtualFile file = mapper.getFile(fileUrl, myProject, null);
                if (file != null) {
                    return file;
                }
            }
        }

        // Fallback: resolves the URL's path through the built-in web server's path-to-file mapping
        // for the project.
        return PathToFileManager.getInstance(myProject).get(fileUrl.getPath());
    }

    private void handleConnectionError(final Exception error) {
        LOG.warn(error);
        // A copy, because dispose below clears myErrorHandlers through the connection's dispose
        // before the handlers run.
        final List<Consumer<Exception>> handlers = new ArrayList<>(myErrorHandlers);
        // Handlers always run later on the event dispatch thread, whichever thread raised the
        // error.
        ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
                for (Consumer<Exception> handler : handlers) {
                    handler.consume(error);
                }
            }
        });

        // Only socket errors end the session: the connection is disposed and the server process
        // destroyed. Other exceptions are logged and reported, and the session keeps running.
        if (error instanceof SocketIOException) {
            dispose();
        }
    }

    /**
     * Parses one instrumentation map value. The part before the first ';' holds comma fields: four
     * CodeRange integers, type code, function name and file id. Each later ';' part is a
     * parameter. For example, "1,2,3,4,FS,foo,7;5,6,7,8,x" gives a StaticFuncStart for foo with
     * range (1,2,3,4) in the file whose id is 7, and one parameter x with range (5,6,7,8).
     */
    private static StaticCodeElement parseCodeElement(String entry, TraceSessionCache cache) {
        String[] callData = entry.split(";");
        String params[] = new String[0];

        if (callData.length > 1) {
            // Parameters are split off first because the whole entry is split on ';' before the
            // first part is split on ','.
            params = Arrays.copyOfRange(callData, 1, callData.length);
        }

        callData = callData[0].split(",");

        String type = callData[4];
        String func = callData[5];
        // The file id is resolved through ids registered by deserializeEventMetadataExtended; an
        // unknown id yields whatever the cache returns for it.
        String file = cache.getRemoteUrlByFileId(callData[6]);

        // An NODE_E entry does not parse its range fields and gets a zero CodeRange. Every other
        // type must have four integers, or parseInt throws.
        if (!type.equals(NODE_E)) {
            CodeRange codeRange = new CodeRange(Integer.parseInt(callData[0]), Integer.parseInt(callData[1]), Integer.parseInt(callData[2]), Integer.parseInt(callData[3]));

            if (type.equals(NODE_PS)) {
                return new StaticProgramStart(file, func, codeRange);
            } else if (type.equals(NODE_FS)) {
                // Only NODE_FS entries use the parameter parts; for every other type they are
                // parsed out but ignored.
                return new StaticFuncStart(file, func, codeRange, parseFuncParams(params));
            } else if (type.equals(NODE_PE)) {
                return new StaticProgramEnd(file, func, codeRange);
            } else if (type.equals(NODE_FE)) {
                return new StaticFuncEnd(file, func, codeRange);
            } else if (type.equals(NODE_R)) {
                return new StaticReturn(file, func, codeRange);
            } else if (type.equals(NODE_CDC)) {
                return new StaticConditionalConsequent(file, func, codeRange);
            } else if (type.equals(NODE_CDA)) {
                return new StaticConditionalAlternate(file, func, codeRange);
            } else if (type.equals(NODE_LGL)) {
                return new StaticLogicalLeft(file, func, codeRange);
            } else if (type.equals(NODE_LGR)) {
                return new StaticLogicalRight(file, func, codeRange);
            } else {
                // Any type code not listed above, including an unexpected one, becomes a
                // StaticAnotherStatement rather than an error.
                return new StaticAnotherStatement(file, func, codeRange);
            }
        } else {
            return new StaticExceptionElement(file, func, new CodeRange(0, 0, 0, 0));
        }
    }

    /**
     * Each parameter part has four CodeRange integers followed by the name in the fifth comma
     * field.
     */
    private static StaticFunctionParameter[] parseFuncParams(String[] params) {
        return ContainerUtil.map(params, new Function<String, StaticFunctionParameter>() {
            @Override
            public StaticFunctionParameter fun(String data) {
                String[] paramData = data.split(",");
                CodeRange range = new CodeRange(Integer.parseInt(paramData[0]), Integer.parseInt(paramData[1]), Integer.parseInt(paramData[2]), Integer.parseInt(paramData[3]));
                String name = paramData[4];
                return new StaticFunctionParameter(name, range);
            }
        }, new StaticFunctionParameter[0]);
    }


    /**
     * Converts between backend JSON and session objects. Each deserializer returns null for a null
     * argument, and each serializer returns an empty object instead of throwing.
     */
    private static class JsonSerialization {

        public static EventMetadataExtended deserializeEventMetadataExtended(JSONObject json, TraceSessionCache cache) throws JSONException {
            if (json == null) {
                return null;
            }

            // Any file listed here has its id registered in the cache before getEvent runs for
            // this metadata. That order is what lets parseCodeElement resolve file ids.
            final JSONObject filesObject = json.getJSONObject("files");
            final List<String> fileList = new ArrayList<>();
            // The keys of "files" are remote URLs and the values are file ids. fileList therefore
            // holds URLs, the same values getEvent compares against files with loaded maps. Key
            // order follows JSONObject.keys and is not fixed.
            for (final String file : new Iterable<String>() {
                @Override
                public Iterator<String> iterator() {
                    return filesObject.keys();
                }
            }) {
                fileList.add(file);
                cache.putRemoteUrlFileId(filesObject.getString(file), file);
            }

            // globalScope is optional, and optString gives an empty string when it is absent.
            // streamId, eventId, firstEntry and lastEntry are required, and a missing one throws
            // JSONException.
            return new EventMetadataExtended(json.getString("streamId"), json.getLong("eventId"), json.optString("globalScope"), fileList.toArray(new String[fileList.size()]), deserializeStackEntry(json.getJSONObject("firstEntry")), deserializeStackEntry(json.getJSONObject("lastEntry")));
        }

        public static StackEntry deserializeStackEntry(JSONObject json) throws JSONException {
            if (json == null) {
                return null;
            }

            // Boundary entries carry no code element, so the StaticUnknownElement placeholder
            // fills that slot. The two flags are required; time becomes NaN and objDump null when
            // absent.
            return new StackEntry(StaticUnknownElement.INSTANCE, json.optJSONObject("pageEvent"), json.getBoolean("isFromSetTimeout"), json.getBoolean("isFromSetInterval"), json.optDouble("time"), json.opt("objDump"));
        }

        public static StackEntryBase deserializeStackBaseEntry(JSONObject json, TraceSessionCache cache) throws JSONException {
            if (json == null) {
                return null;
            }

            // With a null cache the element stays null and no id is looked up. With a cache, an id
            // that is not loaded is an error rather than a silent null.
            StaticCodeElement element = null;
            if (cache != null) {
                String codeElementId = json.getString("callData");
                element = cache.getCodeElementById(codeElementId);

                if (element == null) throw new JSONException(String.format("Can not find static code element by id: %s", codeElementId));
            }

            return new StackEntryBase(element, json.optDouble("time"), json.opt("objDump"));
        }

        public static StackEntryBase[] deserializeStackBaseEntries(JSONObject json, TraceSessionCache cache) throws JSONException {
            if (json == null) {
                return null;
            }

            List<StackEntryBase> stackEntries = new ArrayList<>();
            // The "data" array may mix objects and bare numbers; order is kept.
            JSONArray entries = json.getJSONArray("data");
            for (int i = 0; i < entries.length(); i++) {
                Object entry = entries.opt(i);
                if (entry instanceof JSONObject) {
                    stackEntries.add(deserializeStackBaseEntry((JSONObject)entry, cache));
                } else {
                    // A non-object entry is treated as an integer and given to the int
                    // constructor. Text that is not an integer throws NumberFormatException to the
                    // caller.
                    stackEntries.add(new StackEntryBase(Integer.parseInt(entry.toString())));
                }
            }

            return stackEntries.toArray(new StackEntryBase[stackEntries.size()]);
        }

        public static SourceFile deserializeSourceFile(JSONObject json) throws JSONException {
            if (json == null) {
                return null;
            }

            // Both fields are required.
            return new SourceFile(json.getString("file"), json.getString("code"));
        }

        public static JSONObject serializeEventMetadata(EventMetadata obj) {
            try {
                return new JSONObject().put("eventId", obj.getEventId()).put("streamId", obj.getStreamId());
            } catch (JSONException ex) {
                return new JSONObject();
            }
        }

        public static JSONObject serializeFilter(TraceProjectSettings.EventFilterState filter) {
            try {
                // The two lists of regular expressions are sent unchanged as JSON arrays under
                // "events" and "files".
                return new JSONObject().put("events", new JSONArray(filter.getEventNameRegularExpressions())).put("files", new JSONArray(filter.getFileNameRegularExpressions()));
            } catch (JSONException ex) {
                return new JSONObject();
            }
        }

        public static JSONObject serializeEventStreamCommand(EventStreamCommand command) {
            try {
                return new JSONObject().put("command", command.getCommand()).put("streamId", command.getStreamId());
            } catch (JSONException ex) {
                return new JSONObject();
            }
        }
    }

    /**
     * Callback for fragment.get. sourceFile is null when the reply has no "source" object; in
     * getTracedSourceFile that happens when the file was already cached, and then sourceFile is
     * not used.
     */
    private interface FragmentReceivedHandler {
        void fragmentReceived(SourceFile sourceFile, StackEntryBase[] fragment);
    }

    /**
     * Wraps one socket.io client. All backend messages arrive as named events in on(). Requests
     * are emitted with acknowledgement callbacks, and the handler fields hold the single consumer
     * for each kind of notification.
     */
    private class MyBackendConnection implements IOCallback, Disposable {

        /**
         * Each name from SESSION_TOUCH through INSTRUMENTATION_MAP_GET is emitted to the backend,
         * and each from EVENT_SESSION_NEW through EVENT_EVENT_DATA_END is handled in on().
         */
        private static final String SESSION_TOUCH = "session.touch";
        private static final String SESSION_CLEAR = "session.clear";
        private static final String SESSION_START = "session.start";
        private static final String CONFIG_CHANGE = "config.change";
        private static final String FILTER_CHANGE = "filter.change";
        private static final String BROWSER_EXECUTE = "browser.execute";
        private static final String FILE_CACHE_CLEAR = "file.cache.clear";
        private static final String EVENT_GET = "event.get";
        private static final String EVENT_GET_CANCEL = "event.get.cancel";
        private static final String FRAGMENT_GET = "fragment.get";
        private static final String INSTRUMENTATION_MAP_GET = "source.instrumentationMap.get";
        private static final String EVENT_SESSION_NEW = "event.session.new";
        private static final String EVENT_SESSION_DISPOSE = "event.session.dispose";
        private static final String EVENT_SESSION_CHANGE = "event.session.change";
        private static final String EVENT_CONTEXT_NEW = "event.context.new";
        private static final String EVENT_CONTEXT_EXPIRED = "event.context.expired";
        private static final String EVENT_CONTEXT_ACTIVE = "event.context.active";
        private static final String EVENT_CONTEXT_INTERRUPTION = "event.context.interruption";
        private static final String EVENT_FILE_CACHE = "event.file.cache";
        private static final String EVENT_EVENT_METADATA = "event.event.metadata";
        private static final String EVENT_EVENT_DATA = "event.event.data";
        private static final String EVENT_EVENT_DATA_END = "event.event.data.end";
        /**
         * Replaced on every open and never reset to null by close, so after a disconnect isOpen
         * relies on isConnected.
         */
        private SocketIO mySocket;
        private ScheduledExecutorService mySessionTouchTimer;
        /**
         * Each of these handler fields holds at most one consumer. A new registration replaces the
         * old one, and null means the matching event is ignored.
         */
        private Runnable mySessionChangedHandler;
        private NewEventStreamHandler myNewContextAddedHandler;

        private EventStreamChangedHandler myContextChangedHandler;
        private EventMetadataReceivedHandler myExpectedEventMetadataReceivedHandler;
        /**
         * Work queued by runWhenConnectionIsOpen while no socket is connected; open() runs it once
         * and then discards it.
         */
        private List<Runnable> myStartDelegates = new ArrayList<>();
        /**
         * Only the most recent getEvent request has a receiver. Data whose correlation id belongs
         * to an older request is dropped.
         */
        private MyEventReceiver myEventReceiver;
        /**
         * Sent as the payload of session.start each time the backend announces a new session.
         */
        private JSONObject myConfig;

        private MyBackendConnection(String config, boolean hasConfigurationFile) {
            HashMap<String, Object> values = new HashMap<>();
            if (!hasConfigurationFile) config = config.replace("\\", "/");
            values.put(hasConfigurationFile ? "path" : "url", config);
            myConfig = new JSONObject(values);
        }

        /**
         * These callbacks do nothing, because the backend's traffic is handled entirely as named
         * events in on().
         */
        @Override
        public void onMessage(String s, IOAcknowledge ioAcknowledge) {
        }

        @Override
        public void onMessage(JSONObject jsonObject, IOAcknowledge ioAcknowledge) {
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onConnect() {
        }

        @Override
        public void on(String event, IOAcknowledge ioAcknowledge, Object... objects) {
            try {
                // Becomes an empty object when the first argument is not JSON, so a required field
                // read from it throws, and the failure goes to handleConnectionError.
                final JSONObject incomingJson = getJsonObject(objects);

                if (event.equals(EVENT_SESSION_NEW)) {
                    // The backend starts a session only when asked, and the config is sent as part
                    // of that request.
                    mySocket.emit(SESSION_START, new IOAcknowledge() {
                        @Override
                        public void ack(Object... objects) {
                            LOG.info("session started");
                        }
                    }, myConfig);
                } else if (event.equals(EVENT_SESSION_DISPOSE)) {
                    LOG.info("session disposed");
                } else if (event.equals(EVENT_CONTEXT_NEW)) {
                    if (myNewContextAddedHandler != null) {
                        final String id = incomingJson.getString("id");
                        final String doc = incomingJson.getString("doc");
                        final String agent = incomingJson.getString("agent");
                        // referrer is optional and becomes an empty string when absent; id, doc
                        // and agent are required.
                        final String referrer = incomingJson.optString("referrer");

                        ApplicationManager.getApplication().invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                myNewContextAddedHandler.newEventStreamAdded(id, doc, agent, referrer);
                            }
                        });
                    }
                } else if (event.equals(EVENT_CONTEXT_INTERRUPTION) || event.equals(EVENT_CONTEXT_EXPIRED) || event.equals(EVENT_CONTEXT_ACTIVE)) {
                    // Three backend events share one handler, and getChangeType maps each name to
                    // its change type.
                    if (myContextChangedHandler != null) {
                        final String id = incomingJson.getString("id");
                        ApplicationManager.getApplication().invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                myContextChangedHandler.eventStreamChanged(id, getChangeType(event));
                            }

                            private EventStreamChangeType getChangeType(String event) {
                                return event.equals(EVENT_CONTEXT_INTERRUPTION) ? EventStreamChangeType.INTERRUPTED : event.equals(EVENT_CONTEXT_EXPIRED) ? EventStreamChangeType.EXPIRED : EventStreamChangeType.ACTIVATED;
                            }
                        });
                    }
                } else if (event.equals(EVENT_FILE_CACHE)) {
                    // Runs on the socket thread without invokeLater, because it only updates the
                    // cache.
                    fileCached(incomingJson.getString("url"));
                } else if (event.equals(EVENT_SESSION_CHANGE)) {
                    if (mySessionChangedHandler != null) {
                        // Cached files, code elements and id mappings belong to the old session
                        // and are dropped before the handler runs. The cache is cleared only when
                        // a session-change handler is registered.
                        myCache.clear();
                        ApplicationManager.getApplication().invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                mySessionChangedHandler.run();
                            }
                        });
                    }
                } else if (event.equals(EVENT_EVENT_METADATA)) {
                    // Deserialized on the socket thread so file ids reach the cache at once. The
                    // handler is read when the UI task runs, so it can be registered after the
                    // message arrives.
                    final EventMetadataExtended eventMetadata = JsonSerialization.deserializeEventMetadataExtended(incomingJson, myCache);
                    ApplicationManager.getApplication().invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (myExpectedEventMetadataReceivedHandler != null) {
                                myExpectedEventMetadataReceivedHandler.eventMetadataReceived(eventMetadata);
                            }
                        }
                    });
                } else if (event.equals(EVENT_EVENT_DATA) || event.equals(EVENT_EVENT_DATA_END)) {
                    final String correlationId = incomingJson.getString("correlationId");

                    // The id is checked here so data for another request is not parsed, and
                    // checked again inside the UI task because a newer getEvent may have replaced
                    // the receiver in between.
                    if (event.equals(EVENT_EVENT_DATA) && isExpectingEvent(correlationId)) {
                        final StackEntryBase[] receivedEntries = JsonSerialization.deserializeStackBaseEntries(incomingJson, myCache);
                        // Chunks can arrive in any order, and chunkId lets MyEventReceiver sort
                        // them back.
                        final int chunkId = incomingJson.getInt("chunkId");

                        ApplicationManager.getApplication().invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (isExpectingEvent(correlationId)) {
                                    myEventReceiver.addEventChunk(chunkId, receivedEntries);
                                }
                            }
                        });
                    } else if (event.equals(EVENT_EVENT_DATA_END) && isExpectingEvent(correlationId)) {
                        ApplicationManager.getApplication().invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (isExpectingEvent(correlationId)) {
                                    // The end message is also matched by correlation id, so a
                                    // newer request's receiver is never finished by an older
                                    // request's end.
                                    myEventReceiver.finished();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                handleConnectionError(e);
            }
        }

        private boolean isExpectingEvent(String correlationId) {
            return myEventReceiver != null && myEventReceiver.isExpectingEvent(correlationId);
        }

        @Override
        public void onError(SocketIOException e) {
            handleConnectionError(e);
        }

        /**
         * Socket.io passes event payloads as varargs, and only a JSONObject in the first position
         * is used.
         */
        private JSONObject getJsonObject(Object... objects) {
            if (objects.length > 0 && objects[0] instanceof JSONObject) {
                return (JSONObject)objects[0];
            }

            return new JSONObject();
        }

        public void open() throws MalformedURLException {
            try {
                // Connects to the local server on the proxy port, the same port given to the
                // server by createCommandLine.
                mySocket = new SocketIO("http://127.0.0.1:" + mySettings.getProxyPort());
                mySocket.connect(this);
                // Silences the socket.io client's java.util.logging output for the whole JVM.
                java.util.logging.Logger.getLogger("io.socket").setLevel(Level.OFF);

                // keeps the backend session alive
                mySessionTouchTimer = Executors.newSingleThreadScheduledExecutor();
                // The first touch is sent at once, then every 15 seconds until close shuts the
                // executor down. A failed touch goes to handleConnectionError, which disposes
                // everything on a SocketIOException.
                mySessionTouchTimer.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mySocket.emit(SESSION_TOUCH);
                        } catch (Exception ex) {
                            handleConnectionError(ex);
                        }
                    }
                }, 0, 15, TimeUnit.SECONDS);

                // Queued delegates run right after connect is called, in the order they were
                // queued.
                for (Runnable delegate : myStartDelegates) {
                    delegate.run();
                }

                myStartDelegates.clear();
            } catch (Exception ex) {
                handleConnectionError(ex);
            }
        }

        public void close() {
            // Shuts down the executor so no more touches are scheduled; the socket is then
            // disconnected.
            if (mySessionTouchTimer != null) {
                mySessionTouchTimer.shutdown();
            }

            if (mySocket != null) {
                mySocket.disconnect();
            }
        }

        @Override
        public void dispose() {
            close();

            // Clearing the receiver and the metadata handler makes data that arrives after
            // disposal be ignored by the isExpectingEvent and null checks.
            myEventReceiver = null;
            myExpectedEventMetadataReceivedHandler = null;
            // This clears the outer session's handler list, which is why handleConnectionError
            // copies it before disposing.
            myErrorHandlers.clear();
        }

        public void clearSession() {
            if (mySocket == null) return;

            mySocket.emit(SESSION_CLEAR);
        }

        /**
         * Returns the new request id, or null when there is no socket. The receiver is replaced
         * before the socket check, so the previous request's data is ignored from this point
         * either way.
         */
        public String getEvent(@NotNull final EventMetadataExtended eventMetadata, @NotNull final EventDataReceivingHandler progress, @NotNull final EventDataReceivedHandler done) throws JSONException {
            myEventReceiver = new MyEventReceiver(progress, done);
            if (mySocket == null) return null;

            final String requestId = myEventReceiver.getRequestId();

            final Runnable getEventData = new Runnable() {
                @Override
                public void run() {
                    // Can run later from the instrumentation map acknowledgement, so a cancel that
                    // comes in meanwhile stops the request before it is sent.
                    if (myCache.isRequestCancelled(requestId)) return;

                    try {
                        JSONObject json = JsonSerialization.serializeEventMetadata(eventMetadata);
                        // compact is sent as true on every request, and correlationId ties every
                        // data chunk and the end message back to this receiver.
                        json.put("compact", true);
                        json.put("correlationId", requestId);

                        mySocket.emit(EVENT_GET, new IOAcknowledge() {
                            @Override
                            public void ack(Object... objects) {
                                if (myCache.isRequestCancelled(requestId)) return;

                                try {
                                    // The acknowledgement's first value is the total number of
                                    // entries, which MyEventReceiver uses to turn received counts
                                    // into progress.
                                    myEventReceiver.setExpectedTotal(Integer.parseInt(objects[0].toString()));
                                } catch (Exception ex) {
                                    handleConnectionError(ex);
                                }
                            }
                        }, json);
                    } catch (Exception ex) {
                        handleConnectionError(ex);
                    }
                }
            };

            final Collection<String> files = Arrays.asList(eventMetadata.getFiles());
            // Requests maps only for this event's files whose maps are not loaded yet. For
            // example, with files a, b, c and a already loaded, only b and c are sent.
            final JSONArray filesToLoadMapFor = new JSONArray(ContainerUtil.subtract(files, Arrays.asList(myCache.getFilesWithLoadedInstrumentationMap())));
            if (filesToLoadMapFor.length() > 0) {
                mySocket.emit(INSTRUMENTATION_MAP_GET, new IOAcknowledge() {
                    @Override
                    public void ack(Object... objects) {
                        try {
                            final JSONObject incomingJson = getJsonObject(objects);

                            for (final String key : new Iterable<String>() {
                                @Override
                                public Iterator<String> iterator() {
                                    return incomingJson.keys();
                                }
                            }) {
                                // Each key is a code element id and each value an entry for
                                // parseCodeElement. They are stored before event.get so event data
                                // can resolve its ids.
                                myCache.putCodeElementId(key, parseCodeElement(incomingJson.getString(key), myCache));
                            }

                            // Every file of the event is marked loaded, including ones already
                            // loaded before.
                            myCache.addFilesWithLoadedInstrumentationMap(files);
                            getEventData.run();
                        } catch (Exception e) {
                            handleConnectionError(e);
                        }
                    }
                }, filesToLoadMapFor);
            } else {
                // Every map is already cached, so data is requested at once without a map round
                // trip.
                getEventData.run();
            }

            return requestId;
        }

        public void getFragment(@NotNull EventMetadata eventMetadata, @NotNull Integer[] ids, String sourceUrl, @NotNull final FragmentReceivedHandler done) throws JSONException {
            if (mySocket == null) return;

            JSONObject json = JsonSerialization.serializeEventMetadata(eventMetadata);
            // sourceUrl is null when the caller already has the file cached.
            json.put("sourceUrl", sourceUrl);
            json.put("ids", new JSONArray(ids));

            mySocket.emit(FRAGMENT_GET, new IOAcknowledge() {
                @Override
                public void ack(Object... objects) {
                    try {
                        JSONObject json = getJsonObject(objects);
                        // source is optional, and deserializeSourceFile returns null when it is
                        // absent. The entries go through the cache, so every code element id in
                        // them must already be loaded.
                        SourceFile file = JsonSerialization.deserializeSourceFile(json.optJSONObject("source"));
                        StackEntryBase[] entries = JsonSerialization.deserializeStackBaseEntries(json, myCache);

                        // Called on the socket thread; getTracedSourceFile moves the final
                        // delivery to the event dispatch thread itself.
                        done.fragmentReceived(file, entries);
                    } catch (Exception e) {
                        handleConnectionError(e);
                    }
                }
            }, json);
        }

        public void onNewEvent(@NotNull EventMetadataReceivedHandler done) {
            myExpectedEventMetadataReceivedHandler = done;
        }

        public void onNewContext(NewEventStreamHandler onNewContext) {
            myNewContextAddedHandler = onNewContext;
        }

        public void onContextChanged(@NotNull EventStreamChangedHandler onContextChanged) {
            myContextChangedHandler = onContextChanged;
        }

        public void onSessionChanged(@NotNull Runnable onSessionChanged) {
            mySessionChangedHandler = onSessionChanged;
        }

        public void clearFileCache(String url) {
            // Sent as the bare URL string rather than a JSON object.
            mySocket.emit(FILE_CACHE_CLEAR, url);
        }

        public void stopGettingEvent(String requestId) {
            // Sent as the bare request id, matching the correlationId of the original event.get.
            mySocket.emit(EVENT_GET_CANCEL, requestId);
        }

        public void updateConfig(String path, boolean reload) {
            // A put failure is ignored, so at worst the message carries fewer fields.
            JSONObject json = new JSONObject();

            try {
                json.put("path", path);
                json.put("reload", reload);
            } catch (JSONException ex) {
                //nothing to do
            }

            // path may be null for an invalid config file, and reload is true only for content
            // changes.
            mySocket.emit(CONFIG_CHANGE, json);
        }

        public boolean isOpen() {
            // Used by isRunning and by the VFS listener to decide whether to talk to the backend.
            return mySocket != null && mySocket.isConnected();
        }

        public void applyFilter(final TraceProjectSettings.EventFilterState filter) {
            // The only request that waits for a connection: a filter set before the socket opens
            // is queued and sent from open().
            runWhenConnectionIsOpen(new Runnable() {
                @Override
                public void run() {
                    mySocket.emit(FILTER_CHANGE, JsonSerialization.serializeFilter(filter));
                }
            });
        }

        public void executeInBrowser(EventStreamCommand command) {
            // Sent at once with no open check, so a missing socket throws to runOnConnection,
            // which reports it.
            mySocket.emit(BROWSER_EXECUTE, JsonSerialization.serializeEventStreamCommand(command));
        }

        private void runWhenConnectionIsOpen(Runnable delegate) {
            // If the socket is open, the delegate runs at once on the caller's thread.
            if (isOpen()) {
                delegate.run();
            } else {
                myStartDelegates.add(delegate);
            }
        }
    }

    /**
     * Collects the chunks of one event request, reports progress and delivers the entries sorted
     * by chunk id once the end message arrives.
     */
    private static class MyEventReceiver {
        /**
         * Each pair holds a chunk id and that chunk's entries, kept in arrival order until
         * getEvent sorts them.
         */
        private List<Pair<Integer, StackEntryBase[]>> myReceivedStackEntries;
        /**
         * Running count of entries received, which is the numerator of the progress ratio.
         */
        private int mySize;
        /**
         * Set from the event.get acknowledgement and reset to zero by finished.
         */
        private int myTotalExpectedStackEntries;
        private String myRequestId;
        private EventDataReceivingHandler myProgress;
        private EventDataReceivedHandler myDone;

        public MyEventReceiver(@NotNull EventDataReceivingHandler progress, @NotNull EventDataReceivedHandler done) {
            myReceivedStackEntries = new ArrayList<>();
            myProgress = progress;
            myDone = done;
            // A random id taken from the bit pattern of a random double, written in hex. It is
            // compared with each message's correlationId.
            myRequestId = Long.toHexString(Double.doubleToLongBits(Math.random()));
        }

        public boolean isExpectingEvent(String eventRequestId) {
            // Exact string match; no other request's messages are accepted.
            return myRequestId.equals(eventRequestId);
        }

        public void addEventChunk(int chunkId, @NotNull StackEntryBase[] chunk) {
            mySize += chunk.length;
            myReceivedStackEntries.add(new Pair<>(chunkId, chunk));
            // Progress is entries received over the expected total. For example, with a total of
            // 200 and chunks of 50, the values reported are 0.25, 0.5, 0.75 and 1.0.
            myProgress.eventDataReceiving((double)mySize / myTotalExpectedStackEntries);
        }

        public String getRequestId() {
            return myRequestId;
        }

        public void finished() {
            // Always reports 1 before delivering, whatever the computed ratio was.
            myProgress.eventDataReceiving(1);
            myDone.eventDataReceived(getEvent());
            // State is reset after delivery so the receiver starts from zero if more data arrives
            // under the same id.
            myReceivedStackEntries.clear();
            mySize = 0;
            myTotalExpectedStackEntries = 0;
        }

        private StackEntryBase[] getEvent() {
            // Sorts by chunk id, so chunks that arrived in the order 2, 0, 1 are joined as 0, 1,
            // 2.
            Collections.sort(myReceivedStackEntries, new Comparator<Pair<Integer, StackEntryBase[]>>() {
                @Override
                public int compare(Pair<Integer, StackEntryBase[]> pair1, Pair<Integer, StackEntryBase[]> pair2) {
                    return pair1.getFirst().compareTo(pair2.getFirst());
                }
            });

            // Joins the chunks' arrays in sorted order into one flat list.
            List<StackEntryBase> entries = ContainerUtil.concat(myReceivedStackEntries, new Function<Pair<Integer, StackEntryBase[]>, Collection<? extends StackEntryBase>>() {
                @Override
                public Collection<StackEntryBase> fun(Pair<Integer, StackEntryBase[]> pair) {
                    return Arrays.asList(pair.getSecond());
                }
            });

            return entries.toArray(new StackEntryBase[entries.size()]);
        }

        public void setExpectedTotal(int expectedTotal) {
            // Called from the socket acknowledgement thread, while addEventChunk runs in UI tasks,
            // so the two may interleave.
            myTotalExpectedStackEntries = expectedTotal;
        }
    }
}
