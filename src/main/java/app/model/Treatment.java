/*
 * Read-only Realm record of a treatment with its code, name, description, price and category.
 */
package app.model;

import io.realm.RealmObject;

public class Treatment extends RealmObject
{
	private String id;
	private String code;
	private String name;
	private String description;
	private double price;

	/**
	 * The category's own treatments list is a separate field, and nothing here keeps the two in
	 * step.
	 */
	private TreatmentCategory category;

	public String getName()
	{
		return name;
	}

	public String getCode()
	{
		return code;
	}

	public String getId()
	{
		return id;
	}

	public double getPrice()
	{
		return price;
	}

	public TreatmentCategory getCategory()
	{
		return category;
	}

	public String getDescription()
	{
		return description;
	}
}
