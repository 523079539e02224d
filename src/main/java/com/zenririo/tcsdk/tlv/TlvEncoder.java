/*
 * Encodes a JsonElement into the TLV bytes that TlvDecoder reads back. Objects drive the
 * recursion: each member's value is encoded first, then written after its tag from
 * TlvTables.tagByName and a 2-byte length. Primitives and arrays produce only value bytes. They
 * need the enclosing member name, passed as cmdName, to look up their type code. Objects and list
 * items are encoded with a null name because their own keys supply the tags.
 */
package com.zenririo.tcsdk.tlv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zenririo.tcsdk.util.bytes.PacketBuffer;

import java.util.Arrays;
import java.util.Map;

class TlvEncoder {
    // JSON元素编码为TLV字节数组
    // 类型码：516 string，517~520 int8~int64，521~524 uint8~uint64，10 object，14 bool，15 字节数组
    static byte[] encodeElement(JsonElement e, String cmdName) {
        PacketBuffer pb = new PacketBuffer();

        if (e.isJsonNull()) {
            Logger2.log("拿到空值=" + e.getAsJsonNull());
            // Nothing type-specific is written for null; the decoder maps a zero-length value to
            // JsonNull.
            pb.putBytes(new PacketBuffer(0).toBytes());
        } else if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isString()) {
                PacketBuffer pb3 = new PacketBuffer();
                // The enclosing record's length bounds the string, and the decoder reads it with
                // getRemainingString up to that end.
                pb3.putString(p.getAsString());
                byte[] bytes = pb3.toBytes();
                pb.putBytes(bytes);

                Logger2.log("------放入string基本数据类型值完成，字节组：" + Arrays.toString(bytes));
            } else if (p.isNumber()) {
                Number n = p.getAsNumber();
                PacketBuffer pb4 = new PacketBuffer();
                byte[] bytes2 = null;

                String name = cmdName; // cmdName是elementName
                // The number's width comes from the member name, going name to id to type code,
                // not from the JSON value itself.
                String id = TlvTables.idByName.get(name);
                int type = TlvTables.typeById.get(id);
                if (type == 517) {
                    pb4.putByte(n.byteValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("---放入byte基本数据类型值完成，字节组：" + Arrays.toString(bytes2));
                }else if (type == 518) {
                    pb4.putShort(n.shortValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("+++放入short类型值完，字节组：" + Arrays.toString(bytes2));
                } else if (type == 519) {
                    pb4.putInt(n.intValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("+++放入int类型值完，字节组：" + Arrays.toString(bytes2));
                } else if (type == 520) {
                    pb4.putLong(n.longValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("+++放入long类型值完，字节组：" + Arrays.toString(bytes2));
                } else if (type == 521) {
                    // Unsigned values are narrowed like signed ones: 255 becomes byte -1, bit
                    // pattern 0xFF, and the decoder's mask turns it back into 255.
                    pb4.putByte(n.byteValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("+++放入uint8类型值完，字节组：" + Arrays.toString(bytes2));
                } else if (type == 522) {
                    pb4.putShort(n.shortValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("+++放入uint16类型值完，字节组：" + Arrays.toString(bytes2));
                } else if (type == 523) {
                    // Likewise uint32 4294967295 is written as int -1, four 0xFF bytes.
                    pb4.putInt(n.intValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("+++放入uint32类型值完，字节组：" + Arrays.toString(bytes2));
                } else if (type == 524) {
                    pb4.putLong(n.longValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("+++放入uint64类型值完，字节组：" + Arrays.toString(bytes2));
                } else if (type == 12) {
                    // Type 12 is stored as an 8-byte long, and the decoder returns it as a decimal
                    // string.
                    pb4.putLong(n.longValue());
                    bytes2 = pb4.toBytes();
                    Logger2.log("+++放入uint64类型值完，字节组：" + Arrays.toString(bytes2));
                }
                else if (type == 14) {
                    pb4.putByte(n.byteValue());
                    bytes2 = pb4.toBytes();

                    Logger2.log("+++放入bool类型值完，字节组：" + Arrays.toString(bytes2));
                }
                // Each branch fills bytes2 with exactly the value width of 1, 2, 4 or 8 bytes; the
                // enclosing object writes the length.
                pb.putBytes(bytes2);
            } else if (p.isBoolean()) {
                boolean b = p.getAsBoolean();
                PacketBuffer pb2 = new PacketBuffer();
                // A JSON boolean always takes one byte, 1 or 0, whatever the member's declared
                // type.
                if (b) {
                    pb2.putByte(1);
                } else {
                    pb2.putByte(0);
                }
                byte[] withnull = pb2.toBytes();
                pb.putBytes(withnull);

                Logger2.log("++++++放入boolean值完成:" + Arrays.toString(withnull));
            }
        } else if (e.isJsonArray()) {

            // The message string is still built here, although Logger2.log discards it.
            Logger2.log(
                    "------------------------------------拿到数组，开始解析数组  " + cmdName + ":[]--------------------------------");

            JsonArray array = e.getAsJsonArray();
            // The item type comes from the member's element entry; the item tags below are fixed
            // per item type and do not depend on the member name.
            int type = TlvTables.typeById.get(TlvTables.elementIdByName.get(cmdName));
            if(type == 516) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();
                    // Each string item is its own record: the lstr tag, the 2-byte length of the
                    // string's bytes, then the bytes; the decoder uses that length to read the
                    // item.
                    int tag = TlvTables.tagByName.get("lstr");
                    pb_list.putUnsignedShort(tag);

                    PacketBuffer pb3 = new PacketBuffer(0);
                    pb3.putString(item.getAsString());
                    byte[] str_byte = pb3.toBytes();

                    pb_list.putUnsignedShort(str_byte.length);
                    pb_list.putBytes(str_byte);
                    pb.putBytes(pb_list.toBytes());
                    Logger2.log("----list--lstr-->" + Arrays.toString(pb_list.toBytes()));
                }
            }else if (type == 517) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();

                    // Fixed-width items get a fixed length, here 1, so a list of two int8 values
                    // is 2 × (2+2+1) = 10 bytes.
                    int tag = TlvTables.tagByName.get("lint8");
                    pb_list.putUnsignedShort(tag);
                    int length = 1;
                    pb_list.putUnsignedShort(length);
                    pb_list.putByte(item.getAsByte());

                    pb.putBytes(pb_list.toBytes());
                }
            } else if (type == 518) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();

                    int tag = TlvTables.tagByName.get("lint16");
                    pb_list.putUnsignedShort(tag);
                    int length = 2;
                    pb_list.putUnsignedShort(length);
                    pb_list.putShort(item.getAsShort());
                    pb.putBytes(pb_list.toBytes());
                }
            } else if (type == 519) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();

                    int tag = TlvTables.tagByName.get("lint32".toLowerCase());
                    pb_list.putUnsignedShort(tag);
                    // For int32, [5, 7] produces two 8-byte records, 16 bytes in all, which the
                    // enclosing member then prefixes with its own tag and a length of 16.
                    int length = 4;
                    pb_list.putUnsignedShort(length);
                    pb_list.putInt(item.getAsInt());

                    pb.putBytes(pb_list.toBytes());
                    Logger2.log("----list--int32-->" + Arrays.toString(pb_list.toBytes()));
                }
            } else if (type == 520) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();

