/*
 * An empty subclass of TransferInfo that adds no fields or behavior.
 */
package com.zenririo.tcsdk.protocol.message;

import com.zenririo.tcsdk.protocol.base.TransferInfo;

public class SessionReply extends TransferInfo {

}
