package app.dfs;

import app.smb.SmbPath;

/** Was mit einem aufgelösten SMB-Pfad geschehen soll. */
public interface PathResolver {
    Object apply(SmbPath target);
}
