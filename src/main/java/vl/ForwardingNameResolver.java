/*
 * Wraps another gRPC NameResolver and forwards authority lookup, both start overloads, shutdown
 * and refresh to it unchanged, so subclasses override only what they alter. The constructor
 * rejects a null delegate, and toString reports the wrapped resolver through a Guava
 * ToStringHelper.
 */
package vl;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import io.grpc.NameResolver;

public abstract class ForwardingNameResolver extends NameResolver {
    /**
     * Fixed at construction; every forwarded call goes to this instance.
     */
    public final NameResolver delegate;

    public ForwardingNameResolver(NameResolver delegate) {
        short seed = (short) (SeedSource.get() ^ 0x36ef);
        short step = (short) (SeedSource.get() ^ 0x38d0);
        int[] chars = new int["".length()];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        // Decodes the message passed to the null check.
        while (cursor.hasNext()) {
            int codePoint = cursor.next();
            GlyphCodec codec = GlyphCodec.of(codePoint);
            int delta = codec.decode(codePoint);
            short[] key = CipherKeys.TABLE;
            // Java binds + tighter than ^, so the key entry is XORed with seed + seed + index *
            // step before delta is added; index % key.length wraps the key table.
            chars[index] = codec.encode((key[index % key.length] ^ seed + seed + index * step) + delta);
            index++;
        }
        // A null delegate throws NullPointerException here, before the field is set, so the
        // forwarding methods never check for null.
        Preconditions.checkNotNull(delegate, new String(chars, 0, index));
        this.delegate = delegate;
    }

    @Override
    public String getServiceAuthority() {
        return this.delegate.getServiceAuthority();
    }

    /**
     * Both overloads forward, so either listener type reaches the same delegate.
     */
    @Override
    @Deprecated
    public void start(NameResolver.Listener listener) {
        this.delegate.start(listener);
    }

    @Override
    public void start(NameResolver.Listener2 listener2) {
        this.delegate.start(listener2);
    }

    @Override
    public void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    public void refresh() {
        this.delegate.refresh();
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        short seed = (short) (MaskSource.get() ^ 0x5360);
        int[] chars = new int["".length()];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        // Decodes the label for the delegate entry.
        while (cursor.hasNext()) {
            int codePoint = cursor.next();
            GlyphCodec codec = GlyphCodec.of(codePoint);
            int delta = codec.decode(codePoint);
            short[] key = CipherKeys.TABLE;
            // Same scheme as the constructor, but index is added directly with no step factor.
            chars[index] = codec.encode((key[index % key.length] ^ seed + seed + index) + delta);
            index++;
        }
        return helper.add(new String(chars, 0, index), this.delegate).toString();
    }
}
