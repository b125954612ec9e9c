package app.db.tasks;

/** The entity an ActionCallback writes. */
public class Payload {
}
