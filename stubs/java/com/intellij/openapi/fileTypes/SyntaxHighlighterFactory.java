// Stand-in for the IDE platform API: finds the syntax highlighter of a file type.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Every file type gets the plain highlighter (plain text, no syntax colours).
 */
public class SyntaxHighlighterFactory {
  private static final SyntaxHighlighter PLAIN = new SyntaxHighlighter() {
  };

  public static SyntaxHighlighter getSyntaxHighlighter(FileType fileType, Project project, VirtualFile file) {
    return PLAIN;
  }
}
