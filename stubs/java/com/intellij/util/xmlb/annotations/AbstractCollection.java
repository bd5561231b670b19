// Stand-in for the IDE platform API: the @AbstractCollection serialization annotation.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Says how a collection property is written; surroundWithTag false puts the elements right in the property's tag. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface AbstractCollection {
  boolean surroundWithTag() default true;
}
