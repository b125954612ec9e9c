package protocol;

import com.hierynomus.mssmb.SMB1NotSupportedException;

/** Der Server antwortet mit SMB1, das nicht unterstützt wird. */
public class UnsupportedPacketException extends SMB1NotSupportedException {
}
