// Stand-in for the IDE platform API: Node.js settings components.
package com.intellij.javascript.nodejs;

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.NotNullProducer;
import com.intellij.webcore.ui.SwingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Builds the Node.js interpreter field. */
public class NodeUIUtil {
  private NodeUIUtil() {
  }

  /** A path field whose drop-down lists the detected interpreters and whose button browses for one. */
  public static TextFieldWithHistoryWithBrowseButton createNodeInterpreterTextField(Project project) {
    TextFieldWithHistoryWithBrowseButton field = new TextFieldWithHistoryWithBrowseButton();
    TextFieldWithHistory textFieldWithHistory = field.getChildComponent();
    textFieldWithHistory.setHistorySize(-1);
    SwingHelper.addHistoryOnExpansion(textFieldWithHistory, new NotNullProducer<List<String>>() {
      @Override
      public List<String> produce() {
        List<String> paths = new ArrayList<String>();
        for (File file : NodeDetectionUtil.listAllPossibleNodeInterpreters()) {
          paths.add(file.getAbsolutePath());
        }
        return paths;
      }
    });
    SwingHelper.installFileCompletionAndBrowseDialog(project, field, "Select Node.js Interpreter",
                                                     FileChooserDescriptorFactory.createSingleFileDescriptor(null));
    return field;
  }
}
