/*
 * Turns one framed packet into a JsonObject. It reads the length prefix, the eight header bytes,
 * the four transfer bytes and the command id in that fixed order. It then decodes the remaining
 * body as TLV and copies the body's top-level fields into the same root object. It reads the same
 * fields, in the same order, that PacketEncoder writes.
 */
package com.zenririo.tcsdk.tlv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenririo.tcsdk.util.bytes.PacketBuffer;

import java.util.Map;

public class PacketDecoder {

    public static JsonObject decodePacket(byte[] packetData) {
        PacketBuffer pb = new PacketBuffer(packetData, 1);
        int packetLen = pb.getInt();
        // The prefix counts itself: 4 prefix + 8 header + 4 transfer + 4 cmdid = 20 bytes, so a
        // packetLen of 30 leaves a 10-byte TLV body.
        int bodyLen = packetLen - 4 - 4 - 4 - 4 - 4;
        JsonObject root = new JsonObject();
        JsonObject header = new JsonObject();
        header.addProperty("msgLen", 0xFFFFFFFFL & packetLen);
        header.addProperty("pver", pb.getByte() & 0xFF);
        JsonArray hdflag = new JsonArray();
        hdflag.add(pb.getByte());
        hdflag.add(pb.getByte());
        hdflag.add(pb.getByte());
        header.add("hdflag", hdflag);
        header.addProperty("seq", pb.getShort() & 0xFFFF);
        header.addProperty("sid", pb.getByte() & 0xFF);
        header.addProperty("sver", pb.getByte() & 0xFF);
        root.add("header", header);

        JsonObject transfer = new JsonObject();
        transfer.addProperty("srctype", pb.getByte() & 0xFF);
        transfer.addProperty("srcid", pb.getByte() & 0xFF);
        transfer.addProperty("desttype", pb.getByte() & 0xFF);
        transfer.addProperty("destid", pb.getByte() & 0xFF);
        root.add("transfer", transfer);

        root.addProperty("cmdid", 0xFFFFFFFFL & pb.getInt());

        JsonObject tmp = TlvDecoder.decodeTlv(pb.getBytes(bodyLen)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : tmp.entrySet()) {
            root.add(entry.getKey(), entry.getValue());
        }
        return root;
    }
}
