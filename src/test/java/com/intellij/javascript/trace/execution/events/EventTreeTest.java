/*
 * Drives an EventTree on the Swing event thread with metadata built for stream 1 and checks the
 * rows of its Swing model. setUp creates a project in a new temporary folder and builds the filter
 * manager from the trace configuration's template. Then, on the event thread, it creates the tree,
 * hooks trace-close requests and adds stream 1 for PAGE. Each test feeds events through receive
 * and reads rows back through children and root, after every tree call has gone through an onEdt
 * round trip.
 */
package com.intellij.javascript.trace.execution.events;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javascript.trace.execution.TraceConfigurationType;
import com.intellij.javascript.trace.execution.TraceConsoleProperties;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.StackEntry;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.project.ProjectImpl;
import com.intellij.ui.treeStructure.SimpleNode;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The metadata of a traced page's events reaches the event tree, through EventTree as TracePanel joins it. */
public class EventTreeTest {
  private static final String PAGE = "http://localhost:63342/example/index.html";
  private static final String APP = "http://localhost:63342/example/app.js";
  private static final String LIB = "http://localhost:63342/example/lib.js";
  private ProjectImpl myProject;
  private EventFilterManager myFilters;
  private EventTree myTree;
  private final List<EventStreamNode> myClosed = new ArrayList<>();
  private long myEventId;

  @Before
  public void setUp() throws Exception {
    File folder = Files.createTempDirectory("event-tree").toFile();
    // Each setUp creates a fresh folder and points trace.host.home at it, as well as using it as
    // the project folder.
    System.setProperty("trace.host.home", folder.getPath());
    myProject = new ProjectImpl("example", folder);
    RunConfiguration configuration = new TraceConfigurationType().getConfigurationFactories()[0].createTemplateConfiguration(myProject);
    myFilters = new EventFilterManager(myProject, new TraceConsoleProperties(myProject, configuration));
    // The tree is created and changed only inside onEdt. The close handler and the active filter
    // are in place before stream 1 is added.
    onEdt(() -> {
      myTree = new EventTree(myFilters, () -> true);
      // Collects the stream nodes whose trace close the tree requests; the clear test counts and
      // inspects them.
      myTree.addTraceCloseRequestedHandler(myClosed::add);
      myFilters.applyActiveFilter();
      // Stream 1 has an empty fourth argument; stream 2 in the clear test passes PAGE there.
      myTree.addEventStream("1", PAGE, "Chromium", "");
    });
  }

  /**
   * invokeAndWait blocks until the runnable has run. The second, empty call returns only after
   * everything that runnable posted to the event queue, because the queue runs in order.
   */
  private static void onEdt(Runnable runnable) throws Exception {
    SwingUtilities.invokeAndWait(runnable);
    SwingUtilities.invokeAndWait(() -> { });  // the builder's queued updates
  }

  /** An event of stream 1: a page event of the given type, or the load of the script globalScope. */
  private EventMetadataExtended event(String type, String globalScope, String... files) {
    // A null type gives no page event, so the event stands for the load of the script globalScope.
    JSONObject pageEvent = type == null ? null : new JSONObject().put("type", type);
    // Ids count up from 1 in each test, since JUnit makes a new instance per test. Start at 10 and
    // end at 12.5 give the 2.5 ms shown in every row.
    return new EventMetadataExtended("1", ++myEventId, globalScope, files, new StackEntry(null, pageEvent, false, false, 10, null),
                                     new StackEntry(null, null, false, false, 12.5, null));
  }

  private void receive(EventMetadataExtended... events) throws Exception {
    onEdt(() -> {
      for (EventMetadataExtended event : events) myTree.eventMetadataReceived(event);
    });
  }

