/*
 * Holds one menu entry as four public ints; the constructor stores them in the order text, image
 * id, type, id.
 */
package com.pridemex.indo.objects;

import java.io.Serializable;

public class MenuItem implements Serializable {

    public int menuText;
    public int menuimageid;
    public int type;
    public int id;

    public MenuItem(int text, int imageid, int type, int id) {
        this.menuText = text;
        this.menuimageid = imageid;
        this.type = type;
        this.id = id;
    }

}
