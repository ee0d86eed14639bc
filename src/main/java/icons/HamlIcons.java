package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The HAML support's icons, from the plugin's own resources.
 */
public final class HamlIcons {
  /**
   * Loaded once, when the class is initialized, through this class's loader, so the path resolves
   * in the plugin's resources.
   */
  public static final @NotNull Icon Haml = IconManager.getInstance().loadRasterizedIcon("icons/haml.svg", HamlIcons.class.getClassLoader(), 0, 0);
}
