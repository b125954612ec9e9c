package codec;

import com.hierynomus.smb.SMBPacketData;

/** Ein empfangenes SMB-Paket; {@link #data} sind die von smbj gelesenen Paketdaten. */
public abstract class Packet {
    public final SMBPacketData<?> data;

    protected Packet(SMBPacketData<?> data) {
        this.data = data;
    }
}
