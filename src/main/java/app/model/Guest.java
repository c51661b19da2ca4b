/*
 * Maps guest JSON onto a Realm record keyed by guestID, with one factory for the full field set
 * and one for a short form, plus a lookup by that key. A display-name helper falls back to a fixed
 * label and logs to Crashlytics when a name part is missing. The caller of either factory supplies
 * the record date instead of it being read from JSON.
 */
package app.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.app_model_GuestRealmProxyInterface;

import java.util.Date;

import net.minidev.json.JSONObject;

public class Guest extends RealmObject implements app_model_GuestRealmProxyInterface {
    /**
     * Realm primary key, filled from the payload's id key by both factories; findByGuestId queries
     * on it.
     */
    @io.realm.annotations.PrimaryKey
    private              String guestID;
    private              String forename;
    private              String surname;
    private              String twitterId;
    private              String fbId;
    private              String dob;
    private              String sex;
    private              String token;
    private              String email;
    private              String mobile;
    private              String allowFb;
    private              String allowContact;
    /**
     * Filled by fromJson from its own payload key and read through getExternalId; fromShortJson
     * leaves it null.
     */
    private              String externalId;
    /**
     * The six auxiliary fields are not set by either factory and are read and written directly,
     * without realmGet$ accessors.
     */
    private              String auxiliaryOne;
    private              String auxiliaryTwo;
    private              String auxiliaryThree;
    private              String auxiliaryFour;
    private              String auxiliaryFive;
    private              String auxiliarySix;
    private              Date   recordDate;

    public Guest() {
    }

    /**
     * Needs both forename and surname to be non-null; an empty string still counts, so forename A
     * and surname B give A B, while a null surname returns the fallback label.
     */
    public static String getGuestDisplayName(Guest guest){
        // The Crashlytics instance is fetched on every call, before the null checks, even when
        // nothing is logged.
        com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        String fallback = "Unknown Guest Name";
        if(guest != null){
            if(guest.getForename() != null && guest.getSurname() != null) {
                return guest.getForename() + " " + guest.getSurname();
            }
            else{
                // The log line carries the guest id, or the text null when that is missing too, so
                // a missing-name case can be traced to one record.
                crashlytics.log(String.format("Guest Null Name: guest_id %s", guest.getGuestId() != null ? guest.getGuestId(): "null"));
                return fallback;
            }
        }
        else{
            // A null guest is logged without an id and then falls through to the same fallback
            // label below.
            crashlytics.log("Guest was Null");
        }
        return fallback;
    }
    /**
     * Queries the primary-key field, so findFirst returns the single matching guest or null when
     * none has that id.
     */
    public static Guest findByGuestId(Realm realm, String guestId) {
        return realm.where(Guest.class).equalTo("guestID", guestId).findFirst();
    }

    /**
     * Maps the long-form keys such as GuestForename and GuestSurname; the auxiliary fields stay
     * null.
     */
    public static Guest fromJson(JSONObject json, Date recordDate) {
        Guest guest = new Guest();
        guest.assignGuestId(JsonValues.toText(json.get("id")));
        guest.assignForename(JsonValues.toText(json.get("GuestForename")));
        guest.assignSurname(JsonValues.toText(json.get("GuestSurname")));
        guest.assignTwitterId(JsonValues.toText(json.get("GuestTwitterID")));
        guest.assignFbId(JsonValues.toText(json.get("GuestFBID")));
        guest.assignDob(JsonValues.toText(json.get("GuestDOB")));
        guest.assignSex(JsonValues.toText(json.get("GuestSex")));
        guest.assignToken(JsonValues.toText(json.get("GuestToken")));
        guest.assignEmail(JsonValues.toText(json.get("GuestEmail")));
        guest.assignMobile(JsonValues.toText(json.get("GuestMobile")));
        guest.assignAllowFb(JsonValues.toText(json.get("AllowFB")));
        guest.assignAllowContact(JsonValues.toText(json.get("AllowContact")));
        guest.assignExternalId(JsonValues.toText(json.get("SpringoID")));
        guest.assignRecordDate(recordDate);
        return guest;
    }

    /**
     * Reads only the keys id, f, s and fbid, so twitterId, dob, sex, token, email, mobile,
     * allowFb, allowContact and externalId stay null on the result.
     */
    public static Guest fromShortJson(JSONObject json, Date recordDate) {
        Guest guest = new Guest();
        guest.assignGuestId(JsonValues.toText(json.get("id")));
        guest.assignForename(JsonValues.toText(json.get("f")));
        guest.assignSurname(JsonValues.toText(json.get("s")));
        guest.assignFbId(JsonValues.toText(json.get("fbid")));
        guest.assignRecordDate(recordDate);
        return guest;
    }

