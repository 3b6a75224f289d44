package com.velrotor.reader.base.model;

import java.io.Serializable;

/** A section of an issue: its name and the page it starts on. */
public class Section implements Serializable {

    private final String name;
    private final int page;

    public Section(String name, int page) {
        this.name = name;
        this.page = page;
    }

    public String getName() {
        return name;
    }

    public int getPage() {
        return page;
    }
}
