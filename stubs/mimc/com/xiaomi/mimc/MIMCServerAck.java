// Stand-in for the MIMC SDK's server acknowledgement of a sent message.
package com.xiaomi.mimc;

public class MIMCServerAck {
    private final String packetId, desc;
    private final long timestamp;
    private final int code;

    public MIMCServerAck(String packetId, long timestamp, int code, String desc) {
        this.packetId = packetId;
        this.timestamp = timestamp;
        this.code = code;
        this.desc = desc;
    }

    public String getPacketId() { return packetId; }
    public long getTimestamp() { return timestamp; }
    public int getCode() { return code; }
    public String getDesc() { return desc; }
}
