/*
 * Represents one ticket stored through Realm, built by fromJson from a JSON ticket object.
 * Order.fromJson calls it once per element of a verified order's tickets array. The primary key
 * joins the list id passed in with the ticket's own id, and the list id is also stored on its own.
 * Each setter writes its field through the matching assign method.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.app_model_TicketRealmProxyInterface;
import io.realm.annotations.RealmField;

import net.minidev.json.JSONObject;

/**
 * Realm model; public getters read through the app_model_TicketRealmProxyInterface methods below, which return the stored fields.
 */
public class Ticket extends RealmObject implements app_model_TicketRealmProxyInterface {
    // Read through realmGet$reference(); no setter assigns it here.
    private String reference;

    private String guestId;
    /**
     * The bare id from the JSON object, the same text that follows the underscore in key.
     */
    private String ticketId;
    private String ticketTypeId;
    private String ticketTypeName;
    /**
     * A copy of the list id passed to fromJson. For tickets built by Order.fromJson, this is the
     * order's client id.
     */
    private String listId;
    private String code;
    private String name;

    /**
     * Primary key stored as the column ticketID. It holds the composite value built in fromJson,
     * not the bare ticketId.
     */
    @io.realm.annotations.PrimaryKey
    @RealmField("ticketID")
    private String key;

    public Ticket() {
    }

    public String getCode() {
        return realmGet$code();
    }
    public String getTicketId() {
        return realmGet$ticketId();
    }
    public String getGuestId() {
        return realmGet$guestId();
    }
    public String getName() {
        return realmGet$name();
    }
    public String getKey() {
        return realmGet$key();
    }

    public String getTicketTypeId() {
        return realmGet$ticketTypeId();
    }
    public String getTicketTypeName() {
        return realmGet$ticketTypeName();
    }

    @Override
    public String realmGet$listId() {
        return listId;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$guestId() {
        return guestId;
    }

    @Override
    public String realmGet$ticketId() {
        return ticketId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$ticketTypeId() {
        return ticketTypeId;
    }

    @Override
    public String realmGet$ticketTypeName() {
        return ticketTypeName;
    }

    @Override
    public String realmGet$reference() {
        return reference;
    }

    public void assignListId(String value) {
        this.listId = value;
    }
    
    public void setListId(String value) {
        assignListId(value);
    }

    public void assignCode(String value) {
        this.code = value;
    }
    
    public void setCode(String value) {
        assignCode(value);
    }

    public void assignGuestId(String value) {
        this.guestId = value;
    }
    
    public void setGuestId(String value) {
        assignGuestId(value);
    }

    public void assignTicketId(String value) {
        this.ticketId = value;
    }
    
    public void setTicketId(String value) {
        assignTicketId(value);
    }

    public void assignName(String value) {
        this.name = value;
    }
    
    public void setName(String value) {
        assignName(value);
    }

    public void assignKey(String value) {
        this.key = value;
    }
    
    public void setKey(String value) {
        assignKey(value);
    }

    public void assignTicketTypeId(String value) {
        this.ticketTypeId = value;
    }
    
    public void setTicketTypeId(String value) {
        assignTicketTypeId(value);
    }

    public void assignTicketTypeName(String value) {
        this.ticketTypeName = value;
    }
    
    public void setTicketTypeName(String value) {
        assignTicketTypeName(value);
    }

    /**
     * key is the list id, then an underscore, then the id text: listId "C1" and id "42" give
     * "C1_42". A missing id gives "C1_". A null listId is joined as the text null, giving
     * "null_42". Missing string keys become empty strings, and non-string values throw
     * ClassCastException from toText.
     */
    public static Ticket fromJson(JSONObject obj, String listId) {
        Ticket ticket = new Ticket();
        ticket.setKey(listId+"_"+JsonValues.toText(obj.get("id")));
        ticket.setTicketId(JsonValues.toText(obj.get("id")));
        ticket.setTicketTypeId(JsonValues.toText(obj.get("ticket_type_id")));
        ticket.setTicketTypeName(JsonValues.toText(obj.get("ticket_type_name")));
        ticket.setGuestId(JsonValues.toText(obj.get("guest_id")));
        ticket.setListId(listId);
        ticket.setCode(JsonValues.toText(obj.get("code")));
        ticket.setName(JsonValues.toText(obj.get("name")));
        return ticket;
    }
}
