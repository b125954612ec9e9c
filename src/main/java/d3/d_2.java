package d3;

/** A COSDictionary (the name under which filter parameters come). */
public class d_2 extends cos.COSDictionary {
}
