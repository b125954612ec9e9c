package feature;

/** Der Ereignisbus ist unvollständig eingerichtet. */
public class ConfigurationException extends RuntimeException {
    public String detail;

    @Override
    public String getMessage() {
        return detail;
    }
}
