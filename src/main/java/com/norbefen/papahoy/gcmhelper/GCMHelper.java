package com.norbefen.papahoy.gcmhelper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.norbefen.papahoy.utils.Config;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Registers the device with GCM and sends the registration data to the backend.
 */
public class GCMHelper {

    Context context;
    GoogleCloudMessaging googleCloudMessaging;
    String registrationID;

    public GCMHelper(Context _context){
        context = _context;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID in the application's shared preferences.
     */
    public boolean registerGCMClient() {
        // Returns true at once; the outcome is only known later in onPostExecute, so true does not
        // mean registration succeeded.
        new RegisterGCMClient().execute();
        return true;
    }

    private class RegisterGCMClient extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The GCM instance is created on first use and kept for later registrations.
                if (googleCloudMessaging == null) {
                    googleCloudMessaging = GoogleCloudMessaging.getInstance(context);
                }

                // register blocks on the network, which is why this runs in doInBackground.
                registrationID = googleCloudMessaging.register(Config.GCM_CONFIG.SENDER_ID);

                // Por conveniencia, se envian los datos del usuario al servidor en este momento

                sendRegistrationIdToBackend(registrationID);

            } catch (IOException ex) {
                // "ERROR" marks a failed registration so onPostExecute does not store it.
                registrationID = "ERROR";
            }
            return registrationID;
        }

        @Override
        protected void onPostExecute(String regID) {

            // regID is "ERROR" too when the backend did not take it, so the next start tries again.
            if(!regID.isEmpty() && !regID.equals("ERROR")) {
                // Persist the regID - no need to register again.
                storeRegistrationId(context, registrationID);
            }
        }
    }

    /**
     * Runs on the AsyncTask worker thread; the HTTP call below is synchronous.
     */
    private void sendRegistrationIdToBackend(String regID) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //obtenemos el numero de telefono del dispositivo
        String userPhoneNumber = "";
        try {
            // Without phone permission this may throw, and it can return null; both leave an empty
            // number.
            userPhoneNumber = telephonyManager.getLine1Number();

            if (userPhoneNumber == null){
                userPhoneNumber = "";
            }

        }catch (Exception ignore){}

        // When the SIM gives no country, the network country is tried; an exception there leaves
        // an empty string.
        String userCountry = telephonyManager.getSimCountryIso();

        try{
            if (userCountry == null || userCountry.isEmpty()) {
                userCountry = telephonyManager.getNetworkCountryIso();
            }
        }catch (Exception ignore){
            userCountry = "";
        }


        // get email address
        String googlePlayAssociatedEmail = "";
        // The name of the first Google account is sent as the email; it stays empty when there is
        // none.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0){
            googlePlayAssociatedEmail = accounts[0].name;
        }

        try {

            OkHttpClient okHttpClient = new OkHttpClient();
            // Every field is sent even when empty; the form keys come from Config.KEY.
            RequestBody requestBody =  new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart(Config.KEY.DeviceRegistrationId,regID)
                    .addFormDataPart(Config.KEY.UserPhoneNumber    ,userPhoneNumber)
                    .addFormDataPart(Config.KEY.UserEmail          ,googlePlayAssociatedEmail)
                    .addFormDataPart(Config.KEY.UserCountry        ,userCountry)
                    .addFormDataPart(Config.KEY.AuthToken          ,Config.Api.AccessToken)
                    .build();


            String postUrl = Config.Api.RegistrarUsuarioGCM;

            Request postRequest = new Request.Builder()
                    .post(requestBody)
                    .url(postUrl)
                    .build();

            Response response = okHttpClient.newCall(postRequest).execute();

            if (response.isSuccessful()){
                // The response body is opened and closed without being read; only the request
                // matters.
                response.body().charStream().close();
            }
            else {
                response.body().close();
                registrationID = "ERROR";
            }

        } catch (IOException e) {
            // A network failure is logged and marks the registration failed, as a refused one.
            e.printStackTrace();
            registrationID = "ERROR";
        }
    }

    /**
     * Stores the registration ID in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Config.PREFERENCIAS.PROPERTY_REG_ID, regId);
        // apply writes to disk in the background and does not report errors.
        editor.apply();
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(Config.PREFERENCIAS.NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    public String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(Config.PREFERENCIAS.PROPERTY_REG_ID, "");
        assert registrationId != null;
        // An empty value means no registration was ever stored.
        if (registrationId.isEmpty()) {
            return "";
        }
        return registrationId;
    }
}
