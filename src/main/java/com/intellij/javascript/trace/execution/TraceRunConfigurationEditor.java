/*
 * Builds and backs the settings form for a trace run configuration, with fields for the Node
 * interpreter path, the trace server port, a combo that picks URL mode or config-file mode, and a
 * system proxy checkbox. resetEditorFrom copies a TraceConfiguration's
 * TraceRunConfigurationSettings into the fields, and applyEditorTo builds a new settings object
 * from them. A URL field and a config-file field share one grid cell. The combo listener and
 * resetEditorFrom keep the label text and which of these two fields is visible in step with the
 * chosen mode. An empty interpreter path falls back to the single detected interpreter, when
 * exactly one was found at construction.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.javascript.debugger.settings.JSDebuggerSettings;
import com.intellij.javascript.nodejs.NodeDetectionUtil;
import com.intellij.javascript.nodejs.NodeUIUtil;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.ui.PortField;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.Function;
import com.intellij.util.NotNullProducer;
import com.intellij.util.Urls;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashMap;
import com.intellij.util.ui.FormBuilder;
import com.intellij.webcore.ui.SwingHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceRunConfigurationEditor extends SettingsEditor<TraceConfiguration> {
  /**
   * These display strings are both the combo items and the keys of myConfigLabelMap, and
   * applyEditorTo compares the selected item with CODE_CONFIG by equals, so the two strings must
   * differ.
   */
  private static final String DEFAULT_CONFIG = TraceBundle.message("configuration.type.noConfig");
  private static final String CODE_CONFIG = TraceBundle.message("configuration.type.codeConfig");

  private final JPanel myRootComponent;
  private final TextFieldWithHistoryWithBrowseButton myNodeInterpreterPathTextFieldWithBrowseButton;

  private final PortField myTraceServerPortField;

  private final ComboBox myConfigTypeCombo;
  /**
   * Maps each combo item to the text of the label beside the shared URL/config cell.
   */
  private final HashMap<String, String> myConfigLabelMap;
  private final JLabel myConfigTypeDependentLabel;

  private final TextFieldWithHistoryWithBrowseButton myConfig;
  private final TextFieldWithHistory myUrl;
  private final JBCheckBox myUseSystemProxy;

  /**
   * Stays null unless detection found exactly one interpreter, and while it is null no empty-path
   * fallback happens.
   */
  private String myTheOnlyNodePath;
  private Project myProject;

  public TraceRunConfigurationEditor(@NotNull final Project project) {
    super();
    myProject = project;

    myConfigLabelMap = new HashMap<>();
    myConfigLabelMap.put(DEFAULT_CONFIG, TraceBundle.message("configuration.label.url"));
    myConfigLabelMap.put(CODE_CONFIG, TraceBundle.message("configuration.label.config"));

    // With zero or several candidates no default is chosen, so the user must pick one.
    List<File> nodePaths = NodeDetectionUtil.listAllPossibleNodeInterpreters();
    if (nodePaths.size() == 1) {
      myTheOnlyNodePath = nodePaths.get(0).getAbsolutePath();
    }

    myNodeInterpreterPathTextFieldWithBrowseButton = NodeUIUtil.createNodeInterpreterTextField(project);
    myTraceServerPortField = new PortField(3546);
    myConfigTypeCombo = new ComboBox(new Object[]{DEFAULT_CONFIG, CODE_CONFIG}, 180);
    // The listener reads myConfigTypeDependentLabel, myConfig and myUrl, which are assigned
    // further down; this works because no selection change happens in the constructor after the
    // listener is added.
    myConfigTypeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        String selectedValue = myConfigTypeCombo.getSelectedItem().toString();
        myConfigTypeDependentLabel.setText(myConfigLabelMap.get(selectedValue));
        // The URL field is shown exactly when the config field is hidden, and the next line reads
        // the visibility set here, so the order matters.
        myConfig.setVisible(selectedValue.equals(CODE_CONFIG));
        myUrl.setVisible(!myConfig.isVisible());
      }
    });
    // A combo built from items selects the first one, DEFAULT_CONFIG, so the label starts as the
    // URL label to match.
    myConfigTypeDependentLabel = new JLabel(myConfigLabelMap.get(DEFAULT_CONFIG));

    myConfig = createConfigurationFileTextField(project);
    myUrl = createUrlTextField();
    JPanel configOrUrl = new JPanel(new GridBagLayout());
    // Both fields go in the same cell (0,0) and overlap, and visibility decides which one shows.
    GridBagConstraints settings = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0 ,0);
    configOrUrl.add(myConfig, settings);
    configOrUrl.add(myUrl, settings);

    myUseSystemProxy = new JBCheckBox(TraceBundle.message("configuration.label.systemProxy"));

    myRootComponent = FormBuilder.createFormBuilder()
      .addLabeledComponent(TraceBundle.message("configuration.label.node"), myNodeInterpreterPathTextFieldWithBrowseButton)
      .addLabeledComponent(TraceBundle.message("configuration.label.port"), myTraceServerPortField)
      .addLabeledComponent(TraceBundle.message("configuration.label.use"), myConfigTypeCombo)
      .addLabeledComponent(myConfigTypeDependentLabel, configOrUrl)
      .addLabeledComponent(myUseSystemProxy, new JPanel(), true)
      .getPanel();
  }

  /**
   * Builds the config-file field. Whenever its history dropdown is expanded, it lists every
   * project file ending in ".conf.js", converted to system-dependent paths and sorted
   * alphabetically. The browse button and completion accept a single JavaScript file.
   */
  @NotNull
  private static TextFieldWithHistoryWithBrowseButton createConfigurationFileTextField(@NotNull final Project project) {
    TextFieldWithHistoryWithBrowseButton textFieldWithHistoryWithBrowseButton = new TextFieldWithHistoryWithBrowseButton();
    TextFieldWithHistory textFieldWithHistory = (TextFieldWithHistory)textFieldWithHistoryWithBrowseButton.getChildComponent();

    textFieldWithHistory.setHistorySize(-1);
    SwingHelper.addHistoryOnExpansion(textFieldWithHistory, new NotNullProducer<List<String>>() {
      public
      @NotNull
      List<String> produce() {
        // This is recomputed on each expansion, so files added to the project since the last
        // expansion show up.
        List<VirtualFile> newFiles = listPossibleConfigFilesInProject(project);
        List<String> newFilePaths = ContainerUtil.map(newFiles, new Function<VirtualFile, String>() {
          public String fun(VirtualFile file) {
            return FileUtil.toSystemDependentName(file.getPath());
          }
        });
        Collections.sort(newFilePaths);
        return newFilePaths;
      }
    });

    SwingHelper.installFileCompletionAndBrowseDialog(project, textFieldWithHistoryWithBrowseButton,
                                                     TraceBundle.message("configuration.dialogTitle.config"),
                                                     FileChooserDescriptorFactory.createSingleFileDescriptor(
                                                       JavaScriptFileType.INSTANCE));
    return textFieldWithHistoryWithBrowseButton;
  }

  private TextFieldWithHistory createUrlTextField() {
    TextFieldWithHistory textFieldWithHistory = new TextFieldWithHistory();
    textFieldWithHistory.setHistorySize(-1);

    SwingHelper.addHistoryOnExpansion(textFieldWithHistory, new NotNullProducer<List<String>>() {
      @NotNull
      @Override
      public List<String> produce() {
        return Arrays.asList(Urls.newHttpUrl(
          "localhost:" + JSDebuggerSettings.getInstance().getEffectiveBuiltInServerPort(),
          '/' + myProject.getName() + '/').toString());
      }
    });
    return textFieldWithHistory;
  }

  /**
   * Scans the JavaScript files indexed in the project content scope and keeps those whose name
   * ends with ".conf.js", so "karma.conf.js" matches while "app.js" and "x.conf.json" do not. The
   * order follows the index collection, and the caller sorts the result.
   */
  @NotNull
  private static List<VirtualFile> listPossibleConfigFilesInProject(@NotNull Project project) {
    GlobalSearchScope contentScope = ProjectScope.getContentScope(project);
    Collection<VirtualFile> javaScriptFiles = FileTypeIndex.getFiles(JavaScriptFileType.INSTANCE, contentScope);
    List<VirtualFile> configFiles = ContainerUtil.newArrayList();
    String configFileTail = ".conf.js";

    for (VirtualFile file : javaScriptFiles) {
      if (file.getName().endsWith(configFileTail)) {
        configFiles.add(file);
      }
    }
    return configFiles;
  }

  /**
   * Loads the stored settings into the form. Every text value is also added to its field's
   * history, so it appears in the dropdown.
   */
  @Override
  protected void resetEditorFrom(TraceConfiguration rc) {
    TraceRunConfigurationSettings settings = rc.getTraceSettings();
    String nodePath = settings.getNodePath();
    // A stored empty path is shown as the sole detected interpreter, so saving the form unchanged
    // keeps that path.
    if (nodePath.isEmpty() && myTheOnlyNodePath != null) {
      nodePath = myTheOnlyNodePath;
    }
    setTextAndAddToHistory((TextFieldWithHistory)myNodeInterpreterPathTextFieldWithBrowseButton.getChildComponent(), nodePath);
    // The label and visibility are set here from hasConfig directly, rather than relying on the
    // combo listener.
    String configType = settings.hasConfig() ?  CODE_CONFIG: DEFAULT_CONFIG;
    myConfigTypeCombo.setSelectedItem(configType);
    myConfigTypeDependentLabel.setText(myConfigLabelMap.get(configType));
    myConfig.setVisible(settings.hasConfig());
    myUrl.setVisible(!settings.hasConfig());

    // Both fields are filled. The settings object stores "" for whichever of config path and URL
    // is unused, so the inactive field is cleared.
    setTextAndAddToHistory((TextFieldWithHistory)myConfig.getChildComponent(), settings.getConfigPath());
    setTextAndAddToHistory(myUrl, settings.getUrl());
    myTraceServerPortField.setValue(settings.getProxyPort());
    myUseSystemProxy.setSelected(settings.isSystemProxyUsed());
  }

  /**
   * Builds a fresh TraceRunConfigurationSettings from the form. Only the visible mode's text is
   * kept: with CODE_CONFIG it is the config path, otherwise the URL, and the other field's text is
   * dropped.
   */
  @Override
  protected void applyEditorTo(TraceConfiguration rc) throws ConfigurationException {
    String nodePath = ((TextFieldWithHistory)myNodeInterpreterPathTextFieldWithBrowseButton.getChildComponent()).getText();
    // This applies the same fallback as resetEditorFrom, so an empty field is saved as the sole
    // interpreter's path.
    if (nodePath.isEmpty() && myTheOnlyNodePath != null) {
      nodePath = myTheOnlyNodePath;
    }
    boolean hasConfig = myConfigTypeCombo.getSelectedItem().equals(CODE_CONFIG);
    rc.setTraceSettings(new TraceRunConfigurationSettings(myTraceServerPortField.getNumber(),
                                                          hasConfig,
                                                          myUseSystemProxy.isSelected(),
                                                          hasConfig ? ((TextFieldWithHistory)myConfig.getChildComponent()).getText()
                                                                    : myUrl.getText(),
                                                          nodePath));
  }

  @NotNull
  protected JComponent createEditor() {
    return this.myRootComponent;
  }

  /**
   * Sets the text and records it in the field's history, so the value reappears when the dropdown
   * is expanded.
   */
  private static void setTextAndAddToHistory(@NotNull TextFieldWithHistory textFieldWithHistory, @Nullable String text) {
    textFieldWithHistory.setText(text);
    textFieldWithHistory.addCurrentTextToHistory();
  }
}
