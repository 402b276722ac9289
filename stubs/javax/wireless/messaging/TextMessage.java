/*
 * Stand-in for the Wireless Messaging API (javax.wireless.messaging), which no package registry
 * serves: only the members this project calls.
 */
package javax.wireless.messaging;

/**
 * A message that carries text.
 */
public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String text);
}
