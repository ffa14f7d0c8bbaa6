/*
 * Public mutable settings with starting values, read and written directly; Speed is the only one
 * held as a string.
 */
package com.bb.model;

public class Cfg {
	public int isInit = 0;

	public int Speaker = 0;
	public String Speed = "50";
	public boolean isRandom = true; // 随机播放学识
	public String voiceType = "source";

	public int voicetime = 0;
	public float tempoChange = 1;

	public float pitch = 1;
	public float rate = 1;

}
