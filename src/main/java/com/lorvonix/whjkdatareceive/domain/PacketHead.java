package com.lorvonix.whjkdatareceive.domain;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import b.m;

import java.io.Serializable;

@m(a = {1, 1, 16},
        b = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0012\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0005\n\u0002\b\u0013\b\u0016\u0018\0 \u001c2\u00020\u0001:\u0001\u001cB\u0007\b\u0016\u00a2\u0006\u0002\u0010\u0002B-\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\u0006\u0012\u0006\u0010\b\u001a\u00020\u0004\u0012\u0006\u0010\t\u001a\u00020\n\u00a2\u0006\u0002\u0010\u000bR\u001a\u0010\t\u001a\u00020\nX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0005\u001a\u00020\u0006X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013R\u001a\u0010\u0003\u001a\u00020\u0004X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017R\u001a\u0010\b\u001a\u00020\u0004X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0015\"\u0004\b\u0019\u0010\u0017R\u001a\u0010\u0007\u001a\u00020\u0006X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u0011\"\u0004\b\u001b\u0010\u0013\u00a8\u0006\u001d",
        c = {"Lcom/lorvonix/whjkdatareceive/domain/PacketHead;",
                "Ljava/io/Serializable;",
                "()V",
                "describe",
                "",
                "dataLength",
                "",
                "type",
                "reserve",
                "dataCheck",
                "",
                "([BII[BB)V",
                "getDataCheck",
                "()B",
                "setDataCheck",
                "(B)V",
                "getDataLength",
                "()I",
                "setDataLength",
                "(I)V",
                "getDescribe",
                "()[B",
                "setDescribe",
                "([B)V",
                "getReserve",
                "setReserve",
                "getType",
                "setType",
                "Companion",
                "app_release"})
public class PacketHead
        implements Serializable {
    public static final long serialVersionUID = 1L;
    public static final PacketHead.Companion Companion = new PacketHead.Companion(null);
    private byte[] describe;
    private int dataLength;
    private int type;
    private byte[] reserve;
    private byte dataCheck;

    public byte[] getDescribe() {
        return this.describe;
    }

    public void setDescribe(byte[] describe) {
        Intrinsics.checkNotNullParameter(describe, "<set-?>");
        this.describe = describe;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getReserve() {
        return this.reserve;
    }

    public void setReserve(byte[] reserve) {
        Intrinsics.checkNotNullParameter(reserve, "<set-?>");
        this.reserve = reserve;
    }

    public byte getDataCheck() {
        return this.dataCheck;
    }

    public void setDataCheck(byte dataCheck) {
        this.dataCheck = dataCheck;
    }

    public PacketHead(byte[] describe, int dataLength, int type,
                      byte[] reserve, byte dataCheck) {
        Intrinsics.checkNotNullParameter(describe, "describe");
        Intrinsics.checkNotNullParameter(reserve, "reserve");
        this.describe = describe;
        this.dataLength = dataLength;
        this.type = type;
        this.reserve = reserve;
        this.dataCheck = dataCheck;
    }

    public PacketHead() {
        this(new byte[4], 0, 0, new byte[7], (byte) 0);
    }

    @m(a = {1, 1, 16},
            b = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\t\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005",
            c = {"Lcom/lorvonix/whjkdatareceive/domain/PacketHead$Companion;", "",
                    "()V",
                    "serialVersionUID", "",
                    "app_release"})
    public static final class Companion {
        private Companion() {
        }

        // Constructor taking the Kotlin default-constructor marker
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
