/*
 * A Swing panel that edits one event filter: a name field above a conditions list with add, remove
 * and edit toolbar actions, plus double-click to edit. The list model is filled from the filter's
 * conditions once, in the constructor, and is then kept in step by hand. Adds and removes update
 * both the model and the filter, while an edit changes the condition object that both share and
 * then redraws its row. Name edits are not written to the filter; they only go to the name-change
 * listener, and updateNameLabel copies the filter's name back into the field.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.DoubleClickListener;
import com.intellij.ui.ListUtil;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.Consumer;
import com.intellij.util.ui.FormBuilder;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

public class EventFilterPanel extends JPanel {
  private final JBList myConditionsList;
  private final MyConditionListModel myConditionListModel;
  private final JBTextField myNameField;
  /**
   * Add and remove change this filter directly, not a copy.
   */
  private EventFilterState myFilter;

  /**
   * This makes the protected fireContentsChanged callable, so a condition edited in place can
   * redraw just its own row.
   */
  private static class MyConditionListModel extends DefaultListModel {
    public void update(int index) {
      fireContentsChanged(this, index, index);
    }
  }

  public EventFilterPanel(final EventFilterState filter, final Consumer<String> nameChangeListener) {
    super(new BorderLayout());
    setPreferredSize(new Dimension(600, 400));
    myFilter = filter;

    final JPanel conditionsListPanel = new JPanel(new BorderLayout());
    myConditionListModel = new MyConditionListModel();
    // The model holds the filter's own condition objects, not copies, so changing a listed object
    // changes the filter.
    for (EventFilterConditionState condition : filter.getEventFilterConditions()) {
      myConditionListModel.addElement(condition);
    }
    myConditionsList = new JBList(myConditionListModel);
    myConditionsList.setCellRenderer(new ColoredListCellRenderer() {
      @Override
      protected void customizeCellRenderer(final JList list, final Object value, final int index, final boolean selected, final boolean hasFocus) {
        setBackground(UIUtil.getListBackground(selected));
        final EventFilterConditionState condition = (EventFilterConditionState)value;
        // The pattern gets the type's display name and an empty second argument. The value is then
        // appended separately so it can be drawn in bold.
        append(String.format(TraceBundle.message("settings.eventFilters.conditionListPattern"), condition.getTypeDisplayName(), ""));
        append(condition.getValue(), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
      }
    });
    myConditionsList.getEmptyText().setText(TraceBundle.message("settings.eventFilters.noCond"));
    conditionsListPanel.add(ToolbarDecorator.createDecorator(myConditionsList)
                              .setAddAction(new AnActionButtonRunnable() {
                                public void run(AnActionButton button) {
                                  addCondition();
                                }
                              })
                              .setRemoveAction(new AnActionButtonRunnable() {
                                public void run(AnActionButton button) {
                                  removeCondition();
                                }
                              })
                              .setEditAction(new AnActionButtonRunnable() {
                                @Override
                                public void run(final AnActionButton button) {
                                  editCondition();
                                }
                              })
                              .disableUpDownActions().createPanel(), BorderLayout.CENTER);

    myNameField = new JBTextField(filter.getName());
    // This also fires when updateNameLabel sets the text, so the listener is called when the field
    // is refreshed from the filter as well.
    myNameField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(final DocumentEvent e) {
        nameChangeListener.consume(myNameField.getText());
      }
    });
    final FormBuilder builder = FormBuilder.createFormBuilder();
    final JPanel formPanel =
      builder.addLabeledComponent(TraceBundle.message("settings.eventFilters.filterName"), myNameField).getPanel();

    final GridBagConstraints c = new GridBagConstraints();
    c.gridwidth = 2;
    c.gridx = 0;
    // The list goes on the row below the form's last line. It spans the label and component
    // columns and takes all extra space through the weights and BOTH fill.
    c.gridy = builder.getLineCount() + 1;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 0, 0, 0);
    formPanel.add(conditionsListPanel, c);

    add(formPanel);

    // A double-click does the same as the edit button; returning true marks the click as handled.
    new DoubleClickListener() {
      @Override
      protected boolean onDoubleClick(final MouseEvent event) {
        editCondition();
        return true;
      }
    }.installOn(myConditionsList);
  }

  public void updateNameLabel() {
    myNameField.setText(myFilter.getName());
  }

  private void editCondition() {
    final EventFilterConditionState originalCondition = (EventFilterConditionState)myConditionsList.getSelectedValue();
    // With no selection there is nothing to edit.
    if (originalCondition == null) {
      return;
    }
    // The dialog writes into its condition live, so it gets a clone. Type and value are copied
    // back only on OK, so cancelling leaves the original untouched.
    final EventFilterConditionState newCondition = (EventFilterConditionState)originalCondition.clone();
    final EventFilterConditionDialog dlg = new EventFilterConditionDialog(this, newCondition);
    dlg.show();
    if (dlg.isOK()) {
      originalCondition.setType(newCondition.getType());
      originalCondition.setValue(newCondition.getValue());
      // The model still holds the same object, so firing a change for that one row is enough to
      // show the new text.
      myConditionListModel.update(myConditionsList.getSelectedIndex());
    }
  }

  private void removeCondition() {
    myFilter.removeEventFilterCondition((EventFilterConditionState)myConditionsList.getSelectedValue());
    ListUtil.removeSelectedItems(myConditionsList);
    myConditionsList.repaint();
  }

  private void addCondition() {
    // The dialog fills this new condition directly. It joins the model and the filter only on OK,
    // so after a cancel neither holds it.
    final EventFilterConditionState condition = new EventFilterConditionState();
    final EventFilterConditionDialog dlg = new EventFilterConditionDialog(this, condition);
    dlg.show();
    if (dlg.isOK()) {
      myConditionListModel.addElement(condition);
      myFilter.addEventFilterCondition(condition);
    }
  }
}
