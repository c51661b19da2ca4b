/*
 * Read-only Realm record of a rate with code, label, description and numeric value; it exposes
 * getters only.
 */
package app.model;

import io.realm.RealmObject;

public class Rate extends RealmObject
{
	private String code;
	private String label;
	private String description;
	private double rate;

	public double getRate()
	{
		return rate;
	}

	public String getCode()
	{
		return code;
	}

	public String getLabel()
	{
		return label;
	}

	public String getDescription()
	{
		return description;
	}
}
