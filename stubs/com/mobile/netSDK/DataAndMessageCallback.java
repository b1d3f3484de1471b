// Stand-in for the video SDK's com.mobile.netSDK.DataAndMessageCallback (vendor jar, not served).
package com.mobile.netSDK;

/** Receives an engine's stream packets and its messages, on the engine's thread. */
public interface DataAndMessageCallback {
	void onDataCallback(int dataType, byte[] dataBuffer, int dataLength);

	void onMessageCallback(int messageType, int receiver, byte[] messageData);
}
