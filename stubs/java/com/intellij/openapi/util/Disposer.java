// Stand-in for the IDE platform API: the tree of disposables.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Keeps parent/child links between disposables; disposing a parent disposes its children first. */
public class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<Disposable, List<Disposable>>();
  private static final Map<Disposable, Disposable> ourParents = new IdentityHashMap<Disposable, Disposable>();

  private Disposer() {
  }

  public static void register(Disposable parent, Disposable child) {
    synchronized (ourChildren) {
      unlink(child);
      List<Disposable> children = ourChildren.get(parent);
      if (children == null) {
        children = new ArrayList<Disposable>();
        ourChildren.put(parent, children);
      }
      children.add(child);
      ourParents.put(child, parent);
    }
  }

  /** Disposes the children (the last registered first), then the disposable itself, and forgets it. */
  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (ourChildren) {
      unlink(disposable);
      children = ourChildren.remove(disposable);
    }
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--) {
        dispose(children.get(i));
      }
    }
    disposable.dispose();
  }

  private static void unlink(Disposable child) {
    Disposable parent = ourParents.remove(child);
    if (parent != null) {
      List<Disposable> siblings = ourChildren.get(parent);
      if (siblings != null) siblings.remove(child);
    }
  }
}
