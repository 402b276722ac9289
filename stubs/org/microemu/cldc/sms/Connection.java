/*
 * Stand-in for the SMS radio, which MicroEmulator does not have. Its Connector opens the scheme
 * "sms" by loading this class and calling openConnection. It is an in-process loopback network:
 * "sms://:PORT" listens on PORT, and a text sent to "sms://NUMBER:PORT" reaches that listener with
 * the address "sms://+5550000:PORT". A text to a port nobody listens on, or to no port, is sent
 * to nobody. A text to an address with no number ("sms://" or "sms://:PORT") is refused with an
 * IllegalArgumentException, as a phone refuses it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    /**
     * The number every text of this process is sent from.
     */
    private static final String SENDER = "+5550000";

    /**
     * Waiting messages (a Vector) by listened port; the lock of the whole network.
     */
    private static final Hashtable inboxes = new Hashtable();

    private String address;

    private String port;

    private Vector inbox;

    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (name.startsWith("sms://:")) {
            port = portOf(name);
            synchronized (inboxes) {
                if (inboxes.containsKey(port)) {
                    throw new IOException("Port in use: " + port);
                }
                inbox = new Vector();
                inboxes.put(port, inbox);
            }
        } else {
            address = name;
        }
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        return new Text(address, null);
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("Closed");
        }
        String to = message.getAddress();
        // Payload length is never checked in this stub, unlike the Wireless Messaging API, which
        // throws IllegalArgumentException for a text too long for the protocol.
        if (to == null || !(message instanceof TextMessage) || to.length() <= 6 || to.charAt(6) == ':') {
            throw new IllegalArgumentException("No address, no number or not a text");
        }
        String toPort = portOf(to);
        synchronized (inboxes) {
            Vector box = toPort == null ? null : (Vector) inboxes.get(toPort);
            if (box != null) {
                box.addElement(new Text("sms://" + SENDER + ":" + toPort,
                        ((TextMessage) message).getPayloadText()));
                inboxes.notifyAll();
            }
        }
    }

    public Message receive() throws IOException {
        if (inbox == null) {
            throw new IOException("Not a receiving connection");
        }
        synchronized (inboxes) {
            try {
                while (!closed && inbox.isEmpty()) {
                    inboxes.wait();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException(e.getMessage());
            }
            if (closed) {
                throw new InterruptedIOException("Closed");
            }
            Message message = (Message) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return message;
        }
    }

    public void close() {
        synchronized (inboxes) {
            closed = true;
            if (inbox != null && inboxes.get(port) == inbox) {
                inboxes.remove(port);
            }
            inboxes.notifyAll();
        }
    }

    /**
     * The port of "sms://NUMBER:PORT", or null when it has none.
     */
    private static String portOf(String url) {
        int i = url.indexOf(':', 6);
        return i < 0 ? null : url.substring(i + 1);
    }

    /**
     * A text message.
     */
    private static final class Text implements TextMessage {

        private String address;

        private String text;

        Text(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
