/*
 * Stand-in for the Wireless Messaging API (javax.wireless.messaging), which no package registry
 * serves: only the members this project calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A connection that sends messages ("sms://NUMBER:PORT") or receives them ("sms://:PORT").
 */
public interface MessageConnection extends Connection {

    /**
     * The type of a text message, for newMessage.
     */
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;

    /**
     * Waits for the next message of a receiving connection.
     */
    Message receive() throws IOException;
}
