/*
 * Builds a Realm record for one staff install from JSON. fromJson takes id, staff id, name and
 * install as text, the context id from the caller, and a location that falls back to a fixed label
 * when absent. fromJson does not set the extra amount and label; only their own setters do.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.app_model_StaffInstallRealmProxyInterface;
import io.realm.annotations.RealmField;

import net.minidev.json.JSONObject;

public class StaffInstall extends RealmObject implements app_model_StaffInstallRealmProxyInterface {

    /**
     * Stored in the Realm column clientID, though the Java field and getter call it id.
     */
    @RealmField("clientID")
    private String id;
    private String name;
    private String location;
    private String install;
    private String staffId;
    /**
     * Keeps the double default 0.0 on objects built by fromJson until setExtraAmount or
     * assignExtraAmount is called.
     */
    private double extraAmount;
    private String extraLabel;
    /**
     * Stored in the column guid and filled from the contextId argument, not from the JSON.
     */
    @RealmField("guid")
    private String contextId;

    public StaffInstall() {}

    public static StaffInstall fromJson(JSONObject json, String contextId) {
        StaffInstall staffInstall = new StaffInstall();
        staffInstall.assignId(JsonValues.toText(json.get("id")));
        staffInstall.assignStaffId(JsonValues.toText(json.get("staff_id")));
        staffInstall.assignName(JsonValues.toText(json.get("name")));
        staffInstall.assignInstall(JsonValues.toText(json.get("install")));
        staffInstall.assignContextId(contextId);
        // The location is cast rather than passed through JsonValues.toText, so it must be a
        // string or absent; another JSON type throws ClassCastException.
        String location = (String) json.get("location");
        if (location != null) {
            staffInstall.assignLocation(location);
        } else {
            // A missing location key, or one mapped to JSON null, gives Unknown Location, so a
            // fresh fromJson object never holds a null location.
            staffInstall.assignLocation("Unknown Location");
        }
        return staffInstall;
    }

    public String getId() {
        return realmGet$id();
    }

    public String getExtraLabel() {
        return realmGet$extraLabel();
    }

    public String getInstall() {
        return realmGet$install();
    }

    public String getLocation() {
        return realmGet$location();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getStaffId() {
        return realmGet$staffId();
    }

    public double getExtraAmount() {
        return realmGet$extraAmount();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExtraLabel(String extraLabel) {
        this.extraLabel = extraLabel;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setInstall(String i) {
        this.install = i;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setExtraAmount(double extraAmount) {
        this.extraAmount = extraAmount;
    }

    public void assignId(String id) {
        setId(id);
    }

    public void assignExtraLabel(String extraLabel) {
        setExtraLabel(extraLabel);
    }

    /**
     * Forwards to setContextId, the field fromJson fills from its contextId argument.
     */
    public void assignContextId(String extraLabel) {
        setContextId(extraLabel);
    }

    public void assignInstall(String i) {
        setInstall(i);
    }

    public void assignLocation(String location) {
        setLocation(location);
    }

    public void assignName(String name) {
        setName(name);
    }

    public void assignStaffId(String staffId) {
        setStaffId(staffId);
    }

    public void assignExtraAmount(double extraAmount) {
        setExtraAmount(extraAmount);
    }

    /**
     * Each realmGet$ accessor implements the Realm proxy interface and returns its field; the
     * getters above read through them.
     */
    @Override
    public String realmGet$contextId() {
        return contextId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$extraLabel() {
        return extraLabel;
    }

    @Override
    public String realmGet$install() {
        return install;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$staffId() {
        return staffId;
    }

    @Override
    public double realmGet$extraAmount() {
        return extraAmount;
    }

}
