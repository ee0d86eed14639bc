package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The Jupyter support's icons, from the plugin's own resources.
 */
public final class JupyterCoreIcons {
  /**
   * Loaded once, when the class is initialized, through this class's loader.
   */
  public static final @NotNull Icon JupyterNotebook = IconManager.getInstance().loadRasterizedIcon("icons/jupyterNotebook.svg", JupyterCoreIcons.class.getClassLoader(), 0, 0);
}
