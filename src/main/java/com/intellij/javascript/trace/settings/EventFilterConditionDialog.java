/*
 * Edits one event filter condition in a dialog. A combo box picks the condition type and a text
 * field holds its value, and both controls write into the condition object passed in as soon as
 * the user changes them, not only when the dialog closes. A caller that wants cancel to discard
 * edits must pass a copy, as EventFilterPanel does.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.ui.FormBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EventFilterConditionDialog extends DialogWrapper {
  private JPanel myPanel;

  protected EventFilterConditionDialog(@NotNull final Component parent, @NotNull final EventFilterConditionState condition) {
    super(parent, false);
    myPanel = new JPanel(new BorderLayout());

    // The items are the raw type strings from getTypes(), with 180 as the combo width. The
    // renderer below shows only display names, so setType still receives the raw string.
    final ComboBox typeCombo = new ComboBox(EventFilterConditionState.getTypes(), 180);
    typeCombo.setRenderer(new ColoredListCellRenderer() {
      @Override
      protected void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        append(EventFilterConditionState.getTypeDisplayName(value.toString()));
      }
    });
    typeCombo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        condition.setType(typeCombo.getSelectedItem().toString());
      }
    });

    final JBTextField text = new JBTextField();
    text.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(final DocumentEvent e) {
        condition.setValue(text.getText());
      }
    });

    // The listeners are already installed, so these calls may fire them. That only writes the
    // condition's own type and value back into it.
    typeCombo.setSelectedItem(condition.getType());
    text.setText(condition.getValue());

    myPanel.add(FormBuilder.createFormBuilder()
                  .addLabeledComponent(TraceBundle.message("settings.eventFilters.conditionType"), typeCombo)
                  .addLabeledComponent(TraceBundle.message("settings.eventFilters.conditionText"), text)
                  .getPanel(), BorderLayout.NORTH);
    myPanel.setPreferredSize(new Dimension(350, 60));
    setTitle(TraceBundle.message("settings.eventFilters.condition.dialogTitle"));
    // init() calls createCenterPanel, so myPanel must be fully built before this point.
    init();
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return myPanel;
  }
}
