package cos;

/** pdfbox's COSObjectKey with the object number as a field. */
public final class COSObjectKey extends com.tom_roush.pdfbox.cos.COSObjectKey {
    public final long number;

    public COSObjectKey(long number, int generation) {
        super(number, generation);
        this.number = number;
    }
}
