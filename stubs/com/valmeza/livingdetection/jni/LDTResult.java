// Stand-in for the liveness vendor's native result holder (com.valmeza.livingdetection.jni.LDTResult).
package com.valmeza.livingdetection.jni;

/** process 100 means success; msg says why not; data carries the payload (config or verifyMsg). */
public class LDTResult {
	public int process;
	public String msg;
	public String data;

	public LDTResult(int process, String msg, String data) {
		this.process = process;
		this.msg = msg;
		this.data = data;
	}
}
