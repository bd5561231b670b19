/*
 * Checks the trace colour settings page against itself and against the global colour scheme. The
 * keys named by its attribute descriptors must be exactly the keys reached through the tags in its
 * demo text, and there must be six of them. The global scheme must then resolve each key to a
 * fixed default background, or, for the value hint, to a fixed underline effect.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import java.awt.Color;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

import static com.intellij.javascript.trace.editor.TraceResultTextAttributes.*;
import static org.junit.Assert.assertEquals;

public class TraceColorSettingsPageTest {

  @Test
  public void demoTextTagsGiveTheSixKeysWithTheShippedDefaults() {
    TraceColorSettingsPage page = new TraceColorSettingsPage();
    TreeSet<String> described = new TreeSet<String>();
    for (AttributesDescriptor descriptor : page.getAttributeDescriptors()) described.add(descriptor.getKey().getExternalName());
    TreeSet<String> tagged = new TreeSet<String>();
    Map<String, TextAttributesKey> tags = page.getAdditionalHighlightingTagToDescriptorMap();
    // Only bare opening tags such as <name> match, because closing tags begin with a slash and \w+
    // cannot match it. A tag with no entry in the tag map makes tags.get return null, and the test
    // then fails on a NullPointerException rather than on an assertion.
    Matcher tag = Pattern.compile("<(\\w+)>").matcher(page.getDemoText());
    while (tag.find()) tagged.add(tags.get(tag.group(1)).getExternalName());
    // Both sides are sets of external names, so a key that is described or tagged twice counts
    // once. Comparing the sets catches a descriptor that no tag shows, and also a tagged key that
    // no descriptor lists.
    assertEquals(6, described.size());
    assertEquals(described, tagged);

    // TraceResultEditorTest swaps the global scheme and restores it in a finally block, which
    // keeps these reads independent of the order in which the tests run.
    EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();
    assertEquals(new Color(0xf5f8fd), scheme.getAttributes(FUNCTION_SCOPE).getBackgroundColor());
    assertEquals(new Color(0xf7f7f2), scheme.getAttributes(PROGRAM_SCOPE).getBackgroundColor());
    assertEquals(new Color(0xfde8e8), scheme.getAttributes(EXCEPTION).getBackgroundColor());
    assertEquals(new Color(0xe1f0d8), scheme.getAttributes(PATH_LEVEL_ONE).getBackgroundColor());
    assertEquals(new Color(0xc8e4b4), scheme.getAttributes(PATH_LEVEL_TWO).getBackgroundColor());
    TextAttributes hint = scheme.getAttributes(VALUE_HINT);
    assertEquals(new Color(0x3a7bd5), hint.getEffectColor());
    assertEquals(EffectType.LINE_UNDERSCORE, hint.getEffectType());
  }
}