    /**
     * Writes the primary key field; on the new objects the factories build it is a plain
     * assignment.
     */
    public void setGuestId(String guestId) {
        this.guestID = guestId;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAllowFb(String allowFb) {
        this.allowFb = allowFb;
    }

    public void setAllowContact(String allowContact) {
        this.allowContact = allowContact;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * Each assign method forwards to the setter of the same field; the factories write every value
     * through these.
     */
    public void assignGuestId(String guestId) {
        setGuestId(guestId);
    }

    public void assignForename(String forename) {
        setForename(forename);
    }

    public void assignSurname(String surname) {
        setSurname(surname);
    }

    public void assignTwitterId(String twitterId) {
        setTwitterId(twitterId);
    }

    public void assignFbId(String fbId) {
        setFbId(fbId);
    }

    public void assignDob(String dob) {
        setDob(dob);
    }

    public void assignSex(String sex) {
        setSex(sex);
    }

    public void assignToken(String token) {
        setToken(token);
    }

    public void assignEmail(String email) {
        setEmail(email);
    }

    public void assignMobile(String mobile) {
        setMobile(mobile);
    }

    public void assignAllowFb(String allowFb) {
        setAllowFb(allowFb);
    }

    public void assignAllowContact(String allowContact) {
        setAllowContact(allowContact);
    }

    public void assignRecordDate(Date recordDate) {
        setRecordDate(recordDate);
    }

    /**
     * The named getters read through the realmGet$ accessors, which return the fields unchanged on
     * this class.
     */
    public String getGuestId() {
        return realmGet$guestID();
    }

    public String getForename() {
        return realmGet$forename();
    }    public String getSurname() {
        return realmGet$surname();
    }
    public String getEmail() {
        return realmGet$email();
    }
    public String getMobile() {
        return realmGet$mobile();
    }
    public String getDob() {
        return realmGet$dob();
    }

    public String getFbId() {
        return realmGet$fbId();
    }


    /**
     * These realmGet$ methods implement the generated Realm proxy interface and each returns its
     * field.
     */
    @Override
    public String realmGet$allowFb() {
        return allowFb;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public String realmGet$fbId() {
        return fbId;
    }

    @Override
    public Date realmGet$recordDate() {
        return recordDate;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public String realmGet$forename() {
        return forename;
    }

    @Override
    public String realmGet$guestID() {
        return guestID;
    }

    @Override
    public String realmGet$allowContact() {
        return allowContact;
    }

    @Override
    public String realmGet$surname() {
        return surname;
    }

    @Override
    public String realmGet$dob() {
        return dob;
    }

    @Override
    public String realmGet$externalId() {
        return externalId;
    }

    /**
     * Returns the value fromJson stored for the external id, or null on a guest built by
     * fromShortJson.
     */
    public String getExternalId() {
        return realmGet$externalId();
    }

    public void setExternalId(String s) {
        externalId = s;
    }

    public void assignExternalId(String s) {
        setExternalId(s);
    }

    @Override
    public String realmGet$twitterId() {return twitterId;}

    @Override
    public String realmGet$sex() {
        return sex;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    /**
     * The auxiliary setters are plain assignments, and neither factory calls them.
     */
    public void setAuxiliaryOne(String auxiliaryOne) {
        this.auxiliaryOne = auxiliaryOne;
    }

    public String getAuxiliaryOne() {
        return auxiliaryOne;
    }

    public void setAuxiliaryTwo(String auxiliaryTwo) {
        this.auxiliaryTwo = auxiliaryTwo;
    }

    public String getAuxiliaryTwo() {
        return auxiliaryTwo;
    }

    public void setAuxiliaryThree(String auxiliaryThree) {
        this.auxiliaryThree = auxiliaryThree;
    }

    public void setAuxiliaryFour(String auxiliaryFour) {
        this.auxiliaryFour = auxiliaryFour;
    }

    public void setAuxiliaryFive(String auxiliaryFive) {
        this.auxiliaryFive = auxiliaryFive;
    }

    public void setAuxiliarySix(String auxiliarySix) {
        this.auxiliarySix = auxiliarySix;
    }

    /**
     * Reads the field directly, like the other auxiliary getters, without going through a
     * realmGet$ accessor.
     */
    public String getAuxiliarySix() {return auxiliarySix;}

    public String getAuxiliaryFour() {return auxiliaryFour;}
}
