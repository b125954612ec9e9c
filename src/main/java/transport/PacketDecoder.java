package transport;

import codec.Packet;

import protocol.UnsupportedPacketException;

import smb.SmbException;

/** Liest eine Paketart aus empfangenen Bytes. */
public interface PacketDecoder {
    boolean accepts(byte[] bytes);

    Packet read(byte[] bytes) throws UnsupportedPacketException, SmbException;
}
