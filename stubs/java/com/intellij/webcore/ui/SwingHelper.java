// Stand-in for the IDE platform API: Swing helpers for web-related settings.
package com.intellij.webcore.ui;

import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.NotNullProducer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

/** Fills history drop-downs and adds browse dialogs. */
public class SwingHelper {
  private SwingHelper() {
  }

  /** Each time the drop-down opens, its items become the current text (if any) and the produced entries. */
  public static void addHistoryOnExpansion(final TextFieldWithHistory textFieldWithHistory,
                                           final NotNullProducer<List<String>> historyProvider) {
    textFieldWithHistory.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        List<String> history = new ArrayList<String>();
        String text = textFieldWithHistory.getText();
        if (!text.isEmpty()) history.add(text);
        for (String entry : historyProvider.produce()) {
          if (!history.contains(entry)) history.add(entry);
        }
        textFieldWithHistory.setHistory(history);
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  /**
   * The browse button opens a file chooser as the descriptor says (starting at the field's path or else the
   * project folder) and puts the chosen path in the field. Typed paths are not completed.
   */
  public static void installFileCompletionAndBrowseDialog(final Project project,
                                                          final TextFieldWithHistoryWithBrowseButton textField,
                                                          final String browseDialogTitle,
                                                          final FileChooserDescriptor fileChooserDescriptor) {
    textField.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        TextFieldWithHistory field = textField.getChildComponent();
        File current = new File(field.getText());
        JFileChooser chooser = new JFileChooser(current.exists() ? current : new File(project.getBasePath()));
        if (current.isFile()) chooser.setSelectedFile(current);
        chooser.setDialogTitle(browseDialogTitle);
        // Of the descriptor, this stub uses only its choose-files and choose-folders flags and a
        // JavaScript file type, in a plain Swing file chooser. The IDE's own file chooser applies
        // the whole descriptor, including its checks of which files are shown and can be selected.
        chooser.setFileSelectionMode(fileChooserDescriptor.isChooseFolders()
                                     ? (fileChooserDescriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY)
                                     : JFileChooser.FILES_ONLY);
        if (fileChooserDescriptor.getFileType() instanceof JavaScriptFileType) {
          final String extension = "." + ((JavaScriptFileType)fileChooserDescriptor.getFileType()).getDefaultExtension();
          chooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
              return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
            }

            @Override
            public String getDescription() {
              return "*" + extension;
            }
          });
        }
        if (chooser.showOpenDialog(textField) == JFileChooser.APPROVE_OPTION) {
          field.setText(chooser.getSelectedFile().getAbsolutePath());
        }
      }
    });
  }
}
