/*
 * Realm record of one named permission and its true or false value, built from a JSON object with
 * the keys permission and value. setPermissionName and setPermissionValue forward to the plain
 * setters.
 */
package app.model;

import io.realm.RealmObject;

import net.minidev.json.JSONObject;

public class Permission extends RealmObject
{
	private String permission;
	private boolean value;

	public static Permission fromJson(JSONObject json)
	{
		Permission permission = new Permission();

		permission.setPermissionName(JsonValues.toText(json.get("permission")));
		permission.setPermissionValue(JsonValues.toBoolean(json.get("value")));

		return permission;
	}

	public void setPermission(String permission)
	{
		this.permission = permission;
	}

	public void setValue(boolean value)
	{
		this.value = value;
	}

	public void setPermissionName(String permission)
	{
		setPermission(permission);
	}

	public void setPermissionValue(boolean value)
	{
		setValue(value);
	}

	/**
	 * A new record reads false until a value is set.
	 */
	public boolean isValue()
	{
		return value;
	}

	public String getPermission()
	{
		return permission;
	}
}
