/*
 * Holds one log entry: type, origin, message, start and end dates and a record id. Fluent setters
 * return the same instance, so calls can be chained. Timing steps collected with addTimingStep are
 * appended to the message text. The duration runs from startDate to endDate, and when no end date
 * is set the current time is used.
 */
package br.com.elnonix.t2.log;

import java.util.Date;

public class LogMessage {

	private String type;
	private String origin;
	private String message;
	private Date startDate;
	private Date endDate;
	private Object recordId;
	private long time;

	/**
	 * Time of the last timing step, in epoch milliseconds. It starts at the creation time.
	 */
	private long lastStepTime;
	private StringBuilder steps;

	public LogMessage() {
		setStartDate(new Date());
		lastStepTime = getStartDate().getTime();

	}

	/**
	 * use {@link LogMessage#LogMessage()} no lugar.
	 */
	@Deprecated
	public LogMessage(String type, String origem, String description, long hour, long time) {
		this();
		this.type = type;
		this.origin = origem;
		this.message = description;
		this.time = time;
		// hour replaces the start time as the reference for the first timing step.
		this.lastStepTime = hour;
	}

	/**
	 * use {@link LogMessage#LogMessage()} no lugar.
	 */
	@Deprecated
	public LogMessage(String type, String origem, String description) {
		this(type, origem, description, System.currentTimeMillis(), 0);
	}

	@Override
	public String toString() {
		long time = getEndDate().getTime() - getStartDate().getTime();
		// The duration is shown only when positive. For example, a start of 1000 and an end of
		// 1250 append " (250ms)".
		return getType() + ": " + getOrigin() + ": " + getMessage() + (time > 0 ? " (" + time + "ms)" : "");
	}

	public void addTimingStep(String message) {
		if (steps == null) {
			steps = new StringBuilder();
		}
		long t = System.currentTimeMillis();
		// Records the milliseconds since the previous step. If lastStepTime is 1000 and the call comes at
		// 1040, this appends "load(40ms); " and moves lastStepTime to 1040.
		steps.append(message + "(" + (t - lastStepTime) + "ms); ");
		lastStepTime = t;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public LogMessage type(String type) {
		setType(type);
		return this;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(Object origem) {
		// Any other object is recorded by its class's canonical name. A null origem throws
		// NullPointerException.
		if (origem instanceof String) {
			this.origin = (String) origem;
		} else {
			this.origin = origem.getClass().getCanonicalName();
		}
	}

	public LogMessage origin(Object origem) {
		setOrigin(origem);
		return this;
	}

	public String getMessage() {
		// Steps go on a new line in brackets, for example "saved\n[load(40ms); ]".
		return message + (steps == null ? "" : "\n[" + steps + "]");
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public LogMessage message(String message) {
		setMessage(message);
		return this;
	}

	public LogMessage message(Object message) {
		// Accepts any object through its toString. Logger passes a StringBuilder here.
		return message(message.toString());
	}

	public long getDuration() {
		return getEndDate().getTime() - getStartDate().getTime();
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		// Until an end date is set, the end is always "now", so the duration keeps growing.
		if (endDate == null) {
			return new Date();
		} else {
			return endDate;
		}
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public LogMessage endDate(Date endDate) {
		setEndDate(endDate);
		return this;
	}

	public LogMessage startDate(Date startDate) {
		setStartDate(startDate);
		return this;
	}

	public Object getRecordId() {
		return recordId;
	}

	public void setRecordId(Object recordId) {
		this.recordId = recordId;
	}

	public LogMessage recordId(Object recordId) {
		setRecordId(recordId);
		return this;
	}

}
