package function;

/** A block Room runs with a database connection (see functions.DatabaseTask). */
public interface DatabaseTask extends functions.DatabaseTask {
}
