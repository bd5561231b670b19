// Stand-in for the IDE platform API: the @Storage annotation, one storage of a @State.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A file that a state is stored in, for a kind of project. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Storage {
  String file();

  StorageScheme scheme() default StorageScheme.DEFAULT;
}
