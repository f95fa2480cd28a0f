package com.miterix.milo.milo.home.data;

import java.io.Serializable;

/**
 * A language the anchor list can be filtered by: the label shown, the id sent to the server and
 * its acronym. Also read from the "language" server config as a JSON array.
 */
public class LanguageBean implements Serializable {

    private String name;
    private String id;
    private String acronym;

    public LanguageBean(String name, String id, String acronym) {
        this.name = name;
        this.id = id;
        this.acronym = acronym;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getAcronym() {
        return acronym;
    }
}
