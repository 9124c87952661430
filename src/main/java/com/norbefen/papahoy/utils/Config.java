/*
 * Constants shared by the screens, the GCM registration and the tests. They are grouped by use:
 * endpoint addresses with the token sent in posts, posted field names, the GCM sender, and the
 * preferences file that stores the registration id.
 */
package com.norbefen.papahoy.utils;

/**
 * Server addresses, form keys and preference names. The addresses are plain static fields, so a
 * run on this machine can point them at the backend replacement.
 */
public class Config {

    public static class Api {
        public static String RecuperarNoticias = "http://api.papahoy.example/api/noticias";
        public static String RegistrarIntencion = "http://api.papahoy.example/api/intenciones";
        public static String RegistrarUsuarioGCM = "http://api.papahoy.example/api/usuarios-gcm";
        /**
         * Backend.start does not rewrite this field. Tests give it to the server as the accepted
         * token, and IntencionesTest shows that a server expecting any other token refuses the
         * post.
         */
        public static String AccessToken = "papahoy-access-token";
    }

    public static class KEY {
        /**
         * These are the posted field names. IntencionesTest and GcmTest read the server's records
         * under exactly these keys, so renaming one breaks the exchange.
         */
        public static final String AuthToken = "token";
        public static final String Nombres = "nombres";
        public static final String Pedido = "pedido";
        public static final String Email = "email";
        public static final String NroTelefono = "nroTelefono";
        public static final String DeviceRegistrationId = "regId";
        public static final String UserPhoneNumber = "telefono";
        public static final String UserEmail = "cuentaGoogle";
        public static final String UserCountry = "pais";
    }

    public static class GCM_CONFIG {
        public static final String SENDER_ID = "467392581034";
    }

    public static class PREFERENCIAS {
        public static final String NAME = "PapaHoyPreferencias";
        public static final String PROPERTY_REG_ID = "registration_id";
    }
}
