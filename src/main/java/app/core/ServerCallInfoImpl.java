/*
 * Holds what a gRPC server stream tracer learns about one call: its method descriptor, its
 * attributes and an optional authority. equals and hashCode both use all three fields with
 * null-aware comparison. Two instances with equal fields therefore match and hash alike, and a
 * null authority equals only another null authority.
 */
package app.core;

import com.google.common.base.Objects;

import io.grpc.Attributes;
import io.grpc.MethodDescriptor;
import io.grpc.ServerStreamTracer;

import javax.annotation.Nullable;

public final class ServerCallInfoImpl<ReqT, RespT> extends ServerStreamTracer.ServerCallInfo<ReqT, RespT> {
    public final MethodDescriptor<ReqT, RespT> methodDescriptor;
    public final Attributes attributes;
    public final String authority;

    public ServerCallInfoImpl(MethodDescriptor<ReqT, RespT> methodDescriptor, Attributes attributes, @Nullable String authority) {
        this.methodDescriptor = methodDescriptor;
        this.attributes = attributes;
        this.authority = authority;
    }

    @Override
    public MethodDescriptor<ReqT, RespT> getMethodDescriptor() {
        return this.methodDescriptor;
    }

    @Override
    public Attributes getAttributes() {
        return this.attributes;
    }

    @Override
    @Nullable
    public String getAuthority() {
        return this.authority;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and other types. The type arguments are not checked, so
        // instances that differ only in ReqT or RespT can still compare equal.
        if (!(obj instanceof ServerCallInfoImpl)) {
            return false;
        }
        ServerCallInfoImpl serverCallInfoImpl = (ServerCallInfoImpl) obj;
        return Objects.equal(this.methodDescriptor, serverCallInfoImpl.methodDescriptor) && Objects.equal(this.attributes, serverCallInfoImpl.attributes) && Objects.equal(this.authority, serverCallInfoImpl.authority);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.methodDescriptor, this.attributes, this.authority);
    }
}
