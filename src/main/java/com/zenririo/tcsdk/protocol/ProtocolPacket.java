/*
 * Builds one outgoing protocol message from five parts: a PacketHeader, a TransferInfo, a command
 * id, a TransDescriptor and a ServiceDescriptor. It turns the whole object into JSON with Gson.
 * Each constructor fills the header with a TypedMessage and the transfer part with a SessionReply,
 * and may build a SessionRequest from userid and enpwd or a default ProtocolBase service. Setters
 * can replace any part afterwards. Decoding is not supported.
 */
package com.zenririo.tcsdk.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zenririo.tcsdk.protocol.base.JsonMessage;
import com.zenririo.tcsdk.protocol.base.PacketHeader;
import com.zenririo.tcsdk.protocol.base.ServiceDescriptor;
import com.zenririo.tcsdk.protocol.base.TransDescriptor;
import com.zenririo.tcsdk.protocol.base.TransferInfo;
import com.zenririo.tcsdk.protocol.message.ProtocolBase;
import com.zenririo.tcsdk.protocol.message.SessionReply;
import com.zenririo.tcsdk.protocol.message.SessionRequest;
import com.zenririo.tcsdk.protocol.message.TypedMessage;

public class ProtocolPacket extends JsonMessage {

	private PacketHeader header = null;
	private TransferInfo transfer = null;
	private long cmdid = 0L;
	private TransDescriptor trans = null;
	private ServiceDescriptor service = null;

	public ProtocolPacket() {
		super();
	}

	/**
	 * @param seq
	 *            报文序列号
	 */
	public ProtocolPacket(int seq, long cmdid, long userid, String enpwd) {
		// Delegates to the four-argument constructor, so the header gets seq and the service is a
		// new ProtocolBase.
		this(seq, cmdid, new SessionRequest(userid, enpwd),
				new ProtocolBase());
	}

	/**
	 * @param seq
	 *            报文序列号
	 */
	public ProtocolPacket(int seq, long cmdid, long userid, String enpwd,
			ServiceDescriptor service) {
		this(seq, cmdid, new SessionRequest(userid, enpwd), service);
	}

	/**
	 * @param seq
	 *            报文序列号
	 */
	public ProtocolPacket(int seq, long cmdid, TransDescriptor trans,
			ServiceDescriptor service) {
		// The header and transfer parts are always built fresh here, and only trans and service
		// come from the caller.
		this.header = new TypedMessage(seq);
		this.transfer = new SessionReply();
		this.cmdid = cmdid;
		this.trans = trans;
		this.service = service;
	}

	public ProtocolPacket(long cmdid, long userid, String enpwd) {
		// The same as the seq variants, but through the three-argument constructor, which fixes
		// the header sequence at 0.
		this(cmdid, new SessionRequest(userid, enpwd), new ProtocolBase());
	}

	public ProtocolPacket(long cmdid, TransDescriptor trans,
			ServiceDescriptor service) {
		// The sequence is 0 here; call setHeader(int) afterwards to give this packet a real one.
		this.header = new TypedMessage(0);
		this.transfer = new SessionReply();
		this.cmdid = cmdid;
		this.trans = trans;
		this.service = service;
	}

	/*
	 * 这个函数不实现
	 */
	@Override
	public void fromJson(JsonElement je) {
		throw new UnsupportedOperationException();
	}

	public void setCmdid(long cmdid) {
		this.cmdid = cmdid;
	}

	public void setHeader() {
		// Replaces any current header with a new TypedMessage whose sequence is 0.
		this.header = new TypedMessage(0);
	}

	public void setHeader(int seq) {
		this.header = new TypedMessage(seq);
	}

	public void setHeader(PacketHeader header) {
		this.header = header;
	}

	public void setService() {
		this.service = new ProtocolBase();
	}

	public void setService(ServiceDescriptor service) {
		this.service = service;
	}
	public void setTrans(long userid, String enpwd) {
		this.trans = new SessionRequest(userid, enpwd);
	}

	public void setTrans(TransDescriptor trans) {
		this.trans = trans;
	}

	public void setTransfer() {
		this.transfer = new SessionReply();
	}

	public void setTransfer(TransferInfo transfer) {
		this.transfer = transfer;
	}

	@Override
	public String toJson() {
		Gson gson = new Gson();
		// Gson walks the fields reflectively, including private and nested ones, so the parts' own
		// toJson overrides are never called; any part left null is omitted from the output.
		return gson.toJson(this);
	}
}
