// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/** The actions of plugin.xml by id, made on first use. */
public final class ActionManager {
  /** The host's own actions that the project's code listens to. */
  private static final Map<String, String> HOST_ACTIONS = Map.of(
    "CodeCompletion", "com.intellij.codeInsight.completion.actions.CodeCompletionAction",
    IdeActions.ACTION_EDITOR_COPY, "com.intellij.openapi.editor.actions.CopyAction",
    IdeActions.ACTION_EDITOR_CUT, "com.intellij.openapi.editor.actions.CutAction",
    IdeActions.ACTION_EDITOR_PASTE, "com.intellij.openapi.editor.actions.PasteAction",
    "$Copy", "com.intellij.ide.actions.CopyAction",
    "$Paste", "com.intellij.ide.actions.PasteAction",
    "$Delete", "com.intellij.ide.actions.DeleteAction",
    "RenameElement", "com.intellij.refactoring.actions.RenameElementAction",
    "$SelectAll", "com.intellij.openapi.editor.actions.SelectAllAction");

  private static final ActionManager INSTANCE = new ActionManager();

  private final Map<String, AnAction> actions = new ConcurrentHashMap<>();
  private final java.util.Set<String> filledGroups = ConcurrentHashMap.newKeySet();

  private ActionManager() {}

  public static ActionManager getInstance() { return INSTANCE; }

  /** The action of this id, or null (as in the host, an unannotated result that callers use as they see fit). */
  public AnAction getAction(String id) {
    PluginDescriptor plugin = ApplicationManager.getApplication().getPlugin();
    String className = plugin.getActions().get(id);
    if (className == null) className = HOST_ACTIONS.get(id);
    if (className == null) return null;
    String name = className;
    // Made outside the map's lock, since an action's constructor may look up other actions.
    java.util.function.Function<String, AnAction> make = key -> {
      try {
        Class<?> cls = Class.forName(name, true, getClass().getClassLoader());
        Object instance;
        try {
          instance = cls.getField("INSTANCE").get(null);
        }
        catch (NoSuchFieldException e) {
          var constructor = cls.getDeclaredConstructor();
          constructor.setAccessible(true);
          instance = constructor.newInstance();
        }
        AnAction action = (AnAction)instance;
        if (action.getTemplatePresentation().getText() == null) {
          action.getTemplatePresentation().setText(plugin.getActionTexts().get(id));
        }
        return action;
      }
      catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    };
    AnAction result = actions.get(id);
    if (result == null) {
      AnAction made = make.apply(id);
      result = actions.putIfAbsent(id, made);
      if (result == null) result = made;
    }
    // A group of plugin.xml holds the actions listed in it, as the host's groups do.
    if (result instanceof DefaultActionGroup group && filledGroups.add(id)) {
      for (String child : plugin.getGroupChildren().getOrDefault(id, java.util.List.of())) {
        AnAction childAction = getAction(child);
        if (childAction != null) group.add(childAction);
      }
    }
    return result;
  }

  /** Performs an action in the data context of a component, as a shortcut pressed there would. */
  public void tryToExecute(AnAction action, java.awt.event.InputEvent inputEvent, java.awt.Component contextComponent, String place, boolean now) {
    // Runs at once and ignores now and inputEvent; the host returns an ActionCallback.
    if (action == null) return;
    DataContext context = com.intellij.ide.DataManager.INSTANCE.getDataContext(contextComponent);
    AnActionEvent event = new AnActionEvent(context.getData(CommonDataKeys.PROJECT), context, place);
    action.update(event);
    if (event.getPresentation().isEnabled()) action.actionPerformed(event);
  }

  public String getId(AnAction action) {
    // Finds only actions that getAction has already made; the host knows every registered id.
    for (Map.Entry<String, AnAction> entry : actions.entrySet()) {
      if (entry.getValue() == action) return entry.getKey();
    }
    return null;
  }

  /** A toolbar of a group's actions: a panel of buttons, each named by its action's text. */
  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    JPanel panel = new JPanel();
    panel.setBorder(new EmptyBorder(2, 2, 2, 2));
    for (AnAction action : group.getChildren(new AnActionEvent(null, id -> null, place))) {
      if (action instanceof com.intellij.openapi.actionSystem.ex.CustomComponentAction) {
        // As the host's toolbar does: the action is updated, then shows as its own component.
        Presentation presentation = new Presentation();
        presentation.setText(action.getTemplateText());
        presentation.setIcon(action.getTemplatePresentation().getIcon());
        action.update(new AnActionEvent(null, id -> null, place, presentation));
        JComponent component = ((com.intellij.openapi.actionSystem.ex.CustomComponentAction)action).createCustomComponent(presentation, place);
        presentation.putClientProperty(com.intellij.openapi.actionSystem.ex.CustomComponentAction.COMPONENT_KEY, component);
        panel.add(component);
        continue;
      }
      // The button has no listener, so a click runs nothing, unlike in the host's toolbar.
      panel.add(new JButton(action.getTemplateText()));
    }
    return new ActionToolbar() {
      private JComponent target;

      @Override
      public JComponent getComponent() { return panel; }

      @Override
      public JComponent getTargetComponent() { return target; }

      @Override
      public void setTargetComponent(JComponent component) { target = component; }
    };
  }
}
