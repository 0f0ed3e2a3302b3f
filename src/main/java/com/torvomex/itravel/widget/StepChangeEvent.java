/*
 * Immutable value for one route-step change; the one-argument constructor stamps the current time
 * and uses action 0, a direct choice.
 */
package com.torvomex.itravel.widget;

/**
 * 路线步骤改变事件：action为-1(上一步)、1(下一步)或0(直接选定)，stepIndex为新的步骤位置(-1为路线概览)
 */
public class StepChangeEvent {

	private int action;// 事件
	private long eventTime;// 事件生成时间
	private int stepIndex;// 当前步骤

	public StepChangeEvent(int stepIndex) {
		this(0, System.currentTimeMillis(), stepIndex);
	}

	public StepChangeEvent(int action, long eventTime, int stepIndex) {
		this.action = action;
		this.eventTime = eventTime;
		this.stepIndex = stepIndex;
	}

	public int getAction() {
		return action;
	}

	public long getEventTime() {
		return eventTime;
	}

	public int getStepIndex() {
		return stepIndex;
	}
}
