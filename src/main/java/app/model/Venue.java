/*
 * Represents a venue stored through Realm, with an id, name and location filled from a JSON object
 * by fromJson. Each setter writes its field through the matching assign method.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.app_model_VenueRealmProxyInterface;

import net.minidev.json.JSONObject;

/**
 * Realm model keyed by id. Only the name has a public getter; id and location are read through realmGet$id()
 * and realmGet$location().
 */
public class Venue extends RealmObject implements app_model_VenueRealmProxyInterface {
    /**
     * Primary key. fromJson sets it to an empty string when the id key is missing, so several such
     * venues would share one key.
     */
    @io.realm.annotations.PrimaryKey
    private String id;
    private String name;
    private String location;

    public Venue() {
    }

    public String getName() {
        return realmGet$name();
    }
    
    public void assignId(String value) {
        this.id = value;
    }
    
    public void assignLocation(String value) {
        this.location = value;
    }
    
    public void assignName(String value) {
        this.name = value;
    }
    
    public void setId(String value) {
        assignId(value);
    }
    
    public void setLocation(String value) {
        assignLocation(value);
    }

    @Override
    public String realmGet$name() {
        return name;
    }
    
    public void setName(String value) {
        assignName(value);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$location() {
        return location;
    }


    /**
     * Copies id, name and location as text. A missing key becomes an empty string, and a
     * non-string value throws ClassCastException.
     */
    public static Venue fromJson(JSONObject obj) {
        Venue v = new Venue();
        v.setId(JsonValues.toText(obj.get("id")));
        v.setName(JsonValues.toText(obj.get("name")));
        v.setLocation(JsonValues.toText(obj.get("location")));
        return v;
    }
}
