package packets;

import codec.Packet;

import com.hierynomus.mssmb2.SMB2PacketData;
import com.hierynomus.protocol.commons.buffer.Buffer;

import smb.SmbException;

/** Ein SMB2-Paket. */
public final class Smb2Packet extends Packet {
    public Smb2Packet(byte[] bytes) throws SmbException {
        super(parse(bytes));
    }

    private static SMB2PacketData parse(byte[] bytes) throws SmbException {
        try {
            return new SMB2PacketData(bytes);
        } catch (Buffer.BufferException e) {
            throw new SmbException(e);
        }
    }
}
