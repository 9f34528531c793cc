// Stand-in for the maker's platform, which this project can't have: the message queue, kept in
// the eap_message table; the sending itself belongs to the host.
package com.brivovia.framework.message;

import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.MessageModel;

public class MessageUtil {
	/** Keeps a copy of the message as it is now. */
	public static void addMessageQueue(MessageModel msg) {
		try {
			new DatabaseBo().insert(msg, "EAP_MESSAGE");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
