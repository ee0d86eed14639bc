// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.requests;

import com.intellij.diff.contents.DiffContent;
import java.util.List;

/** A diff of 1 to 3 contents, each with its title. */
public abstract class ContentDiffRequest extends DiffRequest {
  public abstract List<DiffContent> getContents();

  public abstract List<String> getContentTitles();
}
