/*
 * Robolectric tests that feed JSON, written with single quotes and passed through TestJson.json,
 * into each model's parser and read the values back through getters. Many cases send numbers or
 * booleans as strings, use short keys, or nest related objects, and check that the parser converts
 * or links them. Parsers that need the database get the Realm from AppSession, used inside a write
 * transaction and closed at the end of the test.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestJson.date;
import static support.TestJson.json;

import android.content.Context;

import core.AppSession;

import io.realm.Realm;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each parser of the data model on JSON in the server's forms: the values land where the getters read them. */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    /**
     * Robolectric's application serves as the Context for AppSession and for the parsers that take
     * one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventWithVenueStatsTicketTypesAndTiersReplacesTheStoredTypesAndTiers() {
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        // The old ticket type is copied in inside the same transaction, before the event is
        // parsed, so that the parse finds it stored.
        TicketType old = TicketType.fromJson(json("{'id':'old','event_id':'E1'}"));
        realm.copyToRealm(old);
        Event event = Event.fromJson(json("{'id':'E1','name':'Launch','start':'2026-01-02 20:00:00 +0000',"
                + "'end':'2026-01-03 02:00:00','max_group':6,'venue_id':'12','tickets_on':'y','image':'i.png',"
                + "'ticket_url':'http://t','user_clicks':'9','venue':{'id':'V1','name':'Hall','location':'Leeds'},"
                + "'Stats':{'peaktime':'23:00','turnout':80.5},"
                + "'ticket_types':[{'id':'T1','name':'Early','event_id':'E1','price':'10.5','service_fee':1,'quota':100,"
                + "'start_time':'2026-01-01 10:00:00','sold':40,'admitted':5,'commission':2,'user_converted':3}],"
                + "'tiers':[{'id':'R1','tier_id':'9','event_id':'E1','quota':50,'name':'Guestlist','admitted':4,"
                + "'booked':20,'sort':1,'user_admitted':1,'user_booked':2,'user_booked_referral':3,'user_admitted_referral':4,"
                + "'close_time':'2026-01-02 22:00:00','description':'d','commission':1.5,'ref_commission':0.5}]}"), realm);
        realm.commitTransaction();

        // Zero rows under E1 shows the stored type 'old' was removed, and that the parsed type T1
        // was not written under E1 by the parse.
        assertEquals(0, realm.where(TicketType.class).equalTo("eventID", "E1").findAll().size());
        assertEquals("E1", event.getEventId());
        assertEquals("Launch", event.getEventName());
        // The +0000 offset in start is honored; looselyTypedValues reaches the same instant from a
        // different offset.
        assertEquals(1767384000000L, event.getStartDate().getTime());
        // getRevenueRate reads max_group, which is 6 here.
        assertEquals(6, event.getRevenueRate(), 0);
        // The string 'y' in tickets_on reads as true.
        assertTrue(event.hasTicketsOn());
        assertEquals("http://t", event.getTicketUrlText());
        // user_clicks arrives as the string '9' and comes back as the number 9.
        assertEquals(9, event.getUserClicksCount(), 0);
        assertEquals("Hall", event.getVenueRef().getName());
        // The Stats JSON has no id of its own; it takes E1 from the enclosing event, and peaktime
        // and turnout map to their getters.
        assertEquals("E1", event.getStatsObject().getEventId());
        assertEquals("23:00", event.getStatsObject().getPeakTime());
        assertEquals(80.5, event.getStatsObject().getTurnout(), 0);

        TicketType type = event.getTicketTypes().get(0);
        assertEquals("T1", type.getTypeId());
        assertEquals("Early", type.getName());
        // price arrives as the string '10.5', while quota, sold and admitted are JSON numbers; all
        // of them read back as numbers.
        assertEquals(10.5, type.getPrice(), 0);
        assertEquals(100, type.getQuota(), 0);
        assertEquals(40, type.getSold(), 0);
        assertEquals(5, type.getAdmitted(), 0);
        assertEquals(3, type.getUserConverted(), 0);

        TicketTier tier = event.getTiers().get(0);
        // getNameText returns the tier's id R1, and getNameLabel returns its name.
        assertEquals("R1", tier.getNameText());
        assertEquals("Guestlist", tier.getNameLabel());
        assertEquals(50, tier.getQuotaValue(), 0);
        assertEquals(20, tier.getBookedCount(), 0);
        assertEquals(4, tier.getAdmittedCount(), 0);
        assertEquals(4, tier.getUserAdmittedReferralValue(), 0);
        realm.close();
    }

    @Test
    public void discoverEvent() {
        // The discover form is parsed without a Realm.
        Event2 event = Event2.fromJson(json("{'id':'42','client_id':'7','event_id':'E9','name':'Gala',"
                + "'start':'2026-03-01 20:00:00','end':'2026-03-02 01:00:00','description':'<b>x</b>',"
                + "'venue_name':'Dome','venue_location':'Leeds','venue_address':'1 Road','venue_coordinates':'51.5,-0.12',"
                + "'image_url':'http://i','slug':'gala','is_favourite':true}"));

        // The primary id joins client_id and id with an underscore, so '7' and '42' give '7_42',
        // while getId keeps the plain '42'.
        assertEquals("7_42", event.getPrimaryId());
        assertEquals("42", event.getId());
        assertEquals("E9", event.getEventId());
        assertEquals("Gala", event.getName());
        assertEquals("Dome", event.getVenueName());
        assertEquals("Leeds", event.getVenueLocation());
        // venue_coordinates is split at the comma: the first part becomes the latitude and the
        // second the longitude, each as a double.
        assertEquals(51.5, event.getLatitudeValue(), 0);
        assertEquals(-0.12, event.getLongitudeValue(), 0);
        assertEquals("gala", event.getSlug());
        // is_favourite is a real JSON boolean here, unlike the 'y' strings elsewhere.
        assertTrue(event.isFavourite());
    }

    @Test
    public void bookingsInTheFullAndTheCompactForm() {
        // The same seen date is expected back from getLastSeenField.
        Date seen = date(0);
        // The full form uses the server's capitalized keys and nests staff, guest and admissions.
        Booking full = Booking.fromEventJson(context, json("{'ListEntryID':'L1','EventID':'E1','GuestID':'G1',"
                + "'Notes':'vip','event_tier_id':'R1','NoBooked':'4','TimeAdded':'2026-01-01 10:00:00','StaffID':'S1',"
                + "'staff':{'id':'1','Name':'Sam'},"
                + "'admissions':[{'AdmissionID':'A1','ListEntryID':'L1','NumberAdmitted':1,'StaffID':'S1'},"
                + "{'AdmissionID':'A2','ListEntryID':'L1','NumberAdmitted':'2'}],"
                + "'guest':{'id':'G1','GuestForename':'Ann','GuestSurname':'Lee','GuestEmail':'a@x','GuestMobile':'07',"
                + "'GuestDOB':'1990-01-01','GuestFBID':'fb','SpringoID':'SP1'}}"), seen);

        assertEquals("L1", full.getListId());
        assertEquals("E1", full.getEventId());
        assertEquals("R1", full.getEventTierId());
        assertEquals("vip", full.getNotes());
        // Worked totals: NoBooked '4' gives a total of 4, admissions of 1 and '2' give a spent
        // total of 3, and outstanding is 4 - 3 = 1.
        assertEquals(4, full.getTotalPrice(), 0);
        assertEquals(3, full.getSpentTotal(), 0);
        assertEquals(1, full.getOutstanding(), 0);
        assertEquals("S1", full.getStaffId());
        assertEquals("Sam", full.getStaffField().getName());
        // The guest label is the forename and surname joined by a space.
        assertEquals("Ann Lee", full.getGuestLabel());
        // getLastUpdatedField returns SP1, which is taken from the nested guest.
        assertEquals("SP1", full.getLastUpdatedField());
        assertEquals("a@x", full.getGuest().getEmail());
        assertEquals("07", full.getGuest().getMobile());
        assertEquals("fb", full.getGuest().getFbId());
        assertEquals(seen, full.getLastSeenField());
        // A downloaded admission reads as admitted, unlike one made with Admission.create in
        // localAdmissionIsNotAdmittedAndCountsItsThreeParts.
        assertTrue(full.getAdmissions().get(1).isAdmitted());

        // The compact form carries only the guest id in gid, so guest G2 is stored first for
        // fromGuestJson to look up its name.
        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        realm.copyToRealm(Guest.fromShortJson(json("{'id':'G2','f':'Bo','s':'Ray'}"), seen));
        realm.commitTransaction();
        // The event id is not in the compact JSON and comes from the 'E1' argument; 't' and 'tid'
        // are the short keys for time and tier.
        Booking compact = Booking.fromGuestJson(context, realm, json("{'id':'L2','gid':'G2','NoBooked':3,"
                + "'t':'2026-01-01 10:00:00','tid':'R2','admissions':[{'id':'A3','no':2}]}"), "E1", seen);
        realm.close();

        assertEquals("L2", compact.getListId());
        assertEquals("E1", compact.getEventId());
        assertEquals("Bo Ray", compact.getGuestLabel());
        assertEquals("R2", compact.getEventTierId());
        // Outstanding is NoBooked 3 minus the single admission of 2, which gives 1.
        assertEquals(1, compact.getOutstanding(), 0);
        // The admission JSON has only 'id' and 'no', so its list entry id L2 comes from the
        // booking.
        assertEquals("L2", compact.getAdmissions().get(0).getListEntryId());
    }

    @Test
    public void localAdmissionIsNotAdmittedAndCountsItsThreeParts() {
        // The three counts 1, 2 and 3 are summed into a total of 6.
        Admission admission = Admission.create("L1", 1, 2, 3);

        assertEquals("L1", admission.getListEntryId());
        assertEquals(6, admission.getTotal(), 0);
        assertFalse(admission.isAdmitted());
        // The admission time has no milliseconds part, so it is kept to whole seconds.
        assertEquals(0, admission.getAdmissionTime().getTime() % 1000);
    }

    @Test
    public void staffWithSettingsAndPermissions() {
        // Settings and Permissions arrive as arrays of name and value pairs and become lists on
        // the staff.
        Staff staff = Staff.fromJson(context, json("{'id':'1','client_id':'C1','client_name':'Club','Name':'Sam Fox',"
                + "'Forename':'Sam','Surname':'Fox','Email':'s@x','j.doe':'sam','UserLevel':'2','VenueID':'V1','TeamID':'T1',"
                + "'StaffID':'S1','token':'tok','token_expiry':'2027-01-01',"
                + "'Settings':[{'setting':'Currency','value':'GBP'}],'Permissions':[{'permission':'scan','value':'y'}]}"), true);

        // getClientName reads client_name, and getName reads the full Name.
        assertEquals("Club", staff.getClientName());
        assertEquals("Sam Fox", staff.getName());
        assertEquals("Fox", staff.getSurname());
        assertEquals("s@x", staff.getEmailField());
        assertEquals("sam", staff.getStaffName());
        // UserLevel arrives as the string '2' and compares as the number 2.
        assertEquals(2, staff.getUserLevel(), 0);
        assertEquals("T1", staff.getTeamId());
        assertEquals("S1", staff.getStaffId());
        assertEquals("tok", staff.getToken());
        assertEquals("2027-01-01", staff.getTokenExpiry());
        assertEquals("GBP", staff.getSettings().get(0).getValue());
        // The permission value 'y' reads as true.
        assertTrue(staff.getPermissions().get(0).isValue());

        // The summary form has only 'f' and 's', and their joined text 'Al Bee' is what
        // getClientName returns.
        Staff summary = Staff.fromSummaryJson(json("{'id':'2','f':'Al','s':'Bee'}"));
        assertEquals("Al Bee", summary.getClientName());
    }

    @Test
    public void boxOfficeOrderAndDownloadedTransaction() {
        // The fees arrive in mixed types: transaction_fee as a string and the others as numbers.
        Transaction2 order = Transaction2.fromJson(json("{'transaction_id':'X1','event_id':'E1','tickets_total':20,"
                + "'service_fee_total':2,'transaction_fee':'0.5','taxes_total':1,'total':23.5,"
                + "'tickets':[{'id':'K1','ticket_type_id':'T1','guest_id':'G1','transaction_id':'X1','code':'c1'}]}"));
        assertEquals("X1", order.getTransactionId());
        assertEquals(23.5, order.getTotal(), 0);
        assertEquals(0.5, order.getTransactionFee(), 0);
        assertEquals("c1", order.getTickets().get(0).getCode());
        // getTicketType returns the ticket_type_id value.
        assertEquals("T1", order.getTickets().get(0).getTicketType());

        Realm realm = AppSession.getRealm(context);
        realm.beginTransaction();
        // Guest G1 is stored first so the downloaded transaction can resolve the guest name from
        // 'gid'.
        realm.copyToRealm(Guest.fromShortJson(json("{'id':'G1','f':'Ann','s':'Lee'}"), date(0)));
        // The download form uses short keys, and the event id E1 and the seen date come from the
        // arguments. K2 is admitted through 'y', and K3 is not, through false with an empty 'at'.
        Transaction2 download = Transaction2.parseTransaction(realm, json("{'id':'X2','gid':'G1','tix':["
                + "{'id':'K2','type':'T1','gid':'G1','code':'c2','adm':'y','at':'2026-01-01 21:00:00','tn':'Early'},"
                + "{'id':'K3','type':'T1','gid':'G1','code':'c3','adm':false,'at':''}]}"), "E1", date(0));
        realm.commitTransaction();

        assertEquals("Ann Lee", download.getGuestName());
        // Two tickets in 'tix', one of them admitted, give counts of 2 and 1.
        assertEquals(2, download.getTicketCount(), 0);
        assertEquals(1, download.getCheckedInCount(), 0);
        Ticket2 ticket = realm.where(Ticket2.class).equalTo("ticketID", "K2").findFirst();
        // Each stored ticket takes the transaction id X2 from its parent and its tier name from
        // 'tn', and a ticket arriving this way is marked downloaded.
        assertEquals("X2", ticket.getTransactionId());
        assertEquals("Early", ticket.getTierName());
        assertTrue(ticket.isAdmitted());
        assertTrue(ticket.isDownloaded());
        // Both tickets are written to the Realm under the E1 passed in, so the query finds two
        // rows.
        assertEquals(2, realm.where(Ticket2.class).equalTo("eventID", "E1").findAll().size());
        realm.close();
    }

    @Test
    public void accountRows() {
        // paid and guid_verified arrive as strings ('12.5' and 'true') and read back as a number
        // and a boolean.
        Order order = Order.fromJson(json("{'id':'O1','client_id':'C7','guest_name':'Ann','email':'a@x','event_id':'42',"
                + "'transaction_id':'X1','paid':'12.5','card_method':'Visa','last4':'4242','guid_verified':'true',"
                + "'tickets':[{'id':'3','ticket_type_id':'T1','ticket_type_name':'Early','guest_id':'G1','code':'q','name':'Ann'}]}"));
        assertEquals("O1", order.getId());
        assertEquals(12.5, order.getPaid(), 0);
        assertEquals("Visa", order.getCardMethod());
        assertTrue(order.isGuidVerified());
        Ticket ticket = order.getTickets().get(0);
        // A ticket key joins the order's client_id and the ticket's id, so 'C7' and '3' give
        // 'C7_3'.
        assertEquals("C7_3", ticket.getKey());
        assertEquals("Early", ticket.getTicketTypeName());
        assertEquals("q", ticket.getCode());

        Guest2 signup = Guest2.fromJson(json("{'id':'G5','client_id':'C7','guest_name':'Bo','event_id':'42',"
                + "'list_id':'L5','no_booked':'3','tier_name':'VIP'}"));
        assertEquals("G5", signup.getGuestId());
        // no_booked arrives as the string '3'.
        assertEquals(3, signup.getNoBooked(), 0);
        assertEquals("VIP", signup.getTierName());

        User user = User.fromJson(json("{'id':'U1','forename':'Ann','surname':'Lee','username':'ann'}"));
        assertEquals("ann", user.getUsername());
        assertEquals("Lee", user.getSurname());

        // With no location key in the JSON, getLocation falls back to 'Unknown Location'.
        StaffInstall install = StaffInstall.fromJson(json("{'id':'I1','staff_id':'S1','name':'Club','install':'club'}"), "U1");
        assertEquals("S1", install.getStaffId());
        assertEquals("club", install.getInstall());
        assertEquals("Unknown Location", install.getLocation());

        CityCount city = CityCount.fromJson(json("{'city':'Paris','country':'France','count':'4'}"));
        assertEquals("Paris", city.getCity());
        assertEquals("France", city.getCountry());
        // The composite id joins city and country with an underscore and is read through the
        // generated realmGet$ accessor.
        assertEquals("Paris_France", city.realmGet$cityCountryId());
    }

    @Test
    public void cardRegistrationStoresItsGuest() {
        // Parsing a card registration also stores its nested Guest, which the lookup below then
        // finds by id.
        CardRegistration registration = CardRegistration.fromJson(context, json("{'id':'55','card_code':'CARD9',"
                + "'signup_time':'2026-01-01 10:00:00','signup_staff_id':'S1','Guest':{'id':'G7','GuestForename':'Cy','GuestSurname':'Poe'}}"));

        assertEquals("G7", registration.getGuestId());
        assertEquals("CARD9", registration.getCardCode());
        Realm realm = AppSession.getRealm(context);
        assertEquals("Cy", Guest.findByGuestId(realm, "G7").getForename());
        realm.close();
    }

    @Test
    public void looselyTypedValues() {
        assertEquals(2.5, JsonValues.toDouble("2.5"), 0);
        assertEquals(3, JsonValues.toDouble(3), 0);
        assertEquals(0, JsonValues.toDouble(null), 0);
        // toBoolean takes 'Yes' as true and 'no' as false, and passes a Boolean through.
        assertTrue(JsonValues.toBoolean("Yes"));
        assertTrue(JsonValues.toBoolean(Boolean.TRUE));
        assertFalse(JsonValues.toBoolean("no"));
        // toText maps null to the empty string.
        assertEquals("", JsonValues.toText(null));
        // 21:00 at +0100 is the same instant as 20:00 at +0000, so this equals the event start
        // checked in the first test.
        assertEquals(1767384000000L, JsonValues.parseDate("2026-01-02 21:00:00 +0100").getTime());
        Date before = new Date();
        // An unparseable string yields a date no earlier than a moment taken just before the call.
        assertFalse(JsonValues.parseDate("soon").before(before));
    }
}
