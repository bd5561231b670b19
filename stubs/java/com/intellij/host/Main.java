// Stand-in for the IDE platform: the host's start class, which opens a project folder in one window.
package com.intellij.host;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.ExecutionConsoleEx;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.StateStore;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.ProjectImpl;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.builtInWebServer.BuiltInWebServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdom.Element;

/**
 * Opens the project folder given as the first argument: the run configuration of the registered configuration type
 * (read back from the folder if saved before) with Run and Stop, the run console, the editor tabs, a Settings
 * menu with the colour settings pages and, while a task runs, its progress at the bottom. At exit it saves the
 * configuration and the project services' state.
 */
public class Main {
  private final ProjectImpl myProject;
  private final File myConfigurationFile;
  private final RunConfiguration myConfiguration;
  private final SettingsEditor<RunConfiguration> myEditor;
  private final JFrame myFrame;
  private final JPanel myConsoleArea = new JPanel(new BorderLayout());
  private ExecutionConsole myConsole;
  private ProcessHandler myProcessHandler;

  public static void main(final String[] args) throws Exception {
    final File folder = new File(args.length > 0 ? args[0] : ".").getCanonicalFile();
    SwingUtilities.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        try {
          new Main(folder);
        }
        catch (Exception e) {
          throw new IllegalStateException("Cannot open " + folder, e);
        }
      }
    });
  }

  @SuppressWarnings("unchecked")
  private Main(File folder) throws Exception {
    myProject = new ProjectImpl(folder.getName(), folder);
    BuiltInWebServer.start(myProject);
    // Only the first registered configuration type and its first factory are used here, whereas
    // the IDE offers every registered configuration type to choose from.
    ConfigurationType type = ExtensionPointName.<ConfigurationType>create("configurationType").getExtensions()[0];
    myConfiguration = type.getConfigurationFactories()[0].createTemplateConfiguration(myProject);
    myConfigurationFile = StateStore.getFile(myProject, "runConfiguration");
    if (myConfigurationFile.isFile()) {
      myConfiguration.readExternal(StateStore.read(myConfigurationFile));
    }
    myEditor = (SettingsEditor<RunConfiguration>)myConfiguration.getConfigurationEditor();
    myEditor.resetFrom(myConfiguration);

    JButton run = new JButton("Run");
    run.addActionListener(e -> run());
    JButton stop = new JButton("Stop");
    stop.addActionListener(e -> {
      if (myProcessHandler != null) myProcessHandler.destroyProcess();
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(run);
    buttons.add(stop);
    JPanel top = new JPanel(new BorderLayout());
    top.add(myEditor.getComponent(), BorderLayout.CENTER);
    top.add(buttons, BorderLayout.SOUTH);

    JMenu settings = new JMenu("Settings");
    for (final ColorSettingsPage page : ExtensionPointName.<ColorSettingsPage>create("colorSettingsPage").getExtensions()) {
      JMenuItem item = new JMenuItem("Colors: " + page.getDisplayName(), page.getIcon());
      item.addActionListener(e -> showColorPage(page));
      settings.add(item);
    }
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(settings);

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, FileEditorManager.getInstance(myProject).getComponent(), myConsoleArea);
    split.setResizeWeight(0.4);
    myFrame = new JFrame(myProject.getName() + " - " + folder);
    myFrame.setJMenuBar(menuBar);
    myFrame.add(top, BorderLayout.NORTH);
    myFrame.add(split, BorderLayout.CENTER);
    myFrame.add(ProgressManager.getInstance().getStatusBar(), BorderLayout.SOUTH);
    myFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    myFrame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        exit();
      }
    });
    myFrame.setSize(1200, 850);
    myFrame.setVisible(true);
  }

  /** Applies the editor to the configuration and writes it to the project folder. */
  private void saveConfiguration() throws Exception {
    myEditor.applyTo(myConfiguration);
    Element element = new Element("configuration");
    myConfiguration.writeExternal(element);
    StateStore.write(myConfigurationFile, element);
  }

  /** Stops a previous run, starts the configuration and shows its console. */
  private void run() {
    try {
      stopRun();
      if (myConsole != null) Disposer.dispose(myConsole);
      saveConfiguration();
      Executor executor = new Executor();
      ExecutionEnvironment environment = new ExecutionEnvironment(executor, myConfiguration, myProject);
      ExecutionResult result = myConfiguration.getState(executor, environment).execute(executor, new ProgramRunner() {
      });
      myConsole = result.getExecutionConsole();
      myProcessHandler = result.getProcessHandler();
      RunnerLayoutUi ui = new RunnerLayoutUi();
      if (myConsole instanceof ExecutionConsoleEx) ((ExecutionConsoleEx)myConsole).buildUi(ui);
      myConsoleArea.removeAll();
      myConsoleArea.add(myConsole instanceof ExecutionConsoleEx ? ui.getComponent() : myConsole.getComponent());
      myConsoleArea.revalidate();
      if (myConsole instanceof ConsoleView) ((ConsoleView)myConsole).attachToProcess(myProcessHandler);
      myProcessHandler.startNotify();
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(myFrame, String.valueOf(e.getMessage()), "Run", JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Stops the running process, if any, and waits up to 5 s for its end. */
  private void stopRun() {
    if (myProcessHandler != null && !myProcessHandler.isProcessTerminated()) {
      // the run ends first and its listeners handle its end (the system proxy is restored, say)
      final CountDownLatch ended = new CountDownLatch(1);
      myProcessHandler.addProcessListener(new ProcessAdapter() {
        @Override
        public void processTerminated(ProcessEvent event) {
          ended.countDown();
        }
      });
      myProcessHandler.destroyProcess();
      try {
        ended.await(5, TimeUnit.SECONDS);
      }
      catch (InterruptedException ignored) {
        // go on anyway
      }
    }
  }

  private void exit() {
    stopRun();
    try {
      saveConfiguration();
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(myFrame, String.valueOf(e.getMessage()), "Save", JOptionPane.ERROR_MESSAGE);
    }
    for (Object service : myProject.getServices()) {
      if (service instanceof PersistentStateComponent) StateStore.save(myProject, (PersistentStateComponent<?>)service);
    }
    Disposer.dispose(myProject);
    myFrame.dispose();
    System.exit(0);
  }

  /**
   * The page's attributes with colour buttons, and its demo text (tags taken out) painted through its tags with a
   * copy of the global scheme; OK makes the copy global.
   */
  private void showColorPage(ColorSettingsPage page) {
    final EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme().clone();
    final AttributesDescriptor[] descriptors = page.getAttributeDescriptors();
    String[] names = new String[descriptors.length];
    for (int i = 0; i < descriptors.length; i++) names[i] = descriptors[i].getDisplayName();
    final JList<String> list = new JList<String>(names);
    list.setSelectedIndex(0);

    // tag ranges in the order the tags open, so that inner ones paint over outer ones
    Map<String, TextAttributesKey> tags = page.getAdditionalHighlightingTagToDescriptorMap();
    final List<Object[]> ranges = new ArrayList<Object[]>();
    Deque<Object[]> open = new ArrayDeque<Object[]>();
    StringBuilder text = new StringBuilder();
    Matcher matcher = Pattern.compile("<(/?)(\\w+)>").matcher(page.getDemoText());
    int last = 0;
    while (matcher.find()) {
      if (!tags.containsKey(matcher.group(2))) continue;
      text.append(page.getDemoText(), last, matcher.start());
      last = matcher.end();
      if (matcher.group(1).isEmpty()) {
        Object[] range = {text.length(), 0, tags.get(matcher.group(2))};
        ranges.add(range);
        open.push(range);
      }
      else {
        open.pop()[1] = text.length();
      }
    }
    text.append(page.getDemoText().substring(last));
    final byte[] content = text.toString().getBytes(StandardCharsets.UTF_8);
    EditorImpl preview = new EditorImpl(null, new VirtualFile() {
      @Override
      public String getName() {
        return "demo.js";
      }

      @Override
      public String getPath() {
        return "demo.js";
      }

      @Override
      public byte[] contentsToByteArray() {
        return content;
      }
    }, text.toString());
    final MarkupModel markup = preview.getMarkupModel();
    final List<RangeHighlighter> highlighters = new ArrayList<RangeHighlighter>();
    final Runnable paint = () -> {
      for (RangeHighlighter highlighter : highlighters) markup.removeHighlighter(highlighter);
      highlighters.clear();
      for (Object[] range : ranges) {
        highlighters.add(markup.addRangeHighlighter((Integer)range[0], (Integer)range[1], 0,
                                                    scheme.getAttributes((TextAttributesKey)range[2]), HighlighterTargetArea.EXACT_RANGE));
      }
    };
    paint.run();

    final JPanel panel = new JPanel(new BorderLayout(8, 8));
    JPanel colours = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // Only the foreground, background and effect colours can be changed here, and an effect colour
    // set without an effect type gets BOXED. The IDE's colour settings also let the user pick the
    // font style and the effect type.
    for (final String part : new String[]{"Foreground", "Background", "Effect"}) {
      JButton button = new JButton(part + "...");
      button.addActionListener(e -> {
        TextAttributesKey key = descriptors[list.getSelectedIndex()].getKey();
        TextAttributes attributes = scheme.getAttributes(key).clone();
        Color old = part.equals("Foreground") ? attributes.getForegroundColor()
                    : part.equals("Background") ? attributes.getBackgroundColor() : attributes.getEffectColor();
        Color color = JColorChooser.showDialog(panel, part + ": " + list.getSelectedValue(), old);
        if (color == null) return;
        if (part.equals("Foreground")) attributes.setForegroundColor(color);
        else if (part.equals("Background")) attributes.setBackgroundColor(color);
        else {
          attributes.setEffectColor(color);
          if (attributes.getEffectType() == null) attributes.setEffectType(EffectType.BOXED);
        }
        scheme.setAttributes(key, attributes);
        paint.run();
      });
      colours.add(button);
    }
    JPanel left = new JPanel(new BorderLayout());
    left.add(new JScrollPane(list), BorderLayout.CENTER);
    left.add(colours, BorderLayout.SOUTH);
    panel.add(left, BorderLayout.WEST);
    panel.add(preview.getComponent(), BorderLayout.CENTER);
    panel.setPreferredSize(new Dimension(900, 480));
    int answer = JOptionPane.showConfirmDialog(myFrame, panel, "Settings - Colors - " + page.getDisplayName(),
                                               JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    preview.release();
    if (answer == JOptionPane.OK_OPTION) EditorColorsManager.getInstance().setGlobalScheme(scheme);
  }
}
