package app.ui.menu;

/** A SupportMenu, as an action mode hands it to its callback. */
public interface MenuBuilder extends menu.ActionMenu {
}
