/*
 * Carries raw PCM bytes and a length count together as one value.
 */
package com.tutk.IOTC;

public class SendAudioInfo {
	byte[] pcmBytes;
	int length;
}
