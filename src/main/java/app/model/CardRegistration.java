/*
 * Builds a plain, unmanaged card registration from server JSON and, along the way, saves the
 * embedded guest to Realm. The registration keeps only the guest's id, alongside the card number,
 * card code, signup time and signup staff id.
 */
package app.model;

import android.content.Context;

import app.api.AppInitializer;
import core.AppSession;

import io.realm.Realm;

import java.util.Date;

import net.minidev.json.JSONObject;

public class CardRegistration
{
	private String guestId;
	private String staffId;
	private String cardCode;
	private String cardNumber;
	private Date signupTime;

	public static CardRegistration fromJson(Context context, JSONObject json)
	{
		CardRegistration registration = new CardRegistration();

		registration.setCardNumber(JsonValues.toText(json.get("id")));

		// The guest is stamped with the current date as its last-seen time.
		Guest guest = Guest.fromJson((JSONObject) json.get("Guest"), AppInitializer.currentDate());

		registration.setGuestId(guest.getGuestId());
		registration.setCardCode(JsonValues.toText(json.get("card_code")));
		registration.setSignupTime(JsonValues.parseDate((String) json.get("signup_time")));
		registration.setStaffId(JsonValues.toText(json.get("signup_staff_id")));

		// The guest is inserted or updated in its own transaction, then the realm obtained here is
		// closed. No transaction may already be open on it.
		Realm realm = AppSession.getRealm(context);

		realm.beginTransaction();
		realm.copyToRealmOrUpdate(guest);
		realm.commitTransaction();
		realm.close();

		return registration;
	}

	public String getGuestId()
	{
		return guestId;
	}

	public String getCardCode()
	{
		return cardCode;
	}

	public void setStaffId(String staffId)
	{
		this.staffId = staffId;
	}

	public void setGuestId(String guestId)
	{
		this.guestId = guestId;
	}

	public void setCardCode(String cardCode)
	{
		this.cardCode = cardCode;
	}

	public void setSignupTime(Date signupTime)
	{
		this.signupTime = signupTime;
	}

	public void setCardNumber(String cardNumber)
	{
		this.cardNumber = cardNumber;
	}
}
