/*
 * Realm record of a staff member's profile and login token, plus settings and permissions when
 * fully loaded. fromJson fills it from server JSON and builds fresh Setting and Permission lists
 * from the Settings and Permissions arrays only when full is true. fromSummaryJson keeps just an
 * id and a display name. currencySymbol reads the Currency setting through Setting.findValue. Most
 * public accessors forward to Field methods, while staffId and staffName are read and written
 * directly.
 */
package app.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.RealmField;

import java.util.AbstractCollection;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Staff extends RealmObject
{
	private String id;
	private String name;
	private String forename;
	private String surname;
	private String email;

	private String fbId;
	private String twitterId;
	private String venueId;
	private String teamId;

	/**
	 * Stored in the column staffID, which findByStaffId queries.
	 */
	@RealmField("staffID")
	private String staffId;
	private String staffName;
	private String clientId;
	private String clientName;
	private String token;
	private String tokenExpiry;

	/**
	 * Has a getter but is never set in this class, so records built here read false.
	 */
	private boolean admin;
	private double userLevel;
	private RealmList<Setting> settings;
	private RealmList<Permission> permissions;

	/**
	 * Maps the Currency setting, compared in lower case, to a symbol: GBP, gbp and Gbp all give £,
	 * eur gives € and usd gives $. Any other value, including the empty string returned when the
	 * setting is missing, gives ?.
	 */
	public static String currencySymbol(Context context)
	{
		String value = Setting.findValue(context, "Currency").toLowerCase();

		if(value.equals("gbp"))
			return "£";
		else if(value.equals("eur"))
			return "€";
		else if(value.equals("usd"))
			return "$";


		return "?";
	}

	/**
	 * Returns the first staff with that staffID, or null when none is stored.
	 */
	public static Staff findByStaffId(Realm realm, String staffId)
	{
		return realm.where(Staff.class).equalTo("staffID", staffId).findFirst();
	}

	/**
	 * Builds an unmanaged staff; nothing is written to realm here. With full false the settings
	 * and permissions lists stay unset, so callers must not iterate them.
	 */
	public static Staff fromJson(Context context, JSONObject json, boolean full)
	{
		Staff staff = new Staff();

		staff.setId(JsonValues.toText(json.get("id")));
		staff.setClientId(JsonValues.toText(json.get("client_id")));
		staff.setClientName(JsonValues.toText(json.get("client_name")));
		staff.setName(JsonValues.toText(json.get("Name")));
		staff.setForename(JsonValues.toText(json.get("Forename")));
		staff.setSurname(JsonValues.toText(json.get("Surname")));
		staff.setEmail(JsonValues.toText(json.get("Email")));
		staff.setFbId(JsonValues.toText(json.get("FBID")));
		staff.setTwitterId(JsonValues.toText(json.get("TwitterID")));
		staff.setStaffName(JsonValues.toText(json.get("j.doe")));
		staff.setUserLevel(JsonValues.toDouble(json.get("UserLevel")));
		staff.setVenueId(JsonValues.toText(json.get("VenueID")));
		staff.setTeamId(JsonValues.toText(json.get("TeamID")));
		staff.setStaffId(JsonValues.toText(json.get("StaffID")));
		staff.setToken(JsonValues.toText(json.get("token")));
		staff.setTokenExpiry(JsonValues.toText(json.get("token_expiry")));

		// When full is true both arrays must be present, because the loops cast and iterate them
		// without a null check.
		if(full)
		{
			AbstractCollection settings = (JSONArray) json.get("Settings");

			// Fresh lists replace any earlier ones, so only this JSON's entries are kept.
			staff.setSettings(new RealmList<Setting>());
			staff.setPermissions(new RealmList<Permission>());

			for(JSONObject settingJson : (AbstractCollection<JSONObject>) settings)
			{
				Setting setting = Setting.fromJson(settingJson);

				staff.getSettings().add(setting);
			}

			// The settings variable is reused to hold the Permissions array.
			settings = (JSONArray) json.get("Permissions");

			for(JSONObject permissionJson : (AbstractCollection<JSONObject>) settings)
			{
				Permission permission = Permission.fromJson(permissionJson);

				staff.getPermissions().add(permission);
			}
		}

		return staff;
	}

	/**
	 * Keeps only the id and a clientName built from the f value, a space, then the s value. All
	 * other fields stay unset.
	 */
	public static Staff fromSummaryJson(JSONObject json)
	{
		Staff staff = new Staff();

		staff.setId(JsonValues.toText(json.get("id")));
		staff.setClientName(JsonValues.toText(json.get("f") + " " + json.get("s")));

		return staff;
	}

	public void setClientName(String clientName)
	{
		setClientNameField(clientName);
	}

	public void setPermissions(RealmList<Permission> permissions)
	{
		setPermissionsField(permissions);
	}

	public void setSettings(RealmList<Setting> settings)
	{
		setSettingsField(settings);
	}

	public void setId(String id)
	{
		setIdField(id);
	}

	public void setForename(String forename)
	{
		setForenameField(forename);
	}

	public void setVenueId(String venueId)
	{
		setVenueIdField(venueId);
	}

	public void setFbId(String fbId)
	{
		setFbIdField(fbId);
	}

	public void setUserLevel(double userLevel)
	{
		setUserLevelField(userLevel);
	}

	public void setTwitterId(String twitterId)
	{
		setTwitterIdField(twitterId);
	}

	public String getClientId()
	{
		return getClientIdField();
	}

	public String getTeamId()
	{
		return getTeamIdField();
	}

	public String getSurname()
	{
		return getSurnameField();
	}

	public String getName()
	{
		return getNameField();
	}

	/** Shown under the dashboard's greeting: the client the staff works for. */
	public String getSubtitle()
	{
		return getClientName();
	}

	/** Shown under "Scanner Mode": the login of the scanner, "client/staff". */
	public String getScannerSubtitle()
	{
		return getClientName() + "/" + getStaffName();
	}

	public String getToken()
	{
		return getTokenField();
	}

	/**
	 * Reads the field directly, unlike most getters here.
	 */
	public String getStaffId()
	{
		return staffId;
	}

	public void setClientId(String clientId)
	{
		setClientIdField(clientId);
	}

	public void setTeamId(String teamId)
	{
		setTeamIdField(teamId);
	}

	public String getTokenExpiry()
	{
		return getTokenExpiryField();
	}

	public String getClientName()
	{
		return getClientNameField();
	}

	public void setSurname(String surname)
	{
		setSurnameField(surname);
	}

	public void setEmail(String email)
	{
		setEmailField(email);
	}

	public void setName(String name)
	{
		setNameField(name);
	}

	public void setToken(String token)
	{
		setTokenField(token);
	}

	public void setStaffId(String staffId)
	{
		this.staffId = staffId;
	}

	public RealmList<Permission> getPermissions()
	{
		return getPermissionsField();
	}

	public RealmList<Setting> getSettings()
	{
		return getSettingsField();
	}

	public String getId()
	{
		return getIdField();
	}

	public double getUserLevel()
	{
		return getUserLevelField();
	}

	public String getStaffName()
	{
		return staffName;
	}

	public void setStaffName(String staffName)
	{
		this.staffName = staffName;
	}

	public void setTokenExpiry(String tokenExpiry)
	{
		setTokenExpiryField(tokenExpiry);
	}

	public String getIdField()
	{
		return id;
	}

	public void setIdField(String id)
	{
		this.id = id;
	}

	public RealmList<Setting> getSettingsField()
	{
		return settings;
	}

	public void setSettingsField(RealmList<Setting> settings)
	{
		this.settings = settings;
	}

	public RealmList<Permission> getPermissionsField()
	{
		return permissions;
	}

	public String getForenameField()
	{
		return forename;
	}

	public void setForenameField(String forename)
	{
		this.forename = forename;
	}

	public String getEmailField()
	{
		return email;
	}

	public void setEmailField(String email)
	{
		this.email = email;
	}

	public void setPermissionsField(RealmList<Permission> permissions)
	{
		this.permissions = permissions;
	}

	public boolean isAdmin()
	{
		return admin;
	}

	public String getFbIdField()
	{
		return fbId;
	}

	public void setFbIdField(String fbId)
	{
		this.fbId = fbId;
	}

	public String getTwitterIdField()
	{
		return twitterId;
	}

	public void setTwitterIdField(String twitterId)
	{
		this.twitterId = twitterId;
	}

	public String getTokenField()
	{
		return token;
	}

	public void setTokenField(String token)
	{
		this.token = token;
	}

	public String getTokenExpiryField()
	{
		return tokenExpiry;
	}

	public void setTokenExpiryField(String tokenExpiry)
	{
		this.tokenExpiry = tokenExpiry;
	}

	public double getUserLevelField()
	{
		return userLevel;
	}

	public void setUserLevelField(double userLevel)
	{
		this.userLevel = userLevel;
	}

	public String getNameField()
	{
		return name;
	}

	public void setNameField(String name)
	{
		this.name = name;
	}

	public String getSurnameField()
	{
		return surname;
	}

	public void setSurnameField(String surname)
	{
		this.surname = surname;
	}

	public String getVenueIdField()
	{
		return venueId;
	}

	public void setVenueIdField(String venueId)
	{
		this.venueId = venueId;
	}

	public String getTeamIdField()
	{
		return teamId;
	}

	public void setTeamIdField(String teamId)
	{
		this.teamId = teamId;
	}

	public String getClientIdField()
	{
		return clientId;
	}

	public void setClientIdField(String clientId)
	{
		this.clientId = clientId;
	}

	public String getClientNameField()
	{
		return clientName;
	}

	public void setClientNameField(String clientName)
	{
		this.clientName = clientName;
	}
}
