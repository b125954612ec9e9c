package xref;

import cos.COSDictionary;
import cos.COSObjectKey;

import java.util.HashMap;

/** One cross-reference section: its trailer and the byte offsets of its objects. */
public final class XRefTable {
    public COSDictionary trailer;
    public final HashMap<COSObjectKey, Long> offsets = new HashMap<>();
}
