/*
 * Plain holder for one news item. Being Serializable, a whole item can be put into an Intent or a
 * Bundle.
 */
package com.norbefen.papahoy.models;

import java.io.Serializable;

/**
 * One news item as the server sends it; Gson fills the fields by their names.
 */
public class NoticiaModel implements Serializable {

    private String titulo;
    private String fecha;
    private String fuente;
    private String contenido;
    private String imagenUrl;

    public String getTitulo() {
        return titulo;
    }

    public String getFecha() {
        return fecha;
    }

    /**
     * The date is the only field that can be rewritten after parsing. NoticiasTest expects a
     * parseable date-time to be shown as day-month-year and any other value to be kept as it came.
     */
    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getFuente() {
        return fuente;
    }

    public String getContenido() {
        return contenido;
    }

    public String getImagenUrl() {
        return imagenUrl;
    }
}
