/*
 * Drives the trace run configuration's settings editor as a user would. It fills every field,
 * applies the editor, writes the configuration to a JDOM element, reads that element into a fresh
 * configuration and passes it once more through a fresh editor before checking each setting. Both
 * choices of the combo box are covered: index 0 with a URL and index 1 with a config path.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.ProjectImpl;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.PortField;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.components.JBCheckBox;
import org.jdom.Element;
import org.junit.Test;

import java.awt.Component;
import java.io.File;
import java.util.List;
import javax.swing.JSpinner;

import static com.intellij.javascript.trace.execution.TestSupport.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A run configuration edited through its editor survives writeExternal / readExternal. */
public class TraceConfigurationTest {

  /** Sets every field, applies, writes, reads into a new configuration and resets a new editor from it. */
  private static TraceConfiguration roundTrip(ConfigurationType type, ProjectImpl project, int use, String configOrUrl) throws Exception {
    TraceConfiguration configuration = (TraceConfiguration) type.getConfigurationFactories()[0].createTemplateConfiguration(project);
    TraceRunConfigurationEditor editor = (TraceRunConfigurationEditor) configuration.getConfigurationEditor();
    editor.resetFrom(configuration);
    Component form = editor.getComponent();
    // A freshly reset editor shows port 3546 before any edit.
    assertEquals(3546, findAll(form, PortField.class).get(0).getNumber());
    List<TextFieldWithHistory> texts = findAll(form, TextFieldWithHistory.class);
    texts.get(0).setText("/opt/node/bin/node");
    // typed and not yet committed, as when Run is pressed straight after typing
    ((JSpinner.DefaultEditor) findAll(form, PortField.class).get(0).getEditor()).getTextField().setText(String.valueOf(4000 + use));
    findAll(form, ComboBox.class).get(0).setSelectedIndex(use);
    // For index 0 the URL goes into the third text field, and for index 1 the config path goes
    // into the second.
    texts.get(use == 0 ? 2 : 1).setText(configOrUrl);
    // Ticking the first check box is what makes isSystemProxyUsed true in the URL case.
    findAll(form, JBCheckBox.class).get(0).setSelected(true);
    editor.applyTo(configuration);

    Element element = new Element("configuration");
    configuration.writeExternal(element);
    TraceConfiguration read = (TraceConfiguration) type.getConfigurationFactories()[0].createTemplateConfiguration(project);
    read.readExternal(element);
    TraceRunConfigurationEditor readEditor = (TraceRunConfigurationEditor) read.getConfigurationEditor();
    // Resetting a new editor from the read configuration and applying it back checks that the
    // editor does not lose or alter any value read from the element.
    readEditor.resetFrom(read);
    readEditor.applyTo(read);
    return read;
  }

  @Test
  public void everyFieldSurvivesWriteAndRead() throws Exception {
    // The trace type must be the first registered configurationType extension, or the instanceof
    // check fails.
    ConfigurationType type = ExtensionPointName.<ConfigurationType>create("configurationType").getExtensions()[0];
    assertTrue(type instanceof TraceConfigurationType);
    ProjectImpl project = new ProjectImpl("example", new File("example"));

    TraceRunConfigurationSettings urlSettings = roundTrip(type, project, 0, "http://localhost:63342/example/").getTraceSettings();
    assertEquals("/opt/node/bin/node", urlSettings.getNodePath());
    assertEquals(4000, urlSettings.getProxyPort());
    assertEquals(false, urlSettings.hasConfig());
    assertEquals("http://localhost:63342/example/", urlSettings.getUrl());
    assertTrue(urlSettings.isSystemProxyUsed());

    TraceRunConfigurationSettings configSettings = roundTrip(type, project, 1, "/work/app.conf.js").getTraceSettings();
    assertEquals(4001, configSettings.getProxyPort());
    assertTrue(configSettings.hasConfig());
    assertEquals("/work/app.conf.js", configSettings.getConfigPath());
  }
}
