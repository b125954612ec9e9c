package protocol;

import com.hierynomus.protocol.PacketData;
import com.hierynomus.smb.SMBBuffer;

/** Ein empfangenes Paket, das eine Kette von Handlern weiterreicht. */
public interface IncomingPacket extends PacketData<SMBBuffer> {
}
