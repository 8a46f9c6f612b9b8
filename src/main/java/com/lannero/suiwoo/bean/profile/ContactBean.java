/*
 * Serializable holder pairing a user id with an address book list of name and phone entries.
 */
package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;
import java.util.List;

public class ContactBean implements Serializable{

    /**
     * userId : 4
     * addBook : [{"vcLinkName":"contact_a","vcTelPhone":"13800000001"},{"vcLinkName":"contact_b","vcTelPhone":"13800000002"}]
     */

    public String userId;
    public List<PhoneContactBean> addBook;
}
