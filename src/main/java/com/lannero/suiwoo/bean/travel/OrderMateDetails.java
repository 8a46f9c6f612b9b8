/*
 * Combines one travel entry with the list of members attached to it, plus the matetrv_id, is_join
 * and curr_hx_account strings. The matetrvdetail field holds a MateTravelDetail, and the mates
 * field holds a List of the inner MateMemberDetail type; both start as null. The getters return
 * the stored references themselves, so changes a caller makes to the returned list or detail
 * object show up in this bean.
 */
package com.lannero.suiwoo.bean.travel;

import java.io.Serializable;
import java.util.List;

public class OrderMateDetails implements Serializable {
    private String curr_hx_account;

    public String getCurr_hx_account() {
        return curr_hx_account;
    }

    public void setCurr_hx_account(String curr_hx_account) {
        this.curr_hx_account = curr_hx_account;
    }

    private String matetrv_id;
    private String is_join;

    private MateTravelDetail matetrvdetail;
    /**
     * mates stays null until setMates is called, so a caller iterating it must check for null
     * first; an empty list is stored as given.
     */
    private List<MateMemberDetail> mates;

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getMatetrv_id() {
        return matetrv_id;
    }

    public void setMatetrv_id(String matetrv_id) {
        this.matetrv_id = matetrv_id;
    }

    public MateTravelDetail getMatetrvdetail() {
        return matetrvdetail;
    }

    public void setMatetrvdetail(MateTravelDetail matetrvdetail) {
        this.matetrvdetail = matetrvdetail;
    }

    public List<MateMemberDetail> getMates() {
        return mates;
    }

    public void setMates(List<MateMemberDetail> mates) {
        this.mates = mates;
    }

    /**
     * Because this is a non-static inner class, each MateMemberDetail keeps a hidden reference to
     * the OrderMateDetails instance it was created in. Creating one therefore takes outer.new
     * MateMemberDetail(), and Java serialization writes that enclosing object along with it.
     */
    public class MateMemberDetail implements Serializable {
        private String user_id;
        private String user_type;
        private String hx_account;
        private String nickname;
        private String head_url;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getHx_account() {
            return hx_account;
        }

        public void setHx_account(String hx_account) {
            this.hx_account = hx_account;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead_url() {
            return head_url;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        private String user_phone;
    }

}
