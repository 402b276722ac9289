package unnamed;

import javax.wireless.messaging.TextMessage;

/**
 * The type Message listener: told what a {@link MessageReceiver} gets.
 */
public interface MessageListener {

    /**
     * A text arrived.
     *
     * @param m the text message
     */
    void onMessage(TextMessage m);

    /**
     * Listening failed and stopped.
     *
     * @param e the error
     */
    void onError(Exception e);

    /**
     * The receiver listens on its port.
     */
    void onReady();
}
