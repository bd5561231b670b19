// Stand-in for the IDE platform API: the base of run configurations.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

import org.jdom.Element;

/** Keeps the project and name; stores the name as the "name" attribute. */
public abstract class RunConfigurationBase implements RunConfiguration {
  private static final String NAME_ATTRIBUTE = "name";

  private final Project myProject;
  private String myName;

  protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myName = name;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  @Override
  public void readExternal(Element element) {
    String name = element.getAttributeValue(NAME_ATTRIBUTE);
    if (name != null) myName = name;
  }

  @Override
  public void writeExternal(Element element) {
    element.setAttribute(NAME_ATTRIBUTE, myName);
  }
}
