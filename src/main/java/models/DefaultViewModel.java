package models;

/** The view model a plain factory makes when a class has no state of its own. */
public class DefaultViewModel extends androidx.lifecycle.O_2 {
}
