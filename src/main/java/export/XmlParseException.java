package export;

/** A KMyMoney XML text that the simple tag reader can't follow; the message says where. */
public final class XmlParseException extends Exception {
    public XmlParseException(String message) {
        super(message);
    }
}
