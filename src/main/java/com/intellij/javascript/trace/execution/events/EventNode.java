package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.FileColor;
import com.intellij.javascript.trace.execution.common.StackEntry;
import com.intellij.ui.SimpleTextAttributes;

import java.util.Arrays;

import javax.swing.Icon;

import org.json.JSONObject;

/**
 * One recorded event: a page event, a timer callback or a script's load. Repeated metadata of the
 * same event is merged into it.
 */
public class EventNode extends EventTreeNode {
  private final EventMetadataExtended myEvent;
  private final String myName;

  /**
   * name is getEventName(event), which the caller has already computed.
   */
  public EventNode(EventTreeNode parent, EventMetadataExtended event, String name) {
    super(parent);
    myEvent = event;
    myName = name;
  }

  /**
   * The page event's type, the timer kind, or for a script's load the script's short name.
   */
  public static String getEventName(EventMetadataExtended event) {
    StackEntry entry = event.getFirstEntry();
    JSONObject pageEvent = entry.getPageEvent();
    if (pageEvent != null && !pageEvent.optString("type").isEmpty()) {
      return pageEvent.optString("type");
    }
    if (entry.isFromSetTimeout()) {
      return "setTimeout";
    }
    if (entry.isFromSetInterval()) {
      return "setInterval";
    }
    if (event.isGlobalScope()) {
      return Utils.getShortFileName(event.getGlobalScopeFile());
    }
    return "event";
  }

  public EventMetadataExtended getEvent() {
    return myEvent;
  }

  @Override
  public String getName() {
    return myName;
  }

  /**
   * The colour of the script that ran the event: the loaded script, else the first of its files.
   */
  public Icon getEventIcon() {
    if (myEvent.isGlobalScope()) {
      return FileColor.getIcon(myEvent.getGlobalScopeFile());
    }
    String[] files = getSortedFiles();
    return files.length > 0 ? FileColor.getIcon(files[0]) : null;
  }

  public String[] getSortedFiles() {
    String[] files = myEvent.getFiles();
    Arrays.sort(files);
    return files;
  }

  @Override
  public boolean isAlwaysLeaf() {
    return true;
  }

  @Override
  protected void updateEventData(EventMetadataExtended eventData) {
    myEvent.addFiles(eventData.getFiles());
    myEvent.setLastEntry(eventData.getLastEntry());
  }

  @Override
  protected void setText(PresentationData presentation) {
    setIcon(getEventIcon());
    presentation.addText(myName, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    double time = myEvent.getLastEntry().getTimeStamp() - myEvent.getFirstEntry().getTimeStamp();
    // A missing time stamp makes the duration NaN; then no time is shown.
    if (!Double.isNaN(time)) {
      presentation.addText("  " + Utils.formatExecutionTime(time) + TraceBundle.message("console.trace.timeSuffix"),
                           SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
    }
  }

  @Override
  protected void setTooltip(PresentationData presentation) {
    presentation.setTooltip("<html>" + String.join("<br>", getSortedFiles()) + "</html>");
  }
}
