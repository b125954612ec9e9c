package smb;

import com.hierynomus.smbj.share.StatusHandler;

/** Hat eine Regel, welche SMB-Status als Erfolg gelten. */
public interface ShareContext {
    StatusHandler getStatusHandler();
}
