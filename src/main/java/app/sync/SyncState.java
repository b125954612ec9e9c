/*
 * Mutable holder for one sync entry's id, label, switch, flags, counters and policy, without
 * behavior.
 */
package app.sync;

import policy.SyncPolicy;

import java.util.EnumSet;
import java.util.UUID;

public final class SyncState {
    public UUID externalId;
    public String label;
    public boolean enabled;
    public EnumSet flags;
    public int count;
    public int revision;
    public SyncPolicy policy;
}
