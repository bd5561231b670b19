/*
 * Builds the strip above the event tree. An IDE action toolbar pages through the tree's
 * occurrences, clears all documents or only expired ones, toggles auto-scroll stored in the
 * console properties, and opens the trace settings. Next to it, a combo box chooses the active
 * event filter. The combo box and the EventFilterManager talk both ways: a user choice calls
 * setAndApplyFilter, and each filter change the manager reports rebuilds the list, with a flag
 * keeping that rebuild from being taken as a user choice.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.icons.AllIcons;
import com.intellij.ide.OccurenceNavigator;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.javascript.trace.settings.TraceConfigurable;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Toolbar above the event tree: previous/next page, clear all, remove inactive pages, auto-scroll
 * to the trace, and the active event filter with a button that edits the filters.
 */
public class TraceToolbarPanel extends JPanel {
  private final EventFilterManager myEventFilterManager;
  private final JComboBox<String> myFilterChooser = new JComboBox<String>();
  /**
   * True only while updateFilterChooser rebuilds the list; removeAllItems, addItem and the
   * selection calls make JComboBox fire action events, and without this flag each rebuild would
   * call setAndApplyFilter again and could loop through the manager's consumers.
   */
  private boolean myIsUpdatingChooser;

  public TraceToolbarPanel(final Project project, final TraceConsoleProperties properties, JComponent parent,
                           final EventTree eventTree, final EventFilterManager eventFilterManager) {
    super(new BorderLayout());
    myEventFilterManager = eventFilterManager;

    DefaultActionGroup group = new DefaultActionGroup();
    // Enabled from the tree's state on each toolbar update; the action navigates to the occurrence
    // the tree returns, and does nothing when that is null.
    group.add(new AnAction(eventTree.getPreviousOccurenceActionName(), null, AllIcons.Actions.PreviousOccurence) {
      @Override
      public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(eventTree.hasPreviousOccurence());
      }

      @Override
      public void actionPerformed(AnActionEvent e) {
        navigate(eventTree.goPreviousOccurence());
      }
    });
    group.add(new AnAction(eventTree.getNextOccurenceActionName(), null, AllIcons.Actions.NextOccurence) {
      @Override
      public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(eventTree.hasNextOccurence());
      }

      @Override
      public void actionPerformed(AnActionEvent e) {
        navigate(eventTree.goNextOccurence());
      }
    });
    group.add(new AnAction(TraceBundle.message("console.trace.toolbar.clearAll"), null, AllIcons.Actions.GC) {
      @Override
      public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(eventTree.hasDocuments());
      }

      @Override
      public void actionPerformed(AnActionEvent e) {
        // Clear all is enabled while the tree has any document and passes false; the next action
        // passes true and is enabled only for expired documents, so the flag picks which pages go.
        eventTree.clear(false);
      }
    });
    group.add(new AnAction(TraceBundle.message("console.trace.toolbar.clearInactive"), null, AllIcons.Actions.Close) {
      @Override
      public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(eventTree.hasExpiredDocuments());
      }

      @Override
      public void actionPerformed(AnActionEvent e) {
        eventTree.clear(true);
      }
    });
    group.add(new ToggleAction(TraceBundle.message("console.trace.toolbar.autoScroll"), null,
                               AllIcons.General.AutoscrollToSource) {
      @Override
      public boolean isSelected(AnActionEvent e) {
        // The action keeps no state of its own: the button reads and writes the console
        // properties, so it always shows the current getAutoScrollToTrace value.
        return properties.getAutoScrollToTrace();
      }

      @Override
      public void setSelected(AnActionEvent e, boolean state) {
        properties.setAutoScrollToTrace(state);
      }
    });
    group.add(new AnAction(TraceBundle.message("settings.name"), null, AllIcons.General.Settings) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        // The settings page gets the same EventFilterManager, so an apply there reaches the
        // consumer registered below and rebuilds the chooser.
        ShowSettingsUtil.getInstance().editConfigurable(project, new TraceConfigurable(project, eventFilterManager));
      }
    });

    // true makes the toolbar horizontal; targeting parent makes its actions take their data
    // context from that component rather than from this panel.
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(ActionPlaces.UNKNOWN, group, true);
    toolbar.setTargetComponent(parent);
    add(toolbar.getComponent(), BorderLayout.WEST);

    // The chooser lists "no filter" and then the enabled filters; choosing one makes it active.
    myFilterChooser.setToolTipText(TraceBundle.message("settings.name"));
    myFilterChooser.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        if (!myIsUpdatingChooser) {
          // Index 0 is the no-filter item and is passed as null; with items no filter, A and B,
          // choosing B gives index 2 and applies "B" by name.
          int index = myFilterChooser.getSelectedIndex();
          myEventFilterManager.setAndApplyFilter(index > 0 ? (String)myFilterChooser.getSelectedItem() : null);
        }
      }
    });
    // Any apply, from here or from the settings page, can change the filters, so the list is
    // rebuilt each time.
    eventFilterManager.addActiveFilterConsumer(new Consumer<EventFilterState>() {
      @Override
      public void consume(EventFilterState filter) {
        updateFilterChooser(filter);
      }
    });
    // Fills the list for the filter that is active when the panel is built.
    updateFilterChooser(eventFilterManager.getActiveFilter());
    JPanel chooserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    chooserPanel.add(myFilterChooser);
    add(chooserPanel, BorderLayout.CENTER);
  }

  private static void navigate(OccurenceNavigator.OccurenceInfo info) {
    if (info != null) {
      // navigate(true) also moves focus to the target.
      info.getNavigateable().navigate(true);
    }
  }

  private void updateFilterChooser(EventFilterState activeFilter) {
    myIsUpdatingChooser = true;
    myFilterChooser.removeAllItems();
    myFilterChooser.addItem(TraceBundle.message("console.trace.toolbar.noFilter"));
    for (EventFilterState filter : myEventFilterManager.getFilters()) {
      // Filters whose isActive is false are left out, so they cannot be chosen here.
      if (filter.isActive()) {
        myFilterChooser.addItem(filter.getName());
      }
    }
    // NULL_FILTER is matched by identity and maps to the no-filter item; any other filter is
    // chosen by name, and if no listed item has that name a non-editable JComboBox keeps its
    // current selection, which is the no-filter item added first.
    if (activeFilter == EventFilterState.NULL_FILTER) {
      myFilterChooser.setSelectedIndex(0);
    }
    else {
      myFilterChooser.setSelectedItem(activeFilter.getName());
    }
    // Cleared only after the selection is set, so the events from setSelectedIndex or
    // setSelectedItem above are still ignored.
    myIsUpdatingChooser = false;
  }
}
