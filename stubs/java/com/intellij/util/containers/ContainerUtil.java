// Stand-in for the IDE platform API: collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Static helpers over arrays and collections. */
public final class ContainerUtil {
  private ContainerUtil() {
  }

  @SafeVarargs
  public static <T> void addAll(Collection<? super T> collection, T... elements) {
    Collections.addAll(collection, elements);
  }

  @Nullable
  public static <T> T find(T[] array, Condition<? super T> condition) {
    return find(Arrays.asList(array), condition);
  }

  @Nullable
  public static <T> T find(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  public static <T> boolean exists(T[] array, Condition<? super T> condition) {
    return exists(Arrays.asList(array), condition);
  }

  public static <T> boolean exists(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return true;
    }
    return false;
  }

  public static <T> List<T> filter(Collection<? extends T> collection, Condition<? super T> condition) {
    List<T> result = new ArrayList<T>();
    for (T t : collection) {
      if (condition.value(t)) result.add(t);
    }
    return result;
  }

  public static <T> T[] findAllAsArray(T[] array, Condition<? super T> condition) {
    List<T> found = filter(Arrays.asList(array), condition);
    return found.toArray(Arrays.copyOf(array, 0));
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, Function<T, V> mapping) {
    List<V> result = new ArrayList<V>(collection.size());
    for (T t : collection) {
      result.add(mapping.fun(t));
    }
    return result;
  }

  public static <T, V> V[] map(T[] array, Function<T, V> mapping, V[] emptyArray) {
    List<V> result = new ArrayList<V>(array.length);
    for (T t : array) {
      result.add(mapping.fun(t));
    }
    return result.toArray(emptyArray);
  }

  public static <T> ArrayList<T> newArrayList() {
    return new ArrayList<T>();
  }

  /** The elements of from that are not in what, in the order of from. */
  public static <T> Collection<T> subtract(Collection<T> from, Collection<T> what) {
    List<T> result = new ArrayList<T>(from);
    result.removeAll(what);
    return result;
  }

  public static <T, V> List<V> concat(Iterable<? extends T> iterable, Function<T, Collection<? extends V>> mapping) {
    List<V> result = new ArrayList<V>();
    for (T t : iterable) {
      result.addAll(mapping.fun(t));
    }
    return result;
  }
}
