package endicons;

/** A text field's end icon: performAction runs what a click on it does. */
public interface IconActionHandler {
    void performAction();
}
