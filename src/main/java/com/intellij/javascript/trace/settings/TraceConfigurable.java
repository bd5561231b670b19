/*
 * Provides a project settings page for editing trace event filters, with a checkbox list of
 * filters on the left and a details panel for the selected filter on the right. reset() clones the
 * stored TraceSettingsState into a working copy. The list, the toolbar actions and the details
 * panel all edit that copy, and its filter list must stay in the same order as the list rows.
 * isModified() compares the copy with the stored state. apply() makes names unique, stores clones
 * of the filters and tells the EventFilterManager which filter should now be in effect.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.execution.RunManager;
import com.intellij.icons.AllIcons;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.TraceSettingsState;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.CheckBoxList;
import com.intellij.ui.CheckBoxListListener;
import com.intellij.ui.ListScrollingUtil;
import com.intellij.ui.ListUtil;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceConfigurable implements SearchableConfigurable, Configurable.NoScroll {
  private Project myProject;
  private EventFilterManager myEventFilterManager;
  /**
   * Filter that apply() should leave in effect, with EventFilterState.NULL_FILTER meaning none; it
   * is null until reset(), addActiveFilterWithCondition() or apply() assigns it.
   */
  private EventFilterState myActiveEventFilter;

  /**
   * Right-hand pane, emptied and refilled on every selection change with either the selected
   * filter's panel or a description label.
   */
  private final JPanel myFilterDetailsContainer = new JPanel(new BorderLayout());

  private CheckBoxList<EventFilterState> myFiltersList;
  /**
   * Working copy created by reset(); every edit on this page goes here until apply() copies it
   * into the stored state.
   */
  private TraceSettingsState myCurrentState;
  /**
   * Details panel of the most recently selected filter, replaced each time the selection changes.
   */
  private EventFilterPanel myEventFilterPanel;

  public TraceConfigurable(@NotNull Project project, @NotNull EventFilterManager filterManager) {
    myProject = project;
    myEventFilterManager = filterManager;
  }

  @NotNull
  @Override
  public String getId() {
    return TraceBundle.message("settings.id");
  }

  @Nullable
  @Override
  public Runnable enableSearch(String option) {
    return null;
  }

  @Nls
  @Override
  public String getDisplayName() {
    return TraceBundle.message("settings.name");
  }

  @Nullable
  @Override
  public String getHelpTopic() {
    return null;
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    JPanel mainPanel = new JPanel(new BorderLayout());

    // Vertical split giving the filter list 30% of the width.
    Splitter splitter = new Splitter(false, 0.3f);
    splitter.setFirstComponent(createFiltersPanel());
    splitter.setSecondComponent(myFilterDetailsContainer);
    mainPanel.add(splitter, BorderLayout.CENTER);

    mainPanel.setPreferredSize(new Dimension(600, 350));

    return mainPanel;
  }

  /**
   * Adds a new filter holding the given condition and marks it as the one to put in effect on
   * apply(); the initializer runs before doAddFilter, so a suggested name that clashes is still
   * renamed by correctNames().
   */
  public void addActiveFilterWithCondition(@NotNull final EventFilterConditionState condition,
                                           @NotNull final String nameSuggestion) {
    addFilter(new Consumer<EventFilterState>() {
      @Override
      public void consume(EventFilterState filter) {
        filter.addEventFilterCondition(condition);
        filter.setName(nameSuggestion);
        myActiveEventFilter = filter;
      }
    });
  }

  private JComponent createFiltersPanel() {
    // Ticking or unticking a row sets the active flag directly on the working-copy filter at that
    // row.
    myFiltersList = new CheckBoxList<EventFilterState>(new MyFilterListModel(), new CheckBoxListListener() {
      @Override
      public void checkBoxSelectionChanged(int index, boolean value) {
        EventFilterState filter = myFiltersList.getItemAt(index);
        if (filter == null) return;
        filter.setActive(value);
      }
    });

    myFiltersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myFiltersList.setBorder(null);
    myFiltersList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // The old details are dropped first so the pane never holds two panels; revalidate() then
        // lays out whatever was added.
        myFilterDetailsContainer.removeAll();

        EventFilterState selectedValue = getSelectedFilter();
        if (selectedValue != null) {
          updateFilterDetails(selectedValue);
          myFiltersList.repaint();
        } else {
          addDescriptionLabel();
        }

        myFilterDetailsContainer.revalidate();
      }
    });

    // Add, remove and copy all edit both the working copy and the list, which keeps their order in
    // step.
    ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(myFiltersList)
      .setAddAction(new AnActionButtonRunnable() {
        @Override
        public void run(AnActionButton button) {
          addFilter(null);
        }
      })
      .setRemoveAction(new AnActionButtonRunnable() {
        @Override
        public void run(AnActionButton button) {
          removeFilter();
        }
      })
      .addExtraAction(new AnActionButton(TraceBundle.message("settings.eventFilters.copy"),
        TraceBundle.message("settings.eventFilters.copy"),
        AllIcons.Actions.Copy) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          copySelectedFilter();
        }

        @Override
        public void updateButton(AnActionEvent e) {
          super.updateButton(e);
          // Copy stays disabled while no row is selected, even when the decorator would enable it.
          if (e.getPresentation().isEnabled() && getSelectedFilter() == null) {
            e.getPresentation().setEnabled(false);
          }
        }
      })
      .disableUpDownActions();
    return toolbarDecorator.createPanel();
  }

  private EventFilterState getSelectedFilter() {
    int index = myFiltersList.getSelectedIndex();
    // No selection gives index -1, which maps to null here.
    if (index < 0) return null;
    return myFiltersList.getItemAt(index);
  }

  private void copySelectedFilter() {
    final EventFilterState filter = getSelectedFilter();
    if (filter == null) return;

    // The clone starts with the source's name, so a unique variant is chosen against all current
    // names before it is added.
    EventFilterState newFilter = (EventFilterState) filter.clone();
    newFilter.setName(RunManager.suggestUniqueName(newFilter.getName(), getCurrentNames()));
    doAddFilter(newFilter);
  }

  private void removeFilter() {
    // The working copy is updated while the row is still selected; once ListUtil removes the row,
    // getSelectedFilter() would no longer return it.
    myCurrentState.removeEventFilter(getSelectedFilter());

    ListUtil.removeSelectedItems(myFiltersList);
    myFiltersList.repaint();
  }

  private ArrayList<String> getCurrentNames() {
    return new ArrayList<String>(ContainerUtil.map(myCurrentState.getEventFilters(),
      new Function<EventFilterState, String>() {
        @Override
        public String fun(EventFilterState filter) {
          return filter.getName();
        }
      }));
  }

  /**
   * New filters start active, named from the no-name message made unique against the current
   * names; an optional initializer can adjust them before they are added.
   */
  private void addFilter(@Nullable Consumer<EventFilterState> initializer) {
    EventFilterState filter =
      new EventFilterState(RunManager.suggestUniqueName(TraceBundle.message("settings.eventFilters.noName"), getCurrentNames()), true);

    if (initializer != null) initializer.consume(filter);

    doAddFilter(filter);
  }

  // Replaces empty and duplicate filter names with unique ones
  private void correctNames() {
    // Holds the names of filters already visited, so each name is checked only against earlier
    // entries. For example, "A", "A" keeps the first, and the second gets a name that RunManager
    // suggests as not yet in {"A"}.
    HashSet<String> names = new HashSet<String>();

    List<EventFilterState> currentFilters = myCurrentState.getEventFilters();
    for (int i = 0; i < currentFilters.size(); i++) {
      EventFilterState currentFilter = currentFilters.get(i);
      String currentName = currentFilter.getName();
      if (currentName.isEmpty()) {
        String name = RunManager.suggestUniqueName(TraceBundle.message("settings.eventFilters.noName"), new ArrayList<String>(names));
        // Both the list row and the filter are renamed; the row index equals i because the list
        // and the working copy share one order.
        updateFilter(i, name);
        currentFilter.setName(name);
      }
      // The test uses the name read before any empty-name replacement, so a filter renamed just
      // above is not checked again here.
      if (names.contains(currentName)) {
        String name = RunManager.suggestUniqueName(currentName, new ArrayList<String>(names));
        currentFilter.setName(name);
        updateFilter(i, name);
      }
      names.add(currentFilter.getName());
    }
  }

  /**
   * Adds the filter to both the working copy and the list, then fixes names and selects the new
   * last row.
   */
  private void doAddFilter(EventFilterState filter) {
    myCurrentState.addEventFilter(filter);
    myFiltersList.addItem(filter, filter.getName(), filter.isActive());
    // Clearing first means selecting the last row produces a real selection change. The details
    // panel is therefore rebuilt after correctNames() has settled the name.
    myFiltersList.clearSelection();
    correctNames();
    selectLastFilter();
  }

  private void selectLastFilter() {
    ListScrollingUtil.selectItem(myFiltersList, myFiltersList.getModel().getSize() - 1);
  }

  @Override
  public boolean isModified() {
    // The page counts as modified whenever the stored state and the working copy are not equal.
    return !TraceProjectSettings.getInstance(myProject).getState().equals(myCurrentState);
  }

  @Override
  public void apply() throws ConfigurationException {
    TraceSettingsState storedState = TraceProjectSettings.getInstance(myProject).getState();

    boolean activeFilterStillExists = false;
    // Names are fixed before copying, so the stored state never receives empty or duplicate names.
    correctNames();

    List<EventFilterState> filters = new ArrayList<EventFilterState>();
    for (EventFilterState filter : myCurrentState.getEventFilters()) {
      // The tracked filter counts as still present only if an equal filter remains in the list
      // with its checkbox ticked.
      if (filter.equals(myActiveEventFilter) && filter.isActive()) {
        activeFilterStillExists = true;
      }
      // Clones are stored so later edits on this page do not reach the stored settings until the
      // next apply().
      filters.add((EventFilterState) filter.clone());
    }
    storedState.setEventFilters(filters);

    // Three cases: a tracked filter that was removed or unticked clears the active filter. A
    // tracked filter whose name differs from the manager's active one, such as one added by
    // addActiveFilterWithCondition(), is applied by name. Otherwise the current active filter is
    // re-applied.
    if (myActiveEventFilter != EventFilterState.NULL_FILTER && !activeFilterStillExists) {
      myEventFilterManager.setAndApplyFilter(null);
    } else if (myActiveEventFilter != EventFilterState.NULL_FILTER &&
      !myActiveEventFilter.getName().equals(myEventFilterManager.getActiveFilterName())) {
      myEventFilterManager.setAndApplyFilter(myActiveEventFilter.getName());
    } else {
      myEventFilterManager.applyActiveFilter();
    }

    // Re-read from the manager so the next apply compares against the filter actually in effect,
    // taken from this page's working copy, which later edits change along with the list.
    EventFilterState activeFilter = myCurrentState.findEventFilter(myEventFilterManager.getActiveFilterName());
    myActiveEventFilter = activeFilter != null ? activeFilter : EventFilterState.NULL_FILTER;
    myEventFilterPanel.updateNameLabel();
  }

  @Override
  public void reset() {
    myFiltersList.clear();

    // Cloned so that edits leave the stored state untouched until apply().
    myCurrentState = (TraceSettingsState) TraceProjectSettings.getInstance(myProject).getState().clone();
    int index = 0;
    int filterIndex = 0;
    for (EventFilterState filter : myCurrentState.getEventFilters()) {
      myFiltersList.addItem(filter, filter.getName(), filter.isActive());
      // index counts non-matching filters before the match, so it equals the matching row. For
      // example, with filters X, Y, Z and active "Y", X raises index to 1 and Y records 1. With no
      // match, row 0 is selected.
      if (filter.getName().equals(myEventFilterManager.getActiveFilterName())) {
        myActiveEventFilter = filter;
        filterIndex = index;
      } else {
        index++;
      }
    }

    final int activeFilterIndex = filterIndex;
    // Deferred to the event queue. Setting the selection fires the listener, which builds the
    // details panel; with no filters the description label is shown instead.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (myFiltersList.getModel().getSize() > 0) {
          myFiltersList.setSelectedIndex(activeFilterIndex);
        } else {
          addDescriptionLabel();
        }
      }
    });
  }

  @Override
  public void disposeUIResources() {
  }

  private void addDescriptionLabel() {
    JLabel descLabel = new JLabel(TraceBundle.message("settings.eventFilters.desc"));
    descLabel.setBorder(new EmptyBorder(0, 25, 0, 25));
    myFilterDetailsContainer.add(descLabel, BorderLayout.CENTER);
  }

  private void updateFilterDetails(final EventFilterState filter) {
    // The row index is captured now, so name edits made in this panel always update the row that
    // was selected when it was built.
    final int index = myFiltersList.getSelectedIndex();
    myEventFilterPanel = new EventFilterPanel(filter, new Consumer<String>() {
      @Override
      public void consume(String name) {
        if (myFiltersList.isEmpty()) return;
        updateFilter(index, name);
      }
    });
    myFilterDetailsContainer.add(myEventFilterPanel, BorderLayout.CENTER);
  }

  /**
   * Renames the filter at a list row and updates that row's checkbox text so the list shows the
   * new name.
   */
  private void updateFilter(int index, String name) {
    EventFilterState filter = myFiltersList.getItemAt(index);
    if (filter == null) return;
    filter.setName(name);
    ((MyFilterListModel) myFiltersList.getModel()).update(index, name);
  }

  /**
   * The list model's elements are checked for JCheckBox so a row's label can be changed in place
   * without rebuilding the list.
   */
  private static class MyFilterListModel extends DefaultListModel {
    public void update(int index, String name) {
      Object checkbox = getElementAt(index);
      if (checkbox instanceof JCheckBox) {
        ((JCheckBox) checkbox).setText(name);
      }
      // Notifies the list that this single row changed so it is repainted with the new text.
      fireContentsChanged(this, index, index);
    }
  }
}
