/*
 * A Swing panel that lists a trace session's events in a left tree and, for the selected event,
 * shows its call stack and the selected frame's context on the right. The session calls this panel
 * through the handler interfaces it implements, and those calls are passed on to the event tree. A
 * change of event selection is debounced by a timer, after which the stack and context views are
 * rebuilt and a background request loads the event's stack entries into a new stack tree on the
 * event thread. Selecting a stack frame rebuilds the context and can open the traced or original
 * source in an editor, scrolled to the frame's code range. The constructor only wires session
 * callbacks, while the other methods rely on the panes, trees and filter manager that initUI
 * creates.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.ui.SameHeightPanel;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.common.EventDataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventDataReceivingHandler;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.EventMetadataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamChangeType;
import com.intellij.javascript.trace.execution.common.EventStreamChangedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.common.FileLoadedHandler;
import com.intellij.javascript.trace.execution.common.NewEventStreamHandler;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.SessionRunning;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.javascript.trace.execution.context.ContextTree;
import com.intellij.javascript.trace.execution.context.StackFrameContext;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.events.EventStreamInterruptedNode;
import com.intellij.javascript.trace.execution.events.EventStreamNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.javascript.trace.execution.stack.StackTreeStructure;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.http.FileDownloadingAdapter;
import com.intellij.openapi.vfs.impl.http.HttpVirtualFile;
import com.intellij.openapi.vfs.impl.http.RemoteFileInfo;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.Consumer;
import com.intellij.util.concurrency.Semaphore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jetbrains.annotations.NotNull;

import static com.intellij.javascript.trace.TraceBundle.message;
import static com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState.NULL_FILTER;
import static com.intellij.util.ui.UIUtil.KEEP_BORDER_SIDES;

public class TracePanel extends JPanel implements
    EventMetadataReceivedHandler,
    FileLoadedHandler,
    NewEventStreamHandler,
    EventStreamChangedHandler,
    Disposable {
  /**
   * Supplies the project for the filter manager, editors and background tasks.
   */
  private RunConfiguration myRunConfiguration;
  /**
   * Supplies the project for each new context tree.
   */
  private ExecutionEnvironment myEnvironment;
  private TraceSession myTraceSession;
  private TraceConsoleProperties myProperties;

  private ContextTree myContextTree;
  private JScrollPane myEventsPane;
  private JScrollPane myStackPane;
  private JScrollPane myContextPane;
  /**
   * Set only when a stack request finishes, so a frame context built from it belongs to the event
   * whose stack is on screen.
   */
  private EventNode mySelectedEventNode;
  /**
   * Context of the selected stack frame; fileLoaded compares its frame with the loaded scope, and
   * the caller handler derives the caller's context from it.
   */
  private StackFrameContext myContext;
  private EventTree myEventTree;
  private StackTree myStackTree;
  /**
   * The pending stack request, or null when none is pending; the loading label timer shows its
   * message only while this is non-null.
   */
  private MyEventGettingRequest myEventGettingRequest;
  /**
   * Filter last reported by the filter manager; it starts as NULL_FILTER, and each new stack
   * request captures its current value.
   */
  private EventFilterState myActiveFilter = NULL_FILTER;

  /**
   * Registered on remote HTTP files by setJavaScriptType so the downloaded local copy is again
   * cached as JavaScript; one shared instance lets an earlier registration be removed before it is
   * added again.
   */
  private static final FileDownloadingAdapter FILE_DOWNLOADING_ADAPTER = new FileDownloadingAdapter() {
    @Override
    public void fileDownloaded(VirtualFile localFile) {
      FileTypeManagerImpl.cacheFileType(localFile, JavaScriptFileType.INSTANCE);
    }
  };

  /**
   * One-shot timer that waits 300 ms before showing the loading message, so a quick response
   * replaces the stack view without the label flashing first.
   */
  private Timer myEventLoadingLabelTimer;
  /**
   * Repeating 50 ms timer restarted on each event selection change; a firing with a new selection
   * stops it through cleanUpStackAndContext, while firings with an unchanged selection return
   * early.
   */
  private Timer myStackUpdateTimer;

  /**
   * Last selection handled by performStackUpdate, used to skip timer firings for the same node.
   */
  private SimpleNode myLastSelectedNode;

  private EventFilterManager myEventFilterManager;

  /**
   * Lets the event tree query whether the session is still running without being handed the
   * session itself.
   */
  private SessionRunning myIsSessionRunning = new SessionRunning() {
    @Override
    public boolean isRunning() {
      return myTraceSession.isRunning();
    }
  };

  public TracePanel(RunConfiguration runConfiguration, ExecutionEnvironment environment, final TraceSession traceSession,
                    TraceConsoleProperties properties) {
    // BorderLayout with a 1 pixel vertical gap between regions.
    super(new BorderLayout(0, 1));
    myRunConfiguration = runConfiguration;
    myEnvironment = environment;
    myTraceSession = traceSession;
    myProperties = properties;
    // On a session error the pending event request is cancelled, so its background task stops
    // waiting for data, and dropped, so the loading label timer shows nothing for it.
    traceSession.onError(new Consumer<Exception>() {
      @Override
      public void consume(Exception error) {
        if (myEventGettingRequest != null) {
          myEventGettingRequest.cancel();
          myEventGettingRequest = null;
        }
      }
    });
    // On a session change the pending request is cancelled, the stack, context and event views are
    // emptied, and the session reconnects.
    traceSession.onSessionChanged(new Runnable() {
      @Override
      public void run() {
        if (myEventGettingRequest != null) {
          myEventGettingRequest.cancel();
        }

        cleanUpStackAndContext();
        myEventTree.clear(false);
        traceSession.reconnect();
      }
    });

    // Started when a stack request begins and stopped by the request's completion callback or by
    // cleanup.
    myEventLoadingLabelTimer = new Timer(300, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        if (myEventGettingRequest != null) {
          setEventLoadingMessageToStackPanel();
        }
      }
    });
    myEventLoadingLabelTimer.setRepeats(false);
  }

  /**
   * Empties the stack pane, disposes the stack tree, stops both timers, disposes the context tree
   * and installs a fresh empty one, so selection handlers always have a live myContextTree.
   */
  private void cleanUpStackAndContext() {
    cleanUpStackTreeResources();
    cleanUpContextTreeResources();
    myContextPane.setViewportView(createContextTreeView());
  }

  /**
   * Cancelling first releases a background task blocked on the request's semaphore; the splitters
   * are disposed by the child disposable registered in initUI.
   */
  @Override
  public void dispose() {
    if (myEventGettingRequest != null) {
      myEventGettingRequest.cancel();
    }

    cleanUpStackTreeResources();
    cleanUpEventTreeResources();
    cleanUpContextTreeResources();
  }

  /**
   * The filter manager must exist before the event tree and toolbar, which take it; the panel
   * registers with the session last, so session callbacks find myEventTree already set.
   */
  public void initUI() {
    myEventFilterManager = new EventFilterManager(myRunConfiguration.getProject(), myProperties);
    myEventFilterManager.addActiveFilterConsumer(new Consumer<EventFilterState>() {
      @Override
      public void consume(EventFilterState filter) {
        myActiveFilter = filter;
        myTraceSession.applyFilter(filter);
      }
    });

    myEventsPane = ScrollPaneFactory.createScrollPane();
    myEventsPane.putClientProperty(KEEP_BORDER_SIDES, 6);
    myEventTree = createEventsTreeView(myEventFilterManager);
    myStackPane = ScrollPaneFactory.createScrollPane();
    myStackPane.putClientProperty(KEEP_BORDER_SIDES, 7);
    myContextPane = ScrollPaneFactory.createScrollPane();
    myContextPane.putClientProperty(KEEP_BORDER_SIDES, 3);

    myEventFilterManager.applyActiveFilter();

    final TraceToolbarPanel toolbarPanel = createToolbarPanel(myRunConfiguration.getProject(), myProperties, this, myEventTree,
                                                              myEventFilterManager);

    final Splitter rightSplitter = new Splitter();
    rightSplitter.setFirstComponent(myStackPane);
    rightSplitter.setSecondComponent(myContextPane);

    rightSplitter.setHonorComponentsMinimumSize(false);
    // The stack tree gets 60 percent of the right side and the context tree the rest.
    rightSplitter.setProportion(0.6f);

    final JPanel rightPanel = new JPanel(new BorderLayout());
    rightPanel.add(rightSplitter, BorderLayout.CENTER);

    JPanel spacePanel = new JPanel();
    // An empty panel wrapped with the toolbar reserves space above the right splitter.
    rightPanel.add(SameHeightPanel.wrap(spacePanel, toolbarPanel), BorderLayout.NORTH);

    final JPanel leftPanel = new JPanel(new BorderLayout());
    leftPanel.add(myEventsPane, BorderLayout.CENTER);
    leftPanel.add(toolbarPanel, BorderLayout.NORTH);

    final Splitter splitter = new Splitter();

    splitter.setFirstComponent(leftPanel);
    splitter.setSecondComponent(rightPanel);

    splitter.setHonorComponentsMinimumSize(false);
    // The event list takes a quarter of the width.
    splitter.setProportion(0.25f);

    add(splitter, BorderLayout.CENTER);

    myContextPane.setViewportView(createContextTreeView());
    myEventsPane.setViewportView(myEventTree);

    // Child disposable of this panel that detaches and disposes both splitters when the panel is
    // disposed.
    Disposer.register(this, new Disposable() {
      @Override
      public void dispose() {
        rightPanel.remove(rightSplitter);
        rightSplitter.dispose();
        remove(splitter);
        splitter.dispose();
      }
    });

    // From here on the session delivers new events, contexts and context changes to this panel.
    myTraceSession.onNewEvent(this);
    myTraceSession.onNewContext(this);
    myTraceSession.onContextChanged(this);
  }

  /**
   * Builds the event tree and wires it: selection drives the debounce timer, an interrupted stream
   * node shows a message, closing a trace closes the editors of that stream's loaded traced files,
   * and browser commands go to the session.
   */
  private EventTree createEventsTreeView(EventFilterManager filterManager) {
    final EventTree treeView = new EventTree(filterManager, myIsSessionRunning);

    // Stops a timer left from an earlier tree, so a single timer drives stack updates.
    if (myStackUpdateTimer != null) {
      myStackUpdateTimer.stop();
    }

    myStackUpdateTimer = new Timer(50, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        performStackUpdate(treeView);
      }
    });
    treeView.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent event) {
        // Restarting resets the 50 ms delay, so several quick selection changes lead to a single
        // update once they settle.
        myStackUpdateTimer.restart();
      }
    });
    treeView.addEventStreamInterruptedNodeSelectionHandler(new Runnable() {
      @Override
      public void run() {
        cleanUpStackAndContext();
        setInterruptedEventStreamMessageToStackPanel();
      }
    });
    treeView.addTraceCloseRequestedHandler(new Consumer<EventStreamNode>() {
      @Override
      public void consume(EventStreamNode eventStreamNode) {
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(myRunConfiguration.getProject());
        for (TraceVirtualFile file : myTraceSession.getLoadedTracedSourceFiles(eventStreamNode.getStreamId())) {
          fileEditorManager.closeFile(file);
        }
      }
    });
    treeView.addBrowserCommandHandler(new Consumer<EventStreamCommand>() {
      @Override
      public void consume(EventStreamCommand command) {
        myTraceSession.executeInBrowser(command);
      }
    });

    return treeView;
  }

  /**
   * A null selection is never skipped; it clears the views and starts nothing, while a repeat of
   * the same non-null node returns at once.
   */
  private void performStackUpdate(final EventTree treeView) {
    SimpleNode selectedNode = treeView.getSelectedNode();

    if (selectedNode != null && selectedNode.equals(myLastSelectedNode)) {
      return;
    }

    myLastSelectedNode = selectedNode;

    cleanUpStackAndContext();

    // The previous request is cancelled before a new one starts, so its late result cannot replace
    // the new stack.
    if (myEventGettingRequest != null) {
      myEventGettingRequest.cancel();
      myEventGettingRequest = null;
    }

    if (selectedNode != null && selectedNode instanceof EventNode) {
      // The loading label appears only if no result arrives within 300 ms.
      myEventLoadingLabelTimer.restart();
      myEventGettingRequest = new MyEventGettingRequest(myRunConfiguration.getProject(), myTraceSession, myActiveFilter);

      final EventNode eventNode = (EventNode)selectedNode;
      // start returns false when the session is not running; the request is then dropped, and the
      // label timer finds it null and shows nothing.
      if (!myEventGettingRequest.start(eventNode, new Consumer<StackTreeStructure>() {
        @Override
        public void consume(StackTreeStructure structure) {
          // Runs on the event thread; an empty stack gets a message instead of an empty tree.
          if (structure.getAllNodes().length > 0) {
            myStackPane.setViewportView(myStackTree = createStackTreeView(structure, myEventFilterManager));
          }
          else {
            setEmptyStackMessageToStackPanel();
          }
          mySelectedEventNode = eventNode;
          myEventGettingRequest = null;
          myEventLoadingLabelTimer.stop();
        }
      })) {
        myEventGettingRequest = null;
      }
    }
    else if (selectedNode instanceof EventStreamInterruptedNode) {
      // Hands the interrupted stream selection back to the tree.
      treeView.eventStreamInterruptedNodeSelected();
    }
  }

  private void setEmptyStackMessageToStackPanel() {
    setStackPanelLabel(message("console.trace.events.emptyStack"));
  }

  private void setEventLoadingMessageToStackPanel() {
    setStackPanelLabel(message("console.trace.events.eventIsLoading"));
  }

  /**
   * A GridBagLayout with default constraints centres the single label, padded 25 pixels on each
   * side.
   */
  private void setStackPanelLabel(String text) {
    final JPanel panel = new JPanel(new GridBagLayout());
    JLabel label = new JLabel(text);
    label.setBorder(new EmptyBorder(0, 25, 0, 25));
    panel.add(label, new GridBagConstraints());
    myStackPane.setViewportView(panel);
  }

  private static TraceToolbarPanel createToolbarPanel(@NotNull Project project,
                                                      @NotNull TraceConsoleProperties properties,
                                                      @NotNull JComponent parent,
                                                      @NotNull EventTree eventTree,
                                                      @NotNull EventFilterManager eventFilterManager) {
    return new TraceToolbarPanel(project, properties, parent, eventTree, eventFilterManager);
  }

  private void setInterruptedEventStreamMessageToStackPanel() {
    setStackPanelLabel(message("console.trace.events.eventContextInterrupted"));
  }

  /**
   * Disposes the previous stack tree first, then wires trace requests, caller trace requests,
   * frame selection and original source requests for the new one.
   */
  private StackTree createStackTreeView(@NotNull StackTreeStructure stackTreeStructure,
                                        @NotNull EventFilterManager eventFilterManager) {
    cleanUpStackTreeResources();
    final StackTree treeView = new StackTree(stackTreeStructure, eventFilterManager);
    treeView.addStackNodeTraceRequestHandler(new Consumer<StackNode>() {
      @Override
      public void consume(StackNode node) {
        // This panel is the load handler, so the result goes through fileLoaded and opens only if
        // that frame is still selected.
        myTraceSession.getTracedSourceFile(node.getScope(), TracePanel.this);
      }
    });
    treeView.addStackNodeCallerTraceRequestHandler(new Consumer<StackNode>() {
      @Override
      public void consume(StackNode node) {
        final StackNode caller = node.getParentStackNode();
        final RuntimeFunctionScope nodeScope = node.getScope();

        // The top frame has no caller, so nothing opens.
        if (caller == null) {
          return;
        }

        // The caller's context is built now from the current myContext, before the file loads
        // asynchronously.
        final StackFrameContext context = StackFrameContext.create(myContext, caller);
        final RuntimeFunctionScope callerScope = caller.getScope();

        myTraceSession.getTracedSourceFile(callerScope, new FileLoadedHandler() {
          @Override
          public void fileLoaded(TraceVirtualFile file, RuntimeFunctionScope functionScope) {
            file.setContext(context);
            // Scrolls to and selects the call site inside the caller when its range is valid, and
            // otherwise falls back to the caller's own code range.
            openFile(myRunConfiguration.getProject(), file, file.getContextScope().getCodeRange(),
                     nodeScope.getCallerRange(callerScope));
          }
        });
      }
    });
    treeView.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent event) {
        final StackNode selectedNode = (StackNode)treeView.getSelectedNode();

        if (selectedNode != null && selectedNode.getScope() != null) {
          // Combines the event whose stack is shown with the chosen frame; the context tree is
          // refreshed to match.
          myContext = StackFrameContext.create(mySelectedEventNode, selectedNode);
          myContextTree.updateContext(myContext);

          if (myProperties.getAutoScrollToTrace()) {
            // Auto-scroll reuses the stack tree's trace request path, as if the user had asked to
            // trace the frame.
            myStackTree.stackNodeTraceRequested(selectedNode);
          }
        }
      }
    });
    treeView.addSourceRequestedHandler(new Consumer<StackNode>() {
      @Override
      public void consume(StackNode stackNode) {
        // Looks up the session's local copy first, then resolves the file by URL; a file found by
        // URL gets the JavaScript type cached, and if neither lookup finds a file nothing opens.
        CodeRange range = stackNode.getScope().getCodeRange();
        String file = stackNode.getFile();
        VirtualFile localFile = myTraceSession.getLocalSourceFile(file);
        if (localFile == null) {
          localFile = VirtualFileManager.getInstance().findFileByUrl(file);
          if (localFile != null) {
            setJavaScriptType(localFile);
          }
        }
        if (localFile == null) {
          return;
        }
        openFile(myRunConfiguration.getProject(), localFile, range, null);
      }
    });
    return treeView;
  }

  /**
   * Caches the JavaScript type at once; for HTTP files it also registers the adapter so the type
   * is cached again after download.
   */
  private static void setJavaScriptType(VirtualFile localFile) {
    FileTypeManagerImpl.cacheFileType(localFile, JavaScriptFileType.INSTANCE);
    if (localFile instanceof HttpVirtualFile) {
      RemoteFileInfo httpFileInfo = ((HttpVirtualFile)localFile).getFileInfo();
      httpFileInfo.removeDownloadingListener(FILE_DOWNLOADING_ADAPTER);
      httpFileInfo.addDownloadingListener(FILE_DOWNLOADING_ADAPTER);
    }
  }

  private Component createContextTreeView() {
    // Assigns the field as well as returning the tree, so later cleanup and context updates use
    // this instance.
    return myContextTree = new ContextTree(myEnvironment.getProject());
  }

  private void cleanUpEventTreeResources() {
    // The view is detached from the pane before the tree is disposed.
    myEventsPane.setViewportView(null);
    if (myEventTree != null) {
      Disposer.dispose(myEventTree);
    }
  }

  private void cleanUpStackTreeResources() {
    myStackPane.setViewportView(null);
    if (myStackTree != null) {
      Disposer.dispose(myStackTree);
    }
    if (myEventLoadingLabelTimer != null) {
      myEventLoadingLabelTimer.stop();
    }
    if (myStackUpdateTimer != null) {
      myStackUpdateTimer.stop();
    }
  }

  private void cleanUpContextTreeResources() {
    myContextPane.setViewportView(null);
    // Disposed without a null check, so this needs createContextTreeView to have run already.
    Disposer.dispose(myContextTree);
  }

  @Override
  public void newEventStreamAdded(String streamId, String url, String agent, String referrer) {
    // Streams reported before initUI has created the event tree are dropped.
    if (myEventTree != null) {
      myEventTree.addEventStream(streamId, url, agent, referrer);
    }
  }

  @Override
  public void eventStreamChanged(@NotNull String streamId, @NotNull EventStreamChangeType change) {
    if (myEventTree != null) {
      if (change == EventStreamChangeType.INTERRUPTED) {
        myEventTree.interruptEventStream(streamId);
      }

      if (change == EventStreamChangeType.EXPIRED) {
        myEventTree.expireEventStream(streamId);
      }

      if (change == EventStreamChangeType.ACTIVATED) {
        myEventTree.activateEventStream(streamId);
      }
    }
  }

  @Override
  public void eventMetadataReceived(EventMetadataExtended metadata) {
    if (myEventTree != null) {
      myEventTree.eventMetadataReceived(metadata);
    }
  }

  @Override
  public void fileLoaded(TraceVirtualFile file, RuntimeFunctionScope functionScope) {
    // Ignores a load for a scope other than the selected frame, so a slow load for an earlier
    // selection does not open a file.
    if (!myContext.getStackFrame().equals(functionScope)) {
      return;
    }

    file.setContext(myContext);
    openFile(myRunConfiguration.getProject(), file, file.getContextScope().getCodeRange(), null);
  }

  /**
   * The scroll target is selectRange when it is non-null and not ZERO_RANGE, otherwise range; the
   * file opens without taking focus, then every open editor for it is moved to the target, given
   * the selection if there is one, and centred there.
   */
  private static void openFile(@NotNull final Project project,
                               @NotNull VirtualFile file,
                               @NotNull CodeRange range,
                               CodeRange selectRange) {
    boolean validSelectRange = selectRange != null && !selectRange.equals(CodeRange.ZERO_RANGE);
    LogicalPosition scrollPosition = validSelectRange ? getScrollPosition(selectRange) : getScrollPosition(range);
    final OpenFileDescriptor openFileDescriptor = new OpenFileDescriptor(project, file, scrollPosition.line, scrollPosition.column);
    openFileDescriptor.navigate(false);
    FileEditor[] editors = FileEditorManager.getInstance(project).getAllEditors(file);
    if (editors.length > 0) {
      for (FileEditor editor : editors) {
        // The cast expects every editor open for this file to be a text editor.
        TextEditor textEditor = (TextEditor)editor;
        openFileDescriptor.navigateIn(textEditor.getEditor());
        if (validSelectRange) {
          TextRange textRange = selectRange.convertToTextRange(textEditor.getEditor().getDocument());
          textEditor.getEditor().getSelectionModel().setSelection(textRange.getStartOffset(), textRange.getEndOffset());
        }
        textEditor.getEditor().getScrollingModel().scrollTo(scrollPosition, ScrollType.CENTER);
      }
    }
  }

  /**
   * Rows shift down by one into LogicalPosition's zero-based lines; on a single row the column is
   * capped 120 past the start, so row 10, columns 4 to 300 gives (9, 124), while columns 4 to 50
   * gives (9, 50); rows 10 to 15 from column 4 gives (9, 4).
   */
  private static LogicalPosition getScrollPosition(CodeRange range) {
    return range.getRowStart() == range.getRowEnd() ?
           new LogicalPosition(range.getRowStart() - 1, Math.min(range.getColStart() + 120, range.getColEnd())) :
           new LogicalPosition(range.getRowStart() - 1, range.getColStart());
  }

  /**
   * One-shot loader of an event's stack entries: start takes the semaphore, and the background
   * task waits until received data or a cancel raises it again. The flag is volatile because
   * cancel, the data callbacks and the background task run on different threads.
   */
  private static class MyEventGettingRequest implements EventDataReceivingHandler, EventDataReceivedHandler {
    private Project myProject;
    private TraceSession mySession;
    private EventFilterState myActiveFilter = EventFilterState.NULL_FILTER;
    private ProgressIndicator myEventPreparingIndicator;
    private final Semaphore myEventPreparingLock = new Semaphore();
    /**
     * Does nothing until start replaces it with the session's cancel action, so cancel before
     * start only sets the flag and releases the lock.
     */
    private Runnable myCancelDelegate = new Runnable() {
      @Override
      public void run() {
      }
    };
    /**
     * Filled by eventDataReceived and set to null once the stack structure is built.
     */
    private StackEntryBase[] myEntries = new StackEntryBase[0];
    private volatile boolean myIsCancelled;

    public MyEventGettingRequest(@NotNull Project project, @NotNull TraceSession session,
                                 @NotNull EventFilterState activeFilter) {
      myProject = project;
      mySession = session;
      myActiveFilter = activeFilter;
    }

    /**
     * The semaphore is raised last, so a waiting task wakes after the flag is set and returns
     * without building anything.
     */
    public void cancel() {
      myCancelDelegate.run();
      myIsCancelled = true;
      myEventPreparingLock.up();
    }

    public boolean start(final EventNode eventNode,
                         final Consumer<StackTreeStructure> requestFinished) {
      // When the session is not running it returns before taking the lock or asking for data.
      if (!mySession.isRunning()) {
        return false;
      }

      // The lock is taken before getEvent, so data delivered during that call cannot raise it
      // before it is lowered.
      myEventPreparingLock.down();
      myCancelDelegate = mySession.getEvent(eventNode.getEvent(), this, this);
      ProgressManager.getInstance().run(
        new Task.Backgroundable(myProject, message("console.trace.stack.loading"), false) {
          public void run(@NotNull ProgressIndicator indicator) {
            if (myIsCancelled) {
              return;
            }
            myEventPreparingIndicator = indicator;
            myEventPreparingIndicator.setFraction(0.0d);
            // Blocks this background thread until the entries arrive or the request is cancelled.
            myEventPreparingLock.waitFor();

            if (myIsCancelled) {
              return;
            }

            // The structure is built off the event thread, and only the finished object is handed
            // over through invokeLater.
            final StackTreeStructure
              stackTreeStructure = new StackTreeStructure(myEntries, eventNode.getEvent(), myActiveFilter);
            myEntries = null;
            myEventPreparingIndicator.setFraction(1.d);

            ApplicationManager.getApplication().invokeLater(new Runnable() {
              @Override
              public void run() {
                // Checked again because a cancel can land between scheduling and running, for
                // example when the selection changes.
                if (myIsCancelled) {
                  return;
                }
                requestFinished.consume(stackTreeStructure);
              }
            });
          }
        }
      );

      return true;
    }

    @Override
    public void eventDataReceiving(double progress) {
      if (myIsCancelled) {
        return;
      }

      // Progress that arrives before the task has stored its indicator is dropped.
      if (myEventPreparingIndicator != null) {
        myEventPreparingIndicator.setFraction(progress);
      }
    }

    @Override
    public void eventDataReceived(StackEntryBase[] stackEntries) {
      if (myIsCancelled) {
        return;
      }

      // The entries are stored before the semaphore is raised, so the waiting task reads them
      // after it wakes.
      myEntries = stackEntries;
      myEventPreparingLock.up();
    }
  }
}
