package G2;

import com.hierynomus.smbj.paths.PathResolveException;

/** Ein Pfad ließ sich nicht auflösen; trägt den SMB-Status. */
public class c_2 extends PathResolveException {
    public c_2(String message, long status) {
        super(status, message);
    }
}
