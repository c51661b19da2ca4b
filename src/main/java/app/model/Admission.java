/*
 * Represents one admission record stored through Realm, with amounts, a time, a list entry and a
 * staff id. A record is built in one of three ways. The two JSON factories mark it admitted.
 * create builds it from local values and leaves it unadmitted. Setters other than
 * setSyncAttemptCount pass the value to an assign method that writes the field. Getters other than
 * getSyncAttemptCount read through the matching realmGet$ method.
 */
package app.model;

import app.api.AppInitializer;
import io.realm.RealmObject;
import io.realm.app_model_AdmissionRealmProxyInterface;
import io.realm.annotations.RealmField;

import java.util.Date;

import net.minidev.json.JSONObject;

/**
 * Realm model keyed by admissionId; public getters read through the app_model_AdmissionRealmProxyInterface methods below.
 */
public class Admission extends RealmObject implements app_model_AdmissionRealmProxyInterface {

    /**
     * Primary key, so each stored admission needs a distinct id. create derives it from the clock,
     * and the JSON factories copy it from the payload.
     */
    @io.realm.annotations.PrimaryKey
    private String admissionId;

    private double price;
    private Date admissionTime;
    /**
     * Stored under the column name listID instead of the Java field name.
     */
    @RealmField("listID")
    private String listEntryId;
    private double discount;
    private double total;
    private double extra;
    private double tax;
    /**
     * Stored under the column name synced. Both JSON factories set it to true, and create sets it
     * to false.
     */
    @RealmField("synced")
    private boolean admitted;
    /**
     * create sets this to the text "0" and fromAdmissionJson copies it from StaffID.
     * fromCompactJson leaves it null.
     */
    private String staffId;
    /**
     * Its getter and setter read and write the field directly, without a realmGet$ method or an
     * assign step, and no factory here sets it.
     */
    private double syncAttemptCount;

    public Admission() {

    }

    public String getAdmissionId() {
        return realmGet$admissionId();
    }
    public Date getAdmissionTime() {
        return realmGet$admissionTime();
    }
    public String getListEntryId() {
        return realmGet$listEntryId();
    }
    public double getPrice() {
        return realmGet$price();
    }
    public double getDiscount() {
        return realmGet$discount();
    }
    public double getTotal() {
        return realmGet$total();
    }
    public double getExtra() {
        return realmGet$extra();
    }
    public double getTax() {
        return realmGet$tax();
    }
    public boolean isAdmitted() {
        return realmGet$admitted();
    }

    @Override
    public Date realmGet$admissionTime() {
        return admissionTime;
    }

    @Override
    public double realmGet$total() {
        return total;
    }

    @Override
    public double realmGet$tax() {
        return tax;
    }

    @Override
    public double realmGet$discount() {
        return discount;
    }

    @Override
    public String realmGet$listEntryId() {
        return listEntryId;
    }

    @Override
    public double realmGet$price() {
        return price;
    }

    @Override
    public boolean realmGet$admitted() {
        return admitted;
    }

    @Override
    public String realmGet$admissionId() {
        return admissionId;
    }

    @Override
    public double realmGet$extra() {
        return extra;
    }

    @Override
    public String realmGet$staffId() {
        return staffId;
    }

    public void assignStaffId(String value) {
        this.staffId = value;
    }

    public void assignAdmissionTime(Date value) {
        this.admissionTime = value;
    }

    public void assignAdmissionId(String value) {
        this.admissionId = value;
    }

    public void assignExtra(double value) {
        this.extra = value;
    }

    public void assignTotal(double value) {
        this.total = value;
    }

    public void assignTax(double value) {
        this.tax = value;
    }

    public void assignDiscount(double value) {
        this.discount = value;
    }

    public void assignPrice(double value) {
        this.price = value;
    }

    public void assignListEntryId(String value) {
        this.listEntryId = value;
    }

    public void assignAdmitted(boolean value) {
        this.admitted = value;
    }

    public void setStaffId(String value) {
        assignStaffId(value);
    }
    
    public void setAdmissionTime(Date value) {
        assignAdmissionTime(value);
    }
    
    public void setAdmissionId(String value) {
        assignAdmissionId(value);
    }
    
    public void setExtra(double value) {
        assignExtra(value);
    }
    
    public void setTotal(double value) {
        assignTotal(value);
    }
    
    public void setTax(double value) {
        assignTax(value);
    }
    
    public void setDiscount(double value) {
        assignDiscount(value);
    }
    
    public void setPrice(double value) {
        assignPrice(value);
    }
    
    public void setListEntryId(String value) {
        assignListEntryId(value);
    }
    
    public double getSyncAttemptCount() {
        return syncAttemptCount;
    }

    public void setSyncAttemptCount(double syncAttemptCount) {
        this.syncAttemptCount = syncAttemptCount;
    }

    public void setAdmitted(boolean value) {
        assignAdmitted(value);
    }

    /**
     * Reads the short payload form: id, then t for the time, then no for the value stored in
     * total. A missing id gives an empty string. A missing t gives the current time, because
     * parseDate fails on the empty string. A missing no gives 0.0. Price, discount, tax and list
     * entry stay at their defaults.
     */
    public static Admission fromCompactJson(JSONObject obj) {
        Admission adm = new Admission();

        adm.setAdmissionId(JsonValues.toText(obj.get("id")));
        adm.setAdmissionTime(JsonValues.parseDate(JsonValues.toText(obj.get("t"))));
        adm.setTotal(JsonValues.toDouble(obj.get("no")));
        adm.setAdmitted(true);

        return adm;
    }

    /**
     * Reads the full payload form with capitalised keys. NumberAdmitted goes into total, just as
     * no does in fromCompactJson. A missing StaffID or ListEntryID stores an empty string, not
     * null.
     */
    public static Admission fromAdmissionJson(JSONObject obj) {
        Admission adm = new Admission();

        adm.setAdmissionId(JsonValues.toText(obj.get("AdmissionID")));
        adm.setListEntryId(JsonValues.toText(obj.get("ListEntryID")));
        adm.setAdmissionTime(JsonValues.parseDate(JsonValues.toText(obj.get("AdmissionTime"))));
        adm.setTotal(JsonValues.toDouble(obj.get("NumberAdmitted")));
        adm.setStaffId(JsonValues.toText(obj.get("StaffID")));
        adm.setAdmitted(true);

        return adm;
    }

    /**
     * The id is the current epoch milliseconds written as a decimal string, so two calls in the
     * same millisecond produce equal primary keys. Total is the plain sum of the three amounts:
     * price 10.0, discount 0.0 and tax 1.5 give 11.5.
     */
    public static Admission create(String listId, double price, double discount, double tax) {
        Admission a = new Admission();
        a.setAdmissionId(""+System.currentTimeMillis());
        a.setListEntryId(listId);
        // Truncate to whole seconds.
        long time = (AppInitializer.currentDate().getTime() / 1000) * 1000;
        // The time comes from AppInitializer.currentDate, unlike the id, which reads
        // System.currentTimeMillis. Integer division drops the milliseconds: 12345678 / 1000 =
        // 12345, and 12345 * 1000 = 12345000.
        a.setAdmissionTime(new Date(time));
        a.setTotal(price + discount + tax);
        a.setPrice(price);
        a.setDiscount(discount);
        a.setTax(tax);
        a.setStaffId("0");
        a.setAdmitted(false);

        return a;
    }
}
