/*
 * Read-only Realm record of one transaction, linking a guest, event, booking, treatment, rate and
 * payment. The static removeForTransaction is the only method here that changes stored data.
 */
package app.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.RealmField;

public class Transaction extends RealmObject
{
	private String transactionId;
	private String guestId;
	/**
	 * Stored in the column eventID.
	 */
	@RealmField("eventID")
	private String eventId;
	private String note;
	private String reference;

	private double amount;

	private Treatment treatment;

	private String staffId;
	private String currency;

	private Guest guest;
	private Booking bookingRef;

	private Event sync;
	private Rate rate;
	private Payment booking;

	/**
	 * Deletes every Payment whose transactionID column equals the transaction's reference, not its
	 * transactionId field. It must run inside a write transaction. When nothing matches, nothing
	 * is deleted.
	 */
	public static void removeForTransaction(Realm realm, Transaction transaction)
	{
		RealmResults<Payment> payments = realm.where(Payment.class).equalTo("transactionID", transaction.getReference()).findAll();

		payments.deleteAllFromRealm();
	}

	public Payment getBooking()
	{
		return booking;
	}

	public String getNote()
	{
		return note;
	}

	public String getReference()
	{
		return getReferenceField();
	}

	public String getCurrency()
	{
		return currency;
	}

	public Guest getGuest()
	{
		return guest;
	}

	public Treatment getTreatment()
	{
		return treatment;
	}

	public Booking getBookingRef()
	{
		return bookingRef;
	}

	public String getStaffId()
	{
		return staffId;
	}

	public Rate getRate()
	{
		return rate;
	}

	public String getReferenceField()
	{
		return reference;
	}

	public String getEventId()
	{
		return eventId;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public String getGuestId()
	{
		return guestId;
	}

	public double getAmount()
	{
		return amount;
	}

	public Event getSync()
	{
		return sync;
	}
}
