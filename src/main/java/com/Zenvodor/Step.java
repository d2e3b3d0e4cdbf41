package com.Zenvodor;

/**
 * One step of a sequence (StepsResponse, UpdateResponse.resolveSteps). TelcoActivity acts on
 * stepType 1 (read the number from the operator URL in data1), 2 (ask for the number) and
 * 3 (ask for the code sent by SMS).
 */
public class Step {
	public short stepType;
	public String data1;

	private Step() {
	}

	public static Step fromByteBuffer(MyByteBuffer bytes) {
		Step s = new Step();
		s.stepType = bytes.readByte();
		s.data1 = bytes.readString();
		return s;
	}
}
