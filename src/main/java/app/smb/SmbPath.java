package app.smb;

import java.util.Arrays;

import app.util2.AppUtils;

import compat.EqualityUtils;

public final class SmbPath {

    public final String server;
    public final String share;
    public final String path;

    /**
     * Constructs a new {@linkplain SmbPath} from the provided server
     * and share names, and the path.  The path is normalized to use
     * backslashes ({@code \}) as separator, without leading backslashes.
     */
    public SmbPath(String server, String share, String path) {
        this.server = server;
        this.share = share;
        // Only the path is normalized. server and share are stored exactly as given.
        this.path = normalize(path);
    }

    /**
     * Constructs a new {@linkplain SmbPath} representing a path
     * located within the share specified by parent.  That is, it must
     * contain a share name.  The child path is normalized and appended
     * to the parent's path.
     * 
     * It is an {@link IllegalArgumentException} to call this
     * constructor if {@code parent.share} is blank.
     */
    public SmbPath(SmbPath parent, String child) {
        this.server = parent.server;
        if (AppUtils.isNotBlank(parent.share)) {
            this.share = parent.share;
        } else {
            throw new IllegalArgumentException("Can only make child SmbPath of fully specified SmbPath");
        }
        if (AppUtils.isNotBlank(parent.path)) {
            // normalize strips the child's leading separators, so path "a" and child "/b/c" give
            // "a\b\c".
            this.path = parent.path + "\\" + normalize(child);
        } else {
            this.path = normalize(child);
        }
    }

    /**
     * Constructs a new {@link SmbPath} object from the UNC given in {@code uncString}.
     */
    public static SmbPath parse(String uncString) {
        // The limit of 3 keeps every later backslash inside the path: "\\srv\share\a\b" gives
        // "srv", "share" and "a\b". A null uncString throws NullPointerException.
        String[] parts = normalize(uncString).split("\\\\", 3);
        if (parts.length == 1) {
            return new SmbPath(parts[0], null, null);
        } else if (parts.length == 2) {
            return new SmbPath(parts[0], parts[1], null);
        } else {
            return new SmbPath(parts[0], parts[1], parts[2]);
        }
    }

    public static String normalize(String path) {
        // Null and blank input is returned unchanged.
        if (AppUtils.isNotBlank(path)) {
            path = path.replace('/', '\\');
            // strip one or two leading backslashes
            if (path.charAt(0) == '\\') {
                // At most two backslashes are removed, so "\\\a" becomes "\a".
                if (path.length() > 1 && path.charAt(1) == '\\') {
                    path = path.substring(2);
                } else {
                    path = path.substring(1);
                }
            }
        }
        return path;
    }

    public final String toUncString() {
        StringBuilder sb = new StringBuilder("\\\\").append(server);
        // Without a share the path is dropped from the output. A null server is appended as
        // "null".
        if (share != null && !share.isEmpty()) {
            if (share.charAt(0) != '\\') {
                sb.append("\\");
            }
            sb.append(share);
            if (AppUtils.isNotBlank(path)) {
                sb.append("\\").append(path);
            }
        }
        return sb.toString();
    }

    /**
     * Compares the normalized fields, so paths "a/b" and "\a\b" are equal. hashCode uses the same
     * three fields and must stay in step.
     */
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SmbPath other = (SmbPath) obj;
        if (!EqualityUtils.areEqual(server, other.server))
            return false;
        if (!EqualityUtils.areEqual(share, other.share))
            return false;
        if (!EqualityUtils.areEqual(path, other.path))
            return false;
        return true;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{server, share, path});
    }

    public final String toString() {
        return toUncString();
    }
}