  /** The rows of the Swing model's children of a node. */
  private static String children(DefaultMutableTreeNode node) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < node.getChildCount(); i++) {
      // Each Swing node wraps a SimpleNode; the row is that node's presentable text.
      rows.add(((SimpleNode)((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject()).getPresentation().getPresentableText());
    }
    return String.join(", ", rows);
  }

  private DefaultMutableTreeNode root() {
    return (DefaultMutableTreeNode)myTree.getModel().getRoot();
  }

  @Test
  public void twoEventsOfAStreamBecomeTwoNamedNodesUnderIt() throws Exception {
    // The first event has no type and loads APP; the second is a click touching APP and LIB. The
    // load row is named by its file, app.js.
    receive(event(null, APP, APP), event("click", null, APP, LIB));
    assertEquals(PAGE, children(root()));
    assertEquals("app.js  2.5 ms, click  2.5 ms", children((DefaultMutableTreeNode)root().getChildAt(0)));
    assertTrue(myTree.isExpanded(0));
    assertNull(myTree.getSelectedNode());  // the auto-expansion does not select
  }

  @Test
  public void eventsOfOneNameAreGroupedAndTheOldestDroppedPastTheCap() throws Exception {
    // Two consecutive clicks collapse into one group row with count 2, holding both events.
    receive(event("click", null, APP), event("click", null, APP));
    DefaultMutableTreeNode stream = (DefaultMutableTreeNode)root().getChildAt(0);
    assertEquals("click  (2)", children(stream));
    assertEquals("click  2.5 ms, click  2.5 ms", children((DefaultMutableTreeNode)stream.getChildAt(0)));

    // Expands the group and selects the row below it.
    onEdt(() -> {
      myTree.expandRow(1);
      myTree.setSelectionRow(2);
    });
    EventMetadataExtended[] clicks = new EventMetadataExtended[99];
    for (int i = 0; i < clicks.length; i++) clicks[i] = event("click", null, APP);
    // Events 1 and 2 plus 99 more make 101 clicks. The group holds 100, so id 1 is dropped and the
    // group's first child is id 2. The selection ends on the group itself.
    receive(clicks);
    assertEquals("click  (100)", children(stream));
    assertTrue(myTree.getSelectedNode() instanceof EventGroupNode);
    assertEquals(2, ((EventNode)myTree.getSelectedNode().getChildren()[0]).getEvent().getEventId());

    // The click after keyup does not join the capped group: it follows keyup and gets its own row.
    receive(event("keyup", null, APP), event("click", null, APP));
    assertEquals("click  (100), keyup  2.5 ms, click  2.5 ms", children(stream));
  }

  @Test
  public void theActiveFilterHidesEventsByNameAndThoseWhoseFilesAllMatch() throws Exception {
    // Filter "f" is enabled and hides the keyup event type and files matching *lib.js.
    TraceProjectSettings.EventFilterState filter = new TraceProjectSettings.EventFilterState("f", true);
    for (String[] condition : new String[][]{{TraceProjectSettings.EventFilterConditionState.EVENT_TYPE, "keyup"}, {TraceProjectSettings.EventFilterConditionState.FILE_TYPE, "*lib.js"}}) {
      TraceProjectSettings.EventFilterConditionState state = new TraceProjectSettings.EventFilterConditionState();
      state.setType(condition[0]);
      state.setValue(condition[1]);
      filter.addEventFilterCondition(state);
    }
    TraceProjectSettings.getInstance(myProject).getState().addEventFilter(filter);
    myFilters.setAndApplyFilter("f");

    // Expected: the keyup is hidden by name. The LIB load and the LIB-only click are hidden, since
    // all their files match. The click touching APP stays. The mouseup with no files stays too.
    receive(event("keyup", null, APP), event(null, LIB, LIB), event("click", null, LIB), event("click", null, LIB, APP),
            event("mouseup", null));
    assertEquals("click  2.5 ms, mouseup  2.5 ms", children((DefaultMutableTreeNode)root().getChildAt(0)));
  }

  @Test
  public void clearInactiveRemovesExpiredStreamsAndClosesTheirTraces() throws Exception {
    onEdt(() -> {
      // Stream 2 gets PAGE as its fourth argument. Both streams are expired, then only stream 2 is
      // activated again, leaving stream 1 expired.
      myTree.addEventStream("2", PAGE + "?2", "Chromium", PAGE);
      myTree.expireEventStream("1");
      myTree.expireEventStream("2");
      myTree.activateEventStream("2");
    });
    assertTrue(myTree.hasExpiredDocuments());
    // clear(true) removes only the still-expired stream 1 and requests its trace close.
    onEdt(() -> myTree.clear(true));
    assertEquals(PAGE + "?2", children(root()));
    assertEquals("1", myClosed.get(0).getStreamId());
    assertFalse(myTree.hasExpiredDocuments());

    // clear(false) removes the rest. Stream 2's close makes two closes in all, and the placeholder
    // row appears.
    onEdt(() -> myTree.clear(false));
    assertEquals("No traced pages yet", children(root()));
    assertFalse(myTree.hasDocuments());
    assertEquals(2, myClosed.size());
  }
}
