/*
 * Read-only Realm record of a named category and its list of treatments.
 */
package app.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class TreatmentCategory extends RealmObject
{
	private String id;
	private String name;

	/**
	 * Kept separately from each treatment's category link.
	 */
	private RealmList<Treatment> treatments;

	public String getId()
	{
		return id;
	}

	public RealmList<Treatment> getTreatments()
	{
		return treatments;
	}

	public String getName()
	{
		return name;
	}
}
