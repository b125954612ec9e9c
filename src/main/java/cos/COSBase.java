package cos;

/** Base type of the app's own COS objects (COSString). */
public abstract class COSBase {
}
