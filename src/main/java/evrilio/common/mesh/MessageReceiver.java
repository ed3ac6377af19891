/*
 * Single-method callback that receives a text message.
 */
package evrilio.common.mesh;

@FunctionalInterface
public interface MessageReceiver {
    void postMessage(String message);
}
