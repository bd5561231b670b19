// Stand-in for the IDE platform API: the project's store of component states.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Keeps the getState() bean of a PersistentStateComponent as XML in {@code <project>/.trace-host/<State name>.xml}.
 * A bean is an element named by its class's @Tag (else the simple class name). Of its getter/setter properties,
 * those with @Attribute are attributes, and lists of beans are an element named by the property's @Tag (else the
 * property name) holding the items, inside a {@code <list>} element unless @AbstractCollection(surroundWithTag =
 * false) says otherwise.
 */
public class StateStore {
  private static final String FOLDER = ".trace-host";

  private StateStore() {
  }

  public static File getFile(Project project, PersistentStateComponent<?> component) {
    State state = component.getClass().getAnnotation(State.class);
    return getFile(project, state != null ? state.name() : component.getClass().getSimpleName());
  }

  /** The file of that name (without .xml) in the project's store folder. */
  public static File getFile(Project project, String name) {
    return new File(new File(project.getBasePath(), FOLDER), name + ".xml");
  }

  /** The root element of an XML file. */
  public static Element read(File file) throws JDOMException, IOException {
    return new SAXBuilder().build(file).getRootElement();
  }

  /** Writes the element as the root of a pretty-printed XML file, making its folder first. */
  public static void write(File file, Element root) throws IOException {
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
    }
  }

  /** Reads the stored state, if there is one, into a new bean of the class of getState() and passes it to loadState. */
  @SuppressWarnings("unchecked")
  public static <T> void load(Project project, PersistentStateComponent<T> component) {
    File file = getFile(project, component);
    if (!file.isFile()) return;
    try {
      component.loadState((T)readBean(read(file), component.getState().getClass()));
    }
    catch (JDOMException | IOException e) {
      throw new IllegalStateException("Cannot read " + file, e);
    }
  }

  /** Writes getState() to the project's file for the component. */
  public static void save(Project project, PersistentStateComponent<?> component) {
    Object state = component.getState();
    if (state == null) return;
    File file = getFile(project, component);
    try {
      write(file, writeBean(state));
    }
    catch (IOException e) {
      throw new IllegalStateException("Cannot write " + file, e);
    }
  }

  private static Element writeBean(Object bean) {
    Element element = new Element(beanTag(bean.getClass()));
    for (PropertyDescriptor property : properties(bean.getClass())) {
      Method getter = property.getReadMethod();
      Object value = invoke(getter, bean);
      if (value == null) continue;
      Attribute attribute = getter.getAnnotation(Attribute.class);
      if (attribute != null) {
        element.setAttribute(attribute.value().isEmpty() ? property.getName() : attribute.value(), String.valueOf(value));
      }
      else if (value instanceof Collection) {
        Element propertyElement = new Element(propertyTag(property));
        Element itemsParent = propertyElement;
        if (surroundWithTag(getter)) {
          itemsParent = new Element("list");
          propertyElement.addContent(itemsParent);
        }
        for (Object item : (Collection<?>)value) {
          itemsParent.addContent(writeBean(item));
        }
        element.addContent(propertyElement);
      }
    }
    return element;
  }

  private static Object readBean(Element element, Class<?> beanClass) {
    Object bean;
    try {
      bean = beanClass.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + beanClass, e);
    }
    for (PropertyDescriptor property : properties(beanClass)) {
      Method getter = property.getReadMethod();
      Attribute attribute = getter.getAnnotation(Attribute.class);
      if (attribute != null) {
        String text = element.getAttributeValue(attribute.value().isEmpty() ? property.getName() : attribute.value());
        if (text != null) invoke(property.getWriteMethod(), bean, fromText(text, property.getPropertyType()));
      }
      else if (Collection.class.isAssignableFrom(property.getPropertyType())) {
        Element itemsParent = element.getChild(propertyTag(property));
        if (itemsParent != null && surroundWithTag(getter)) itemsParent = itemsParent.getChild("list");
        if (itemsParent == null) continue;
        Class<?> itemClass = (Class<?>)((ParameterizedType)getter.getGenericReturnType()).getActualTypeArguments()[0];
        List<Object> items = new ArrayList<Object>();
        for (Object child : itemsParent.getChildren()) {
          items.add(readBean((Element)child, itemClass));
        }
        invoke(property.getWriteMethod(), bean, items);
      }
    }
    return bean;
  }

  /** The properties that have both a getter and a setter. */
  private static List<PropertyDescriptor> properties(Class<?> beanClass) {
    List<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
    try {
      for (PropertyDescriptor property : Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors()) {
        if (property.getReadMethod() != null && property.getWriteMethod() != null) result.add(property);
      }
    }
    catch (IntrospectionException e) {
      throw new IllegalStateException(e);
    }
    return result;
  }

  private static String beanTag(Class<?> beanClass) {
    for (Class<?> c = beanClass; c != null; c = c.getSuperclass()) {
      Tag tag = c.getAnnotation(Tag.class);
      if (tag != null && !tag.value().isEmpty()) return tag.value();
    }
    return beanClass.getSimpleName();
  }

  private static String propertyTag(PropertyDescriptor property) {
    Tag tag = property.getReadMethod().getAnnotation(Tag.class);
    return tag != null && !tag.value().isEmpty() ? tag.value() : property.getName();
  }

  private static boolean surroundWithTag(Method getter) {
    AbstractCollection collection = getter.getAnnotation(AbstractCollection.class);
    return collection == null || collection.surroundWithTag();
  }

  private static Object fromText(String text, Class<?> type) {
    if (type == String.class) return text;
    if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
    if (type == int.class || type == Integer.class) return Integer.parseInt(text);
    throw new IllegalStateException("Unsupported attribute type " + type);
  }

  private static Object invoke(Method method, Object bean, Object... args) {
    try {
      return method.invoke(bean, args);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot call " + method, e);
    }
  }
}
