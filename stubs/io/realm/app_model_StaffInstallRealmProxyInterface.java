package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.StaffInstall}. */
public interface app_model_StaffInstallRealmProxyInterface {
    String realmGet$contextId();

    String realmGet$id();

    String realmGet$extraLabel();

    String realmGet$install();

    String realmGet$location();

    String realmGet$name();

    String realmGet$staffId();

    double realmGet$extraAmount();
}
