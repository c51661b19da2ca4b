/*
 * Realm record of one named setting and its text value. findValue looks a name up in realm and
 * returns the value as plain text. fromJson builds an unmanaged record from the JSON keys setting
 * and value. Getters go through readSetting and readValue.
 */
package app.model;

import android.content.Context;

import core.AppSession;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import net.minidev.json.JSONObject;

public class Setting extends RealmObject
{
	private String setting;
	private String value;

	/**
	 * Returns the first match's value, or an empty string when no setting has that name. The value
	 * is copied out before realm.close, since a managed object cannot be read after its realm is
	 * closed.
	 */
	public static String findValue(Context context, String name)
	{
		Realm realm = AppSession.getRealm(context);
		RealmResults<Setting> results = realm.where(Setting.class).equalTo("setting", name).findAll();

		String value = "";

		if(results.size() > 0)
		{
			Setting setting = results.first();

			value = setting.getValue();
		}

		realm.close();

		return value;
	}

	public static Setting fromJson(JSONObject json)
	{
		Setting setting = new Setting();

		setting.setSettingName(JsonValues.toText(json.get("setting")));
		setting.setSettingValue(JsonValues.toText(json.get("value")));

		return setting;
	}

	public String getSetting()
	{
		return readSetting();
	}

	public void setSetting(String setting)
	{
		this.setting = setting;
	}

	public String getValue()
	{
		return readValue();
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setSettingName(String setting)
	{
		setSetting(setting);
	}

	public void setSettingValue(String value)
	{
		setValue(value);
	}

	public String readSetting()
	{
		return setting;
	}

	public String readValue()
	{
		return value;
	}
}
