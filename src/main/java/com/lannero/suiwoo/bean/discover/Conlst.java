/*
 * One ordered content piece: its text, with the id, order number and type stored as ints.
 */
package com.lannero.suiwoo.bean.discover;

import java.io.Serializable;

public class Conlst implements Serializable {
    public String sc_content;
    public int sc_id;
    public int sc_order_no;
    public int sc_type;
}
