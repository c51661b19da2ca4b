package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Admission}. */
public interface app_model_AdmissionRealmProxyInterface {
    java.util.Date realmGet$admissionTime();

    double realmGet$total();

    double realmGet$tax();

    double realmGet$discount();

    String realmGet$listEntryId();

    double realmGet$price();

    boolean realmGet$admitted();

    String realmGet$admissionId();

    double realmGet$extra();

    String realmGet$staffId();
}
