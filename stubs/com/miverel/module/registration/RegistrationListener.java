/*
 * Stand-in for the registration module's listener (the maker's module, which no registry serves).
 */
package com.miverel.module.registration;

public interface RegistrationListener {

    void activityIsReady(RegistrationController activity);

    void registrationSucceed(String server, String serialNumber, String imei, String pw);

    void registrationFailed(String serverResMsg);

    void register(String alias, String uuid);

    void onBackPressed();
}
