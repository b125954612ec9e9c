/*
 * Abstract base for a chain of handlers, each holding a parent to pass work to. dispatch processes
 * a request here when canHandle accepts it and otherwise calls the parent's dispatch, so the
 * request climbs the chain until some handler accepts it. Subclasses supply the block, range and
 * progress methods.
 */
package app.smb;

import app.db.tasks.RangeSpec;

import codec.Block;
import codec.BlockDecoder;

import model.CategoryTotal2;
import model.InsetsState;

import protocol.IncomingPacket;

import state.RecreatorCallbacks;

import java.io.IOException;
import java.util.List;

public abstract class DelegatingHandler {
    // next handler in the chain, used when this one cannot handle a request
    public Object parent;

    public DelegatingHandler(Object parent) {
        this.parent = parent;
    }

    public abstract void prepare(CategoryTotal2 total);

    public abstract void finish(CategoryTotal2 total);

    public abstract InsetsState applyProgress(InsetsState state, List items);

    public abstract RangeSpec start(CategoryTotal2 total, RangeSpec range);

    public abstract Block decodeBlock(BlockDecoder decoder, byte[] bytes);

    public abstract void writeBlock(Block block, RecreatorCallbacks callbacks) throws IOException;

    public abstract int getBlockSize(Block block) throws IOException;

    public abstract boolean canHandle(IncomingPacket request);

    public abstract void handle(IncomingPacket request) throws IOException;

    /**
     * parent must be a DelegatingHandler whenever canHandle refuses, because it is cast without a
     * check; the no-argument constructor leaves parent null.
     */
    public void dispatch(IncomingPacket request) throws IOException {
        if (canHandle(request)) {
            handle(request);
        } else {
            ((DelegatingHandler) parent).dispatch(request);
        }
    }

    public DelegatingHandler() {}
}
