/*
 * Realm record of an event's turnout figures, keyed by the eventID column. fromJson creates a
 * record for one event and applyJson copies peaktime and turnout into it. applyJson can also
 * refresh an existing record. The value, average, total, spread and max fields are only read in
 * this class, so they hold whatever realm has stored.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import net.minidev.json.JSONObject;

public class PeakTurnout extends RealmObject
{
	@RealmField("eventID")
	private String eventId;
	private double turnout;
	private String peakTime;

	/**
	 * Read by getters only; nothing in this class writes these.
	 */
	private double turnoutValue;
	private double turnoutAverage;
	private double turnoutTotal;
	private double turnoutSpread;

	private double peakValue;
	private double peakAverage;
	private double peakTotal;
	private double peakSpread;
	private double peakMax;

	public static PeakTurnout fromJson(JSONObject json, String eventId)
	{
		PeakTurnout turnout = new PeakTurnout();

		turnout.setEventId(eventId);

		applyJson(turnout, json);

		return turnout;
	}

	public static void applyJson(PeakTurnout turnout, JSONObject json)
	{
		// A null record is skipped silently, before the JSON is read.
		if(turnout == null)
			return;

		turnout.setPeakTime(JsonValues.toText(json.get("peaktime")));
		turnout.setTurnout(JsonValues.toDouble(json.get("turnout")));
	}

	public double getPeakSpread()
	{
		return peakSpread;
	}

	public String getPeakTime()
	{
		return peakTime;
	}

	public void setEventId(String eventId)
	{
		setEventIdField(eventId);
	}

	public void setPeakTime(String peakTime)
	{
		setPeakTimeField(peakTime);
	}

	public void setTurnout(double turnout)
	{
		setTurnoutField(turnout);
	}

	public double getPeakValue()
	{
		return peakValue;
	}

	public double getTurnoutValue()
	{
		return turnoutValue;
	}

	public double getPeakAverage()
	{
		return peakAverage;
	}

	public double getTurnoutAverage()
	{
		return turnoutAverage;
	}

	public double getTurnout()
	{
		return turnout;
	}

	public double getPeakTotal()
	{
		return peakTotal;
	}

	public double getTurnoutTotal()
	{
		return turnoutTotal;
	}

	public double getTurnoutSpread()
	{
		return turnoutSpread;
	}

	public double getPeakMax()
	{
		return peakMax;
	}

	public void setEventIdField(String eventId)
	{
		this.eventId = eventId;
	}

	public void setPeakTimeField(String peakTime)
	{
		this.peakTime = peakTime;
	}

	public void setTurnoutField(double turnout)
	{
		this.turnout = turnout;
	}

	public String getEventId()
	{
		return eventId;
	}
}
