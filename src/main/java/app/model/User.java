/*
 * Holds one Realm user record. fromJson passes each of its four payload values through
 * JsonValues.toText and then through the matching assign and set pair, and the two extra text
 * fields are plain fields with direct getters and setters.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.app_model_UserRealmProxyInterface;
import io.realm.annotations.RealmField;

import net.minidev.json.JSONObject;

/**
 * Realm-persisted user. fromJson sets only id, forename, surname and username, so extraText and
 * extraNote stay null until they are set directly. The getters delegate to the realmGet$
 * accessors, which read the fields.
 */
public class User extends RealmObject implements app_model_UserRealmProxyInterface {

    /**
     * Stored in the Realm column guid while code calls it id; fromJson fills it from the payload's
     * id key.
     */
    @RealmField("guid")
    private String id;
    private String forename;
    private String surname;
    private String username;
    /**
     * No realmGet$ accessor exists for the two extra fields, so getExtraText and getExtraNote
     * return them directly.
     */
    private String extraText;
    private String extraNote;

    public User() {}

    public void setForename(String forename) {
        this.forename = forename;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * Each assign call forwards to its setter, so the object holds exactly what JsonValues.toText
     * returned for each key.
     */
    public static User fromJson(JSONObject payload) {
        User user = new User();
        user.assignId(JsonValues.toText(payload.get("id")));
        user.assignForename(JsonValues.toText(payload.get("forename")));
        user.assignSurname(JsonValues.toText(payload.get("surname")));
        user.assignUsername(JsonValues.toText(payload.get("username")));
        return user;
    }
    public void assignForename(String s) {
        setForename(s);
    }
    public void assignId(String s) {
        setId(s);
    }
    public void assignSurname(String s) {
        setSurname(s);
    }
    public void assignUsername(String s) {
        setUsername(s);
    }

    @Override
    public String realmGet$forename() {
        return forename;
    }

    @Override
    public String realmGet$surname() {
        return surname;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    public String getForename() {
        return realmGet$forename();
    }
    public String getUsername() {
        return realmGet$username();
    }

    /**
     * Only this realmGet$ accessor reads the id; no getId method is defined on this class.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    public String getExtraText() {
        return extraText;
    }
    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }
    public String getExtraNote()  {
        return extraNote;
    }
    public void setExtraNote(String extraNote) {
        this.extraNote = extraNote;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    public String getSurname() {
        return realmGet$surname();
    }
}
