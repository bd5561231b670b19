/*
 * Adds a color settings page for trace result highlighting. Six attribute descriptors expose the
 * keys from TraceResultTextAttributes under localized names. The preview is JavaScript colored by
 * the regular JavaScript highlighter. Tags in the demo text are mapped to the same six keys, so
 * each trace style is shown layered over sample code the way the result editor layers it. The page
 * defines no standalone colors, only text attributes.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.psi.codeStyle.DisplayPriority;
import com.intellij.psi.codeStyle.DisplayPrioritySortable;

import icons.SpyJSIcons;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceColorSettingsPage implements ColorSettingsPage, DisplayPrioritySortable {

  /**
   * Statement and inline statement are the user-facing names for PATH_LEVEL_ONE and
   * PATH_LEVEL_TWO, the two levels the result editor uses for whole statements and for branches or
   * operands inside them.
   */
  private static final AttributesDescriptor[] ATTRS = new AttributesDescriptor[]{
    new AttributesDescriptor(TraceBundle.message("configuration.colorSettings.functionScope"), TraceResultTextAttributes.FUNCTION_SCOPE),
    new AttributesDescriptor(TraceBundle.message("configuration.colorSettings.programScope"), TraceResultTextAttributes.PROGRAM_SCOPE),
    new AttributesDescriptor(TraceBundle.message("configuration.colorSettings.exception"), TraceResultTextAttributes.EXCEPTION),
    new AttributesDescriptor(TraceBundle.message("configuration.colorSettings.valueHint"), TraceResultTextAttributes.VALUE_HINT),
    new AttributesDescriptor(TraceBundle.message("configuration.colorSettings.statement"), TraceResultTextAttributes.PATH_LEVEL_ONE),
    new AttributesDescriptor(TraceBundle.message("configuration.colorSettings.inlineStatement"), TraceResultTextAttributes.PATH_LEVEL_TWO)
  };

  /**
   * Only text attributes are configurable; no plain colors.
   */
  private static final ColorDescriptor[] COLORS = ColorDescriptor.EMPTY_ARRAY;

  private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS;

  static {
    // Keys are the tag names used in getDemoText and must match them exactly; each tagged span of
    // the demo gets that key, and the six keys are the same as in ATTRS.
    Map<String, TextAttributesKey> descriptors = new HashMap<String, TextAttributesKey>();
    descriptors.put("fs", TraceResultTextAttributes.FUNCTION_SCOPE);
    descriptors.put("ps", TraceResultTextAttributes.PROGRAM_SCOPE);
    descriptors.put("ex", TraceResultTextAttributes.EXCEPTION);
    descriptors.put("hint", TraceResultTextAttributes.VALUE_HINT);
    descriptors.put("st", TraceResultTextAttributes.PATH_LEVEL_ONE);
    descriptors.put("in", TraceResultTextAttributes.PATH_LEVEL_TWO);
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS = descriptors;
  }



  @Nullable
  @Override
  public Icon getIcon() {
    return SpyJSIcons.Spy_js;
  }

  @NotNull
  @Override
  public SyntaxHighlighter getHighlighter() {
    // The project and file are passed as null, so a generic JavaScript highlighter is requested;
    // the assert states that JavaScript highlighting must be available for the preview.
    SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(JavaScriptFileType.INSTANCE, null, null);
    assert highlighter != null;
    return highlighter;
  }

  @NotNull
  @Override
  public String getDemoText() {
    // Tags nest as in the editor: ps wraps the whole program, hint marks valued tokens such as
    // keywords and parameters, in marks operands and branches inside an st statement, and ex wraps
    // a throwing function whose statement after the throw is left untagged.
    return "<ps><st>var globalVar = 'value';</st>\n" +
      "\n" +
      "<fs><hint>function</hint> Todo(<hint>param1</hint>, <hint>param2</hint>) {\n" +
      "  <st>var x = 2;</st>\n" +
      "\n" +
      "  if (<st><in>globalVar</in> && <in>x < 3</in></st>) {\n" +
      "    <st><hint>return</hint> (x > 2) ? 'more than two' : <in>'less than three'</in>;</st>\n" +
      "  } else {\n" +
      "    return '';\n" +
      "  }\n" +
      "}</fs>\n" +
      "\n" +
      "<st>globalVar += '1';</st>\n" +
      "\n" +
      "<ex><hint>function</hint> throwsEx() {\n" +
      "\n" +
      "  <st>var a = 1;</st>\n" +
      "\n" +
      "  <st>throw new Error();</st>\n" +
      "\n" +
      "  a++;\n" +
      "}</ex></ps>";
  }

  @Nullable
  @Override
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
  }


  @NotNull
  @Override
  public AttributesDescriptor[] getAttributeDescriptors() {
    return ATTRS;
  }

  @NotNull
  @Override
  public ColorDescriptor[] getColorDescriptors() {
    return COLORS;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    // The page title comes from the bundle, like the descriptor names above.
    return TraceBundle.message("configuration.name");
  }

  @Override
  public DisplayPriority getPriority() {
    // The priority is read through DisplayPrioritySortable to place the page among the settings
    // pages.
    return DisplayPriority.OTHER_SETTINGS;
  }

}
