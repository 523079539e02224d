/*
 * Checks the TLV codec both ways. `TlvEncoder` turns a JSON object into tag, length and value
 * bytes chosen by field name, and `TlvDecoder` rebuilds JSON using each tag's type.
 * `PacketEncoder` and `PacketDecoder` wrap the same bytes in a frame with a length and header
 * fields.
 */
package com.zenririo.tcsdk.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenririo.tcsdk.protocol.ProtocolPacket;
import com.zenririo.tcsdk.protocol.message.SessionRequest;
import com.zenririo.tcsdk.protocol.service.model.CodeDescription;
import com.zenririo.tcsdk.protocol.service.model.body.CallRequest;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlvCodecTest {

    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    @Test
    public void encodesEachFieldAsTagLengthValue() {
        byte[] bytes = TlvEncoder.encodeElement(json("{\"service\":{\"telno\":\"139\",\"confmbmode\":3}}"), null);
        // Each element is a two-byte tag, a two-byte big-endian length, then the value. The
        // service length of 12 is telno (4 + 3 bytes) plus confmbmode (4 + 1 byte).
        assertArrayEquals(new byte[]{
                0x02, 0x02, 0, 12,                      // service, tag 514, 12 bytes
                0x08, 0x36, 0, 3, '1', '3', '9',        // telno, tag 2102, string
                0x08, 0x5A, 0, 1, 3}, bytes);           // confmbmode, tag 2138, uint8
    }

    @Test
    public void decodesWhatItEncodesByTheFieldTypes() {
        // This covers every type path: sessionid 4000000000 exceeds an int; transid comes back as
        // a `BigInteger`; enumcode is negative; laststate is a boolean; cleardesc is an empty
        // string; there is a string array and an array of nested objects.
        JsonObject in = json("{\"trans\":{\"transid\":7,\"sessionid\":4000000000,\"userid\":\"a1\"},"
                + "\"service\":{\"rlt\":{\"enumcode\":-99,\"enumdesc\":\"失效\"},\"laststate\":true,\"cleardesc\":\"\","
                + "\"telnos\":[\"1\",\"22\"],\"members\":[{\"member\":{\"telno\":\"5\",\"confmbstate\":2,\"confmbmode\":1}}]}}");
        JsonObject out = TlvDecoder.decodeTlv(TlvEncoder.encodeElement(in, null)).getAsJsonObject();
        JsonObject trans = out.getAsJsonObject("trans");
        assertEquals(BigInteger.valueOf(7), trans.get("transid").getAsBigInteger());
        assertEquals(4000000000L, trans.get("sessionid").getAsLong());
        assertEquals("a1", trans.get("userid").getAsString());
        JsonObject service = out.getAsJsonObject("service");
        assertEquals(-99, service.getAsJsonObject("rlt").get("enumcode").getAsInt());
        assertEquals("失效", service.getAsJsonObject("rlt").get("enumdesc").getAsString());
        // A boolean is not kept as a boolean: `true` comes back as the number 1.
        assertEquals(1, service.get("laststate").getAsInt());
        // An empty string does not come back as "" but as JSON null.
        assertTrue(service.get("cleardesc").isJsonNull());
        assertEquals(json("{\"a\":[\"1\",\"22\"]}").get("a"), service.get("telnos"));
        JsonObject member = service.getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonObject("member");
        assertEquals("5", member.get("telno").getAsString());
        assertEquals(2, member.get("confmbstate").getAsInt());
    }

    @Test
    public void skipsAnUnknownTag() {
        byte[] known = TlvEncoder.encodeElement(json("{\"telno\":\"8\"}"), null);
        // An element with tag 0x0FFF, length 2 and two value bytes is put in front of a known one.
        // The decoder must step over it by its length to reach telno.
        byte[] bytes = ByteBuffer.allocate(6 + known.length).put(new byte[]{0x0F, (byte) 0xFF, 0, 2, 1, 2}).put(known).array();
        assertEquals(json("{\"telno\":\"8\"}"), TlvDecoder.decodeTlv(bytes));
    }

    @Test
    public void framesAPacketWithItsLengthAndHeader() {
        ProtocolPacket packet = new ProtocolPacket(300, 0x80010002L, new SessionRequest(5, "a138"),
                new CallRequest(7, new CodeDescription(2, "回拨"), new String[]{"139"}));
        byte[] frame = PacketEncoder.encodePacket(new JsonParser().parse(packet.toJson()));
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        // `ByteBuffer` reads big-endian. The frame's first int equals its whole length, seq is the
        // short at offset 8, and cmdid is the int at offset 16.
        assertEquals(frame.length, buffer.getInt(0));
        assertEquals(300, buffer.getShort(8));
        // The int literal 0x80010002 is negative, but it has the same 32 bits that `getInt`
        // returns, so the two are equal.
        assertEquals(0x80010002, buffer.getInt(16));

        JsonObject decoded = PacketDecoder.decodePacket(frame);
        assertEquals(300, decoded.getAsJsonObject("header").get("seq").getAsInt());
        // After decoding, cmdid is a positive long, so the same bits are read as unsigned.
        assertEquals(0x80010002L, decoded.get("cmdid").getAsLong());
        assertEquals(5, decoded.getAsJsonObject("trans").get("sessionid").getAsInt());
        JsonObject service = decoded.getAsJsonObject("service");
        assertEquals(2, service.getAsJsonObject("callmode").get("enumcode").getAsInt());
        assertEquals("139", service.getAsJsonArray("telnos").get(0).getAsString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAPacketThatIsNotAnObject() {
        // Only a JSON object can be framed; an array is refused.
        PacketEncoder.encodePacket(new JsonArray());
    }
}
