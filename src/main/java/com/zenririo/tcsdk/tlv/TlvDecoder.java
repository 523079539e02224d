/*
 * Decodes a run of tag-length-value records into a JsonObject keyed by field name. Each tag is
 * mapped to a name through TlvTables.nameById, and the name is mapped to a type code through
 * idByName and typeById. The type code picks how the value bytes become JSON. Object values
 * recurse into this same method, and list values are read item by item using the element type
 * found through elementIdByName.
 */
package com.zenririo.tcsdk.tlv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zenririo.tcsdk.util.bytes.PacketBuffer;

import java.math.BigInteger;

class TlvDecoder {
    // TLV字节数组解码为JSON对象
    // 类型码：516 string，517~520 int8~int64，521~524 uint8~uint64，10 object，11 list，14 bool，15 字节数组
    static JsonElement decodeTlv(byte[] elementBytes) {
        PacketBuffer pb = new PacketBuffer(elementBytes, 1);
        JsonObject result = new JsonObject();
        while (pb.hasRemaining()) {
            // Only the low 12 bits of the tag word are kept for the lookup; the top 4 bits are
            // dropped.
            int tag = pb.getShort() & 0x0fff;
            short length = pb.getShort();
            // The value is read before the name is checked, so a record with an unknown tag is
            // skipped whole and the next record still starts at the right offset.
            byte[] bytes = pb.getBytes(length);
            String name = TlvTables.nameById.get(tag);
            String fullName = name;
            if (fullName == null || fullName.isEmpty())
                continue;
            PacketBuffer pb2 = new PacketBuffer(bytes, 1);
            int type = TlvTables.typeById.get(TlvTables.idByName.get(fullName));
            // A zero-length value becomes JsonNull whatever its declared type.
            if (length == 0) {// 空值
                result.add(fullName, JsonNull.INSTANCE);
            } else {

                if (type == 516) {
                    result.add(fullName, new JsonPrimitive(pb2.getRemainingString()));
                } else if (type == 517) {
                    result.add(fullName, new JsonPrimitive(pb2.getByte()));
                } else if (type == 518) {
                    result.add(fullName, new JsonPrimitive(pb2.getShort()));
                } else if (type == 519) {
                    result.add(fullName, new JsonPrimitive(pb2.getInt()));
                } else if (type == 520) {
                    result.add(fullName, new JsonPrimitive(pb2.getLong()));
                } else if (type == 521) {
                    // Unsigned types widen and mask, so a stored byte 0xFF reads as 255 here but
                    // as -1 for type 517.
                    result.add(fullName, new JsonPrimitive(pb2.getByte() & 0xff));
                } else if (type == 522) {
                    result.add(fullName, new JsonPrimitive(pb2.getShort() & 0xFFFF));
                } else if (type == 523) {
                    // Masking with the long constant keeps the full 32 bits, e.g. int -1 becomes
                    // 4294967295.
                    result.add(fullName, new JsonPrimitive(pb2.getInt() & 4294967295L));
                } else if (type == 524) {
                    BigInteger big = new BigInteger(pb2.getBytes(8));
                    result.add(fullName, new JsonPrimitive(big));
                } else if (type == 10) { // 这里递归，字段如果还是Object类型，递归调用本方法
                    // Recursion runs on the value bytes alone, so nested records are read only
                    // within their parent's length.
                    result.add(fullName, decodeTlv(bytes));
                } else if (type == 11) {// 解析数组 根据数组的TYPE依次解析进入数组

                    JsonArray array = new JsonArray();
                    // The element type comes from the list field's element entry, not from the
                    // per-item tags, which the fixed-width branches read and discard.
                    int itemType = TlvTables.typeById.get(TlvTables.elementIdByName.get(fullName));
                    if (itemType == 516) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            // Strings are the one item type whose per-item length is used, here to
                            // size the read.
                            array.add(pb2.getString(pb2.getShort()));
                        }
                    } else if (itemType == 517) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            pb2.getShort();// 处理 LEN
                            array.add(pb2.getByte());
                        }
                    } else if (itemType == 518) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            pb2.getShort();// 处理 LEN
                            array.add(pb2.getShort());

                        }
                    } else if (itemType == 519) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            pb2.getShort();// 处理 LEN
                            array.add(pb2.getInt());

                        }
                    } else if (itemType == 520) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            pb2.getShort();// 处理 LEN
                            array.add(pb2.getLong());

                        }
                    } else if (itemType == 521) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            pb2.getShort();// 处理LEN
                            array.add(pb2.getByte() & 0xff);
                        }
                    } else if (itemType == 522) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            pb2.getShort();// 处理 LEN
                            array.add(pb2.getShort() & 0xFFFF);

                        }
                    } else if (itemType == 523) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            pb2.getShort();// 处理 LEN
                            array.add(pb2.getInt() & 4294967295L);

                        }
                    } else if (itemType == 524) {
                        while (pb2.hasRemaining()) {
                            pb2.getShort();// 处理TAG
                            pb2.getShort();// 处理 LEN
                            // The signum argument 1 treats the 8 bytes as an unsigned magnitude,
                            // so eight 0xFF bytes give 18446744073709551615.
                            BigInteger big = new BigInteger(1, pb2.getBytes(8));
                            array.add(new JsonPrimitive(big));
                        }
                    } else if (itemType == 10) { // 这里递归，循环解析Item
                        while (pb2.hasRemaining()) {
                            int tag1 = pb2.getShort() & 0x0fff;

                            byte[] bytes3 = pb2.getBytes(pb2.getShort());
                            // Each object item is wrapped as a one-key object named by its own
                            // tag, e.g. {name: {...}}; TlvEncoder writes such a wrapper back as
                            // tag, length and nested fields.
                            String name2 = TlvTables.nameById.get(tag1);

                            JsonElement item = decodeTlv(bytes3);
                            JsonObject itemM = new JsonObject();
                            itemM.add(name2, item);

                            array.add(itemM);

                        }
                    }

                    // An element type not handled above leaves the array empty, but the array is
                    // still added.
                    result.add(fullName, array);
                } else if (type == 12) {

                    BigInteger big = new BigInteger(pb2.getBytes(8));
                    String untimetamp = big.toString();
                    // Type 12 is returned as a decimal string rather than a JSON number.
                    result.add(fullName, new JsonPrimitive(untimetamp));
                }

                else if (type == 10) {

                    result.add(fullName, new JsonPrimitive(pb2.getRemainingString()));
                } else if (type == 14) {
                    // A bool comes back as its raw byte number, 1 or 0, not as a JSON boolean.
                    result.addProperty(fullName, pb2.getByte());
                } else if (type == 15) {
                    JsonArray array = new JsonArray();
                    while (pb2.hasRemaining()) {
                        // Type 15 yields one signed number per remaining byte, so 0xFF appears as
                        // -1.
                        array.add(pb2.getByte());
                    }
                    result.add(fullName, array);
                }

            }
        }
        // Fields whose type code no branch matches are left out of the result; a repeated name
        // keeps only its last value, since add replaces an existing member.
        return result;
    }
}
