// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

import java.awt.event.InputEvent;

/** An invocation of an action: where, on what, with which presentation. */
public class AnActionEvent {
  private final @Nullable InputEvent inputEvent;
  private final DataContext dataContext;
  private final String place;
  private final Presentation presentation;

  public AnActionEvent(@Nullable InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation,
                       ActionManager actionManager, int modifiers) {
    this.inputEvent = inputEvent;
    this.dataContext = dataContext;
    this.place = place;
    this.presentation = presentation;
  }

  public static AnActionEvent createFromDataContext(String place, @Nullable Presentation presentation, DataContext dataContext) {
    return new AnActionEvent(null, dataContext, place, presentation == null ? new Presentation() : presentation, ActionManager.getInstance(), 0);
  }

  public @Nullable InputEvent getInputEvent() { return inputEvent; }
  public DataContext getDataContext() { return dataContext; }
  public String getPlace() { return place; }
  public Presentation getPresentation() { return presentation; }
  public @Nullable Project getProject() { return getData(CommonDataKeys.PROJECT); }
  public <T> @Nullable T getData(DataKey<T> key) { return dataContext.getData(key); }
}
