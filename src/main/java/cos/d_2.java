package cos;

/** A COSDictionary (the name under which font descriptors hold theirs). */
public class d_2 extends COSDictionary {
}
