/*
 * Stand-in for the phone network's SMS service. MicroEmulator opens a "sms://..." URL through the
 * class org.microemu.cldc.<scheme>.Connection; this one returns a MessageConnection whose send
 * writes the recipient and the text to standard output instead of sending a message.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	private static final String SCHEME = "sms://";

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	/** Every message is a text message, addressed as the connection is. */
	public Message newMessage(String type) {
		return new Text(address);
	}

	public void send(Message message) throws IOException {
		Text text = (Text) message;
		System.out.println("SMS to " + number(text.address) + ": " + text.payload);
		System.out.flush();
	}

	public void close() {
	}

	/** The number in "sms://<number>:<port>", without the scheme and the port. */
	private static String number(String url) {
		String rest = url.substring(SCHEME.length());
		int port = rest.indexOf(':');
		return port < 0 ? rest : rest.substring(0, port);
	}

	private static final class Text implements TextMessage {

		private String address;

		private String payload;

		Text(String address) {
			this.address = address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			payload = text;
		}
	}
}