                    int tag = TlvTables.tagByName.get("lint64");
                    pb_list.putUnsignedShort(tag);
                    int length = 8;
                    pb_list.putUnsignedShort(length);
                    pb_list.putLong(item.getAsLong());
                    pb.putBytes(pb_list.toBytes());
                }
            } else if (type == 521) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();

                    int tag = TlvTables.tagByName.get("luint8");
                    pb_list.putUnsignedShort(tag);
                    int length = 1;
                    pb_list.putUnsignedShort(length);
                    pb_list.putByte(item.getAsByte());
                    pb.putBytes(pb_list.toBytes());
                }
            } else if (type == 522) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();

                    int tag = TlvTables.tagByName.get("luint16");
                    pb_list.putUnsignedShort(tag);
                    int length = 2;
                    pb_list.putUnsignedShort(length);
                    pb_list.putShort(item.getAsShort());
                    pb.putBytes(pb_list.toBytes());
                }
            } else if (type == 523) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();

                    int tag = TlvTables.tagByName.get("luint32");
                    pb_list.putUnsignedShort(tag);
                    int length = 4;
                    pb_list.putUnsignedShort(length);
                    pb_list.putInt(item.getAsInt());
                    pb.putBytes(pb_list.toBytes());
                    Logger2.log("----list--int32-->" + Arrays.toString(pb_list.toBytes()));
                }
            } else if (type == 524) {
                for (JsonElement item : array) {
                    PacketBuffer pb_list = new PacketBuffer();

                    int tag = TlvTables.tagByName.get("luint64");
                    pb_list.putUnsignedShort(tag);
                    int length = 8;
                    pb_list.putUnsignedShort(length);
                    pb_list.putLong(item.getAsLong());
                    pb.putBytes(pb_list.toBytes());
                }
            } else if (type == 10) {
                for (JsonElement item : array) {
                    // Items are encoded with no name, so each is expected to be an object whose
                    // keys give the tags; {x: {...}} becomes the x record with its nested fields,
                    // which the decoder reads back as the same wrapper.
                    byte[] bytes = encodeElement(item, null);
                    pb.putBytes(bytes);
                    Logger2.log("======递归完一个数组item，字节组->" + Arrays.toString(bytes));
                }
            } else if (type == 15) {
                for (JsonElement item : array) {
                    // Byte arrays are written raw, one byte per item with no per-item tag or
                    // length, which is what the decoder's type 15 loop reads.
                    pb.putByte(item.getAsByte());
                }
            }
        } else if (e.isJsonObject()) {
            JsonObject obj = e.getAsJsonObject();
            // Members are written in the object's iteration order; Gson keeps insertion order, so
            // the bytes follow the order in which the members were added.
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                PacketBuffer pb_obj = new PacketBuffer();
                String name = entry.getKey();
                Logger2.log("拿到key=\"" + name + "\"");
                Logger2.log("   #####***开始递归解析   "+name+"  对应的值******");
                // The value is encoded before the header is written because its byte count is
                // needed as the length.
                byte[] value_byte = encodeElement(entry.getValue(), name);

                int tag = TlvTables.tagByName.get(name);
                // Tag and length take 2 bytes each, so every record has a 4-byte header before its
                // value.
                pb_obj.putUnsignedShort(tag);

                int length = value_byte.length;
                pb_obj.putUnsignedShort(length);

                pb_obj.putBytes(value_byte);
                Logger2.log("#####******解析完一个TLV,存入VALUE的字节数组--->" + Arrays.toString(value_byte));
                pb.putBytes(pb_obj.toBytes());
                Logger2.log("#####***====当前="+"\""+name+"\""+"==TLV结构字节数组->" + Arrays.toString(pb_obj.toBytes()));


                // Logs the whole buffer so far after each member; the array is copied out even
                // though the log call discards it.
                Logger2.log("#####***====整个TLV结构字节数组---->" + Arrays.toString(pb.toBytes()));

            }
        }
        // For an object this is the concatenated records; for a primitive or array, it is only the
        // value bytes, which the caller wraps.
        return pb.toBytes();
    }
}
