/*
 * Builds a framed packet from a JsonObject shaped like the decoder's output. Header bytes,
 * transfer bytes and the command id are written in a fixed order, then the trans and service
 * members are TLV-encoded together as one object. The whole packet is prefixed by its length, and
 * any other top-level members are ignored.
 */
package com.zenririo.tcsdk.tlv;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenririo.tcsdk.util.bytes.PacketBuffer;

public class PacketEncoder {
    public static byte[] encodePacket(JsonElement root) {
        if (!root.isJsonObject()) {
            throw new IllegalArgumentException("参数JsonElement root必须是可以转换成JsonObject类型的。");// 必须是可以转换成JsonObject的元素
        }
        JsonObject o = root.getAsJsonObject();

        PacketBuffer pb = new PacketBuffer();// 包数据缓冲区（不含长度前缀）

        JsonObject header = o.get("header").getAsJsonObject();
        pb.putByte(header.get("pver").getAsByte());
        // Writes as many flag bytes as the array holds, while the decoder always reads three, so
        // the array must have exactly three entries.
        for (JsonElement hdflag : header.get("hdflag").getAsJsonArray())
            pb.putByte(hdflag.getAsByte());
        pb.putShort(header.get("seq").getAsShort());
        pb.putByte(header.get("sid").getAsByte());
        pb.putByte(header.get("sver").getAsByte());

        JsonObject transfer = o.get("transfer").getAsJsonObject();
        pb.putByte(transfer.get("srctype").getAsByte());
        pb.putByte(transfer.get("srcid").getAsByte());
        pb.putByte(transfer.get("desttype").getAsByte());
        pb.putByte(transfer.get("destid").getAsByte());

        pb.putInt(o.get("cmdid").getAsInt());

        JsonObject trans = o.get("trans").getAsJsonObject();
        JsonObject service = o.get("service").getAsJsonObject();
        JsonObject transAndService = new JsonObject();
        transAndService.add("trans", trans);
        transAndService.add("service", service);
        byte[] transAndServiceData = TlvEncoder.encodeElement(transAndService, null);
        pb.putBytes(transAndServiceData);

        byte[] data = pb.toBytes();
        pb = new PacketBuffer();
        // The length includes the 4-byte prefix itself, which is why the decoder subtracts it
        // along with the fixed fields.
        pb.putInt(4 + data.length);
        pb.putBytes(data);

        return pb.toBytes();
    }
}
