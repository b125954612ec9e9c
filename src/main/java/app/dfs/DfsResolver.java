package app.dfs;

import logging.Log;
import logging.LogFactory;

/** Auflösung von DFS-Pfaden; hält das Protokoll dafür. */
public final class DfsResolver {
    public static final Log logger = LogFactory.forClass(DfsResolver.class);

    private DfsResolver() {
    }
}
