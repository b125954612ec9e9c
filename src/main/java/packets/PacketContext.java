package packets;

import com.hierynomus.mssmb2.SMB2TransformHeader;

/** Kopf eines verschlüsselten SMB3-Pakets. */
public final class PacketContext extends SMB2TransformHeader {
}
