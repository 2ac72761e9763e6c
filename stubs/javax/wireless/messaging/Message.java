/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: only the members
 * that SmsSendTask calls.
 */
package javax.wireless.messaging;

public interface Message {

	/** Sets the destination, as a URL such as "sms://+15551234:0". */
	void setAddress(String address);
}
