/*
 * Stores one guest's list entry for an event in Realm, together with its admissions, and works out
 * how much of the booked amount is still open. Two factories build unmanaged bookings from server
 * JSON: one takes the full event form and one takes a compact guest form. Each factory fills the
 * admission list and then calls updateBalance, so the stored outstanding and spent totals match
 * the admissions. Static helpers query or delete by stored column names, which the RealmField
 * annotations keep apart from the Java field names. markSynced and needsSync share the event's
 * gate-open time: markSynced stamps it with the current date, and needsSync reports whether it is
 * missing or more than thirty minutes old.
 */
package app.model;

import android.content.Context;

import app.api.AppInitializer;
import core.AppSession;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.RealmField;

import java.util.AbstractCollection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Booking extends RealmObject
{
	public double amount;
	public boolean synced;
	public boolean unsyncedUndo;
	/** Whether the server holds this booking and its admissions; a booking made on the door does not. */
	public boolean entryKnown;

	/**
	 * Stored in the column listEntryID. Queries such as findByListEntryId must use that column
	 * name, not listId.
	 */
	@RealmField("listEntryID")
	private String listId;
	/**
	 * Stored in the column eventID, which touchEvent filters on.
	 */
	@RealmField("eventID")
	private String eventId;
	private String eventTierId;
	/**
	 * Stored as guestID. The staff id below is stored as staffID.
	 */
	@RealmField("guestID")
	private String guestId;
	@RealmField("staffID")
	private String staffId;
	private String treatment;
	private String notes;
	private boolean checkedIn;
	private boolean noBooked;
	private boolean flagged;
	private double totalPrice;
	/**
	 * Stored as noAdmitted. Holds the sum of admission totals written by updateBalance.
	 */
	@RealmField("noAdmitted")
	private double spentTotal;
	/**
	 * Stored as noUnchecked. Holds the booked amount less the admission totals, also written by
	 * updateBalance.
	 */
	@RealmField("noUnchecked")
	private double outstanding;
	private Date timeAdded;
	/**
	 * Stored as guestName. Both factories fill it from Guest.getGuestDisplayName.
	 */
	@RealmField("guestName")
	private String guestLabel;
	/**
	 * Date of the load that produced this booking. touchEvent deletes bookings whose value is at
	 * or before a given time.
	 */
	private Date lastSeen;
	/**
	 * fromEventJson fills this with the guest's external id.
	 */
	private String lastUpdated;
	private Guest guest;
	private Staff staff;
	private RealmList<Admission> admissions;
	private RealmList<Transaction> transactions;
	private String syncTime;

	public Booking()
	{
		super();

		// Every new booking starts with empty lists, so the factories can clear and fill
		// getAdmissions without a null check.
		setAdmissions(new RealmList<Admission>());
		setTransactionsField(new RealmList<Transaction>());
	}

	/**
	 * Builds an unmanaged booking from the full event JSON; the booking itself is not written to
	 * realm here. The key Tier2 fills noBooked and the key NoBooked fills totalPrice, and that
	 * total feeds the balance.
	 */
	public static Booking fromEventJson(Context context, JSONObject json, Date lastSeen)
	{
		Booking entry = new Booking();

		entry.setListId(JsonValues.toText(json.get("ListEntryID")));
		entry.setEventId(JsonValues.toText(json.get("EventID")));
		entry.setGuestId(JsonValues.toText(json.get("GuestID")));
		entry.setNotes(JsonValues.toText(json.get("Notes")));
		entry.setEventTierId(JsonValues.toText(json.get("event_tier_id")));
		entry.setNoBooked(JsonValues.toBoolean(json.get("Tier2")));
		entry.setTotalPrice(JsonValues.toDouble(json.get("NoBooked")));
		entry.setTimeAdded(JsonValues.parseDate(JsonValues.toText(json.get("TimeAdded"))));
		entry.setStaffId(JsonValues.toText(json.get("StaffID")));
		entry.setTreatment(JsonValues.toText(json.get("Treatment")));

		// Staff is parsed only when present, and without its settings and permissions, because
		// full is false.
		if(json.get("staff") != null)
			entry.setStaff(Staff.fromJson(context, (JSONObject) json.get("staff"), false));

		// The admissions array must be present, because the loop below casts and iterates it
		// without a null check.
		AbstractCollection admissionList = (JSONArray) json.get("admissions");

		// The list must hold only the admissions from this JSON, so it is cleared before filling.
		entry.getAdmissions().clear();

		for(JSONObject admissionJson : (AbstractCollection<JSONObject>) admissionList)
		{
			Admission admission = Admission.fromAdmissionJson(admissionJson);

			entry.getAdmissions().add(admission);
		}

		// Runs after the list is filled, so the totals cover every admission just added.
		updateBalance(entry);

		// The guest is parsed with the same lastSeen as the booking, and the label and lastUpdated
		// are then taken from that guest.
		entry.setGuest(Guest.fromJson((JSONObject) json.get("guest"), lastSeen));
		entry.setGuestLabel(Guest.getGuestDisplayName(entry.getGuest()));
		entry.setLastUpdated(entry.getGuest().getExternalId());
		entry.setLastSeen(lastSeen);

		return entry;
	}

	/**
	 * Builds an unmanaged booking from the compact per-guest JSON. The short keys id, gid, t and
	 * tid fill the list id, guest id, time added and tier id. The event id comes from the caller.
	 * The guest label comes from the guest realm holds under gid at call time. Guest, staff and
	 * noBooked are left unset.
	 */
	public static Booking fromGuestJson(Context context, Realm realm, JSONObject json, String eventId, Date lastSeen)
	{
		Booking entry = new Booking();

		entry.setListId(JsonValues.toText(json.get("id")));
		entry.setEventId(eventId);
		entry.setGuestId(JsonValues.toText(json.get("gid")));
		entry.setGuestLabel(Guest.getGuestDisplayName(Guest.findByGuestId(realm, entry.getGuestId())));
		entry.setNotes(JsonValues.toText(json.get("Notes")));
		entry.setTotalPrice(JsonValues.toDouble(json.get("NoBooked")));
		entry.setTimeAdded(JsonValues.parseDate(JsonValues.toText(json.get("t"))));
		entry.setStaffId(JsonValues.toText(json.get("StaffID")));
		entry.setTreatment(JsonValues.toText(json.get("Treatment")));
		entry.setEventTierId(JsonValues.toText(json.get("tid")));

		AbstractCollection admissionList = (JSONArray) json.get("admissions");

		entry.getAdmissions().clear();

		for(JSONObject admissionJson : (AbstractCollection<JSONObject>) admissionList)
		{
			Admission admission = Admission.fromCompactJson(admissionJson);

			// Each compact admission is tagged with this booking's list id.
			admission.setListEntryId(entry.getListId());

			entry.getAdmissions().add(admission);
		}

		updateBalance(entry);

		entry.setLastSeen(lastSeen);

		return entry;
	}

	/**
	 * Recomputes both stored totals from the admission list. Example: totalPrice 5 with admissions
	 * totalling 2 and 1 gives outstanding 2 and spentTotal 3. Admissions above totalPrice make
	 * outstanding negative. On a managed booking this must run inside a write transaction.
	 */
	public static void updateBalance(Booking entry)
	{
		double outstanding = remainingBalance(entry);

		entry.setOutstanding(outstanding);
		entry.setSpentTotal(sumAdmissions(entry));
	}

	/**
	 * Stamps the event's gate-open time with the current date in its own write transaction, which
	 * restarts the thirty-minute window tested by needsSync. The event must exist, and no
	 * transaction may already be open on this realm.
	 */
	public static void markSynced(Context context, String eventId)
	{
		Realm realm = AppSession.getRealm(context);

		Event event = Event.findEvent(realm, eventId);
		Date now = AppInitializer.currentDate();

		realm.beginTransaction();

		event.setGateOpen(now);

		realm.commitTransaction();
	}

	/**
	 * Deletes managed rows, so it must run inside a write transaction.
	 */
	public static void removeAdmissions(Realm realm, Booking booking)
	{
		// Only admitted admissions whose "listID" equals this booking's list id are acted on. The walk
		// runs backwards, as each deletion drops its row from the live results.
		RealmResults<Admission> results = realm.where(Admission.class).equalTo("listID", booking.getListId()).findAll();

		for(int i = results.size() - 1; i >= 0; i--)
		{
			Admission admission = results.get(i);

			if(admission.isAdmitted())
				admission.deleteFromRealm();
		}
	}

	/**
	 * Deletes every booking of the event whose lastSeen is not later than timestamp. It must run
	 * inside a write transaction.
	 */
	public static void touchEvent(Realm realm, String eventId, Date timestamp)
	{
		realm.where(Booking.class).equalTo("eventID", eventId).lessThanOrEqualTo("lastSeen", timestamp).findAll().deleteAllFromRealm();
	}

	/**
	 * Returns the first booking with that list entry id, or null when none is stored.
	 */
	public static Booking findByListEntryId(Realm realm, String durableId)
	{
		return realm.where(Booking.class).equalTo("listEntryID", durableId).findFirst();
	}

	/**
	 * Adds up the admission totals; an empty list gives 0.0.
	 */
	public static double sumAdmissions(Booking booking)
	{
		double amount = 0.0;

		for(Admission admission : booking.getAdmissions())
			amount += admission.getTotal();

		return amount;
	}

	/**
	 * True when the event has no gate-open time yet or that time is more than thirty minutes old.
	 * toMinutes truncates, so 30 minutes 59 seconds gives 30 and false, while 31 minutes gives
	 * true. A gate-open time in the future gives a negative difference and false.
	 */
	public static boolean needsSync(Context context, String eventId)
	{
		Realm realm = AppSession.getRealm(context);
		Event event = Event.findEvent(realm, eventId);
		Date now = AppInitializer.currentDate();

		Date gateOpen = event.getGateOpenTime();

		if(gateOpen == null)
			return true;

		long difference = now.getTime() - gateOpen.getTime();

		return TimeUnit.MILLISECONDS.toMinutes(difference) > 30;
	}

	/** How many guests one check-in may admit while the last entry is unknown: the booked count, at least one. */
	public double getLimit()
	{
		// Example: totalPrice 0 or 0.5 gives 1, and totalPrice 4 gives 4.
		return Math.max(getTotalPrice(), 1);
	}

	/**
	 * Booked amount less the admission totals, computed fresh rather than read from the stored
	 * outstanding field.
	 */
	public static double remainingBalance(Booking booking)
	{
		return booking.getTotalPrice() - sumAdmissions(booking);
	}

	/**
	 * The public accessors below forward to the matching Field methods, which read and write the
	 * fields directly.
	 */
	public void setCheckedIn(boolean checkedIn)
	{
		setCheckedInField(checkedIn);
	}

	public void setAdmissions(RealmList<Admission> admissions)
	{
		setAdmissionsField(admissions);
	}

	public void setEventId(String eventId)
	{
		setEventIdField(eventId);
	}

	public void setEventTierId(String eventTierId)
	{
		setEventTierIdField(eventTierId);
	}

	public void setGuest(Guest guest)
	{
		setGuestField(guest);
	}

	public void setGuestId(String guestId)
	{
		setGuestIdField(guestId);
	}

	public void setGuestLabel(String guestLabel)
	{
		setGuestLabelField(guestLabel);
	}

	public void setLastSeen(Date lastSeen)
	{
		setLastSeenField(lastSeen);
	}

	public void setListId(String listId)
	{
		setListIdField(listId);
	}

	/**
	 * syncTime and synced are set directly, without a Field wrapper.
	 */
	public void setSyncTime(String syncTime)
	{
		this.syncTime = syncTime;
	}

	public void setSpentTotal(double spentTotal)
	{
		setSpentTotalField(spentTotal);
	}

	public void setTotalPrice(double totalPrice)
	{
		setTotalPriceField(totalPrice);
	}

	public void setOutstanding(double outstanding)
	{
		setOutstandingField(outstanding);
	}

	public void setNotes(String notes)
	{
		setNotesField(notes);
	}

	public void setLastUpdated(String lastUpdated)
	{
		setLastUpdatedField(lastUpdated);
	}

	public void setStaff(Staff staff)
	{
		setStaffField(staff);
	}

	public void setStaffId(String entrantId)
	{
		setStaffIdField(entrantId);
	}

	public void setSynced(boolean synced)
	{
		this.synced = synced;
	}

	public void setNoBooked(boolean noBooked)
	{
		setNoBookedField(noBooked);
	}

	public void setTimeAdded(Date timeAdded)
	{
		setTimeAddedField(timeAdded);
	}

	public void setTreatment(String treatment)
	{
		setTreatmentField(treatment);
	}

	public void setFlagged(boolean flagged)
	{
		setFlaggedField(flagged);
	}

	public String getEventId()
	{
		return getEventIdField();
	}

	public String getEventTierId()
	{
		return getEventTierIdField();
	}

	public Guest getGuest()
	{
		return getGuestField();
	}

	public String getGuestId()
	{
		return getGuestIdField();
	}

	public String getGuestLabel()
	{
		return getGuestLabelField();
	}

	public String getListId()
	{
		return getListIdField();
	}

	public String getSyncTime()
	{
		return syncTime;
	}

	public double getSpentTotal()
	{
		return getSpentTotalField();
	}

	public Date getTimeAdded()
	{
		return getTimeAddedField();
	}

	public double getTotalPrice()
	{
		return getTotalPriceField();
	}

	public String getTreatment()
	{
		return getTreatmentField();
	}

	public double getOutstanding()
	{
		return getOutstandingField();
	}

	public String getNotes()
	{
		return getNotesField();
	}

	/**
	 * Returns the list itself, so changes made through it change the booking.
	 */
	public RealmList<Admission> getAdmissions()
	{
		return getAdmissionsField();
	}

	public RealmList<Admission> getAdmissionsField()
	{
		return admissions;
	}

	public void setAdmissionsField(RealmList<Admission> admissions)
	{
		this.admissions = admissions;
	}

	public Date getLastSeenField()
	{
		return lastSeen;
	}

	public void setLastSeenField(Date lastSeen)
	{
		this.lastSeen = lastSeen;
	}

	public String getEventIdField()
	{
		return eventId;
	}

	public void setEventIdField(String eventId)
	{
		this.eventId = eventId;
	}

	public void setEventTierIdField(String eventTierId)
	{
		this.eventTierId = eventTierId;
	}

	public String getGuestIdField()
	{
		return guestId;
	}

	public void setGuestIdField(String guestId)
	{
		this.guestId = guestId;
	}

	public String getGuestLabelField()
	{
		return guestLabel;
	}

	public void setGuestLabelField(String guestLabel)
	{
		this.guestLabel = guestLabel;
	}

	public String getListIdField()
	{
		return listId;
	}

	public void setListIdField(String listId)
	{
		this.listId = listId;
	}

	public double getSpentTotalField()
	{
		return spentTotal;
	}

	public void setSpentTotalField(double spentTotal)
	{
		this.spentTotal = spentTotal;
	}

	public double getTotalPriceField()
	{
		return totalPrice;
	}

	public void setTotalPriceField(double totalPrice)
	{
		this.totalPrice = totalPrice;
	}

	public double getOutstandingField()
	{
		return outstanding;
	}

	public void setOutstandingField(double outstanding)
	{
		this.outstanding = outstanding;
	}

	public String getNotesField()
	{
		return notes;
	}

	public void setNotesField(String notes)
	{
		this.notes = notes;
	}

	public String getLastUpdatedField()
	{
		return lastUpdated;
	}

	public void setLastUpdatedField(String lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}

	public boolean isNoBookedField()
	{
		return noBooked;
	}

	public void setNoBookedField(boolean noBooked)
	{
		this.noBooked = noBooked;
	}

	public void setCheckedInField(boolean checkedIn)
	{
		this.checkedIn = checkedIn;
	}

	public Date getTimeAddedField()
	{
		return timeAdded;
	}

	public void setTimeAddedField(Date timeAdded)
	{
		this.timeAdded = timeAdded;
	}

	public String getStaffId()
	{
		return getStaffIdField();
	}

	public Guest getGuestField()
	{
		return guest;
	}

	public void setGuestField(Guest guest)
	{
		this.guest = guest;
	}

	public String getStaffIdField()
	{
		return staffId;
	}

	public void setStaffIdField(String staffId)
	{
		this.staffId = staffId;
	}

	public String getTreatmentField()
	{
		return treatment;
	}

	public void setTreatmentField(String treatment)
	{
		this.treatment = treatment;
	}

	public Staff getStaffField()
	{
		return staff;
	}

	public void setStaffField(Staff staff)
	{
		this.staff = staff;
	}

	public boolean isCheckedInField()
	{
		return checkedIn;
	}

	public boolean isFlaggedField()
	{
		return flagged;
	}

	public void setFlaggedField(boolean flagged)
	{
		this.flagged = flagged;
	}

	public RealmList<Transaction> getTransactionsField()
	{
		return transactions;
	}

	public void setTransactionsField(RealmList<Transaction> transactions)
	{
		this.transactions = transactions;
	}

	public String getEventTierIdField()
	{
		return eventTierId;
	}
}
