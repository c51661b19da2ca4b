/*
 * Builds a Realm-persisted tally of one city and country from a JSON object. It copies city,
 * country and count as text and derives a combined id from the first two, and the getters read the
 * fields through the realmGet$ accessors.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.app_model_CityCountRealmProxyInterface;

import net.minidev.json.JSONObject;

public class CityCount  extends RealmObject implements app_model_CityCountRealmProxyInterface {
    private String cityCountryId;
    private String city;
    private String country;
    /**
     * The count is kept as the text JsonValues.toText returns, not as a number.
     */
    private String count;

    public CityCount() {}

    public static CityCount fromJson(JSONObject json) {
        CityCount cityCount = new CityCount();
        cityCount.assignCity(JsonValues.toText(json.get("city")));
        cityCount.assignCountry(JsonValues.toText(json.get("country")));
        cityCount.assignCount(JsonValues.toText(json.get("count")));
        // Runs after city and country are set because it reads them back; city Paris and country
        // FR give Paris_FR, and a null part becomes the text null, as in null_FR.
        cityCount.assignCityCountryId(cityCount.getCity() + "_" + cityCount.getCountry());
        return cityCount;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void assignCity(String s) {
        setCity(s);
    }

    public void setCount(String count) {
        this.count = count;
    }
    public void assignCount(String s) {
        setCount(s);
    }

    public void setCountry(String country) {
        this.country = country;
    }
    public void assignCountry(String s) {
        setCountry(s);
    }

    public void setCityCountryId(String cityCountryId) {
        this.cityCountryId = cityCountryId;
    }
    public void assignCityCountryId(String cityCountryId) {
        setCityCountryId(cityCountryId);
    }

    public String getCity() {
        return realmGet$city();
    }
    public String getCountry() {
        return realmGet$country();
    }


    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$count() {
        return count;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public String realmGet$cityCountryId() {
        return cityCountryId;
    }

}
