package packets;

import codec.Packet;

import com.hierynomus.mssmb2.SMB2TransformHeader;
import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.smb.SMBPacketData;

import smb.SmbException;

/** Ein verschlüsseltes SMB3-Paket: Transform-Kopf und Chiffretext. */
public final class TransformPacket extends Packet {
    public TransformPacket(PacketContext header, byte[] bytes) throws SmbException {
        super(parse(header, bytes));
    }

    private static SMBPacketData<SMB2TransformHeader> parse(PacketContext header, byte[] bytes) throws SmbException {
        try {
            return new SMBPacketData<SMB2TransformHeader>(header, bytes) {
            };
        } catch (Buffer.BufferException e) {
            throw new SmbException(e);
        }
    }
}
