package packets;

import codec.Packet;

import com.hierynomus.mssmb2.SMB3CompressedPacketData;
import com.hierynomus.protocol.commons.buffer.Buffer;

import smb.SmbException;

/** Ein komprimiertes SMB3-Paket. */
public final class CompressedPacket extends Packet {
    public CompressedPacket(byte[] bytes) throws SmbException {
        super(parse(bytes));
    }

    private static SMB3CompressedPacketData parse(byte[] bytes) throws SmbException {
        try {
            return new SMB3CompressedPacketData(bytes);
        } catch (Buffer.BufferException e) {
            throw new SmbException(e);
        }
    }
}
