package io.source;

import com.hierynomus.smbj.io.ByteChunkProvider;

/** Liefert die Daten, die smbj in Blöcken schreibt. */
public abstract class DataSource extends ByteChunkProvider {
}
