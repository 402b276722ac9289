package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The type Message receiver: listens for texts on an SMS port in a thread of its own.
 */
public final class MessageReceiver implements Runnable {

    private final int port;

    private final boolean multiple;

    private MessageListener listener;

    /**
     * Instantiates a new Message receiver that keeps listening.
     *
     * @param port the port
     */
    public MessageReceiver(int port) {
        this(port, true);
    }

    /**
     * Instantiates a new Message receiver.
     *
     * @param port     the port
     * @param multiple false to stop after the first message
     */
    public MessageReceiver(int port, boolean multiple) {
        this.port = port;
        this.multiple = multiple;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening.
     */
    public void start() {
        // setListener must come first; run calls the listener without a null check.
        new Thread(this).start();
    }

    public void run() {
        MessageConnection connection = null;
        try {
            // An sms address with no host opens a connection that listens on the port.
            connection = (MessageConnection) Connector.open("sms://:" + port);
            // onReady comes after the open succeeds and before the first receive.
            listener.onReady();
            do {
                // receive blocks this thread until a message comes.
                Message message = connection.receive();
                if (message instanceof TextMessage) {
                    listener.onMessage((TextMessage) message);
                }
            } while (multiple);
        } catch (Exception e) {
            // Any exception, one thrown by the listener included, ends listening for good.
            listener.onError(e);
        } finally {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
    }
}
