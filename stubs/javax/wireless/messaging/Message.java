/*
 * Stand-in for the Wireless Messaging API (javax.wireless.messaging), which no package registry
 * serves: only the members this project calls.
 */
package javax.wireless.messaging;

/**
 * A message with the address it comes from or goes to, e.g. "sms://+5550000:4563".
 */
public interface Message {

    String getAddress();

    void setAddress(String address);
}
