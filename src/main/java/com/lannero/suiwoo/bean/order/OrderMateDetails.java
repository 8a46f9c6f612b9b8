/*
 * Holds one mate-travel record: a join flag, the travel's details in a MateTravelDetail and a list
 * of MateMemberDetail entries for its members. Every value is a plain field with a getter and
 * setter and no logic, so nothing is checked or converted, and fields that were never set stay
 * null. Both nested types are inner (non-static) classes, so each nested object belongs to an
 * enclosing OrderMateDetails.
 */
package com.lannero.suiwoo.bean.order;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's structure.
 * Adding, removing or retyping a field changes that value, and copies serialized earlier then fail
 * to load with InvalidClassException.
 */
public class OrderMateDetails implements Serializable {
    private String curr_hx_account;
    private String matetrv_id;
    /**
     * is_join is kept as text rather than a boolean, so callers compare its string value. It is
     * null until set, and nothing here limits it to particular values.
     */
    private String is_join;
    /**
     * Holds a single travel record. Because the nested class is not static, an instance must be
     * created through an outer object, e.g. order.new MateTravelDetail().
     */
    private MateTravelDetail matetrvdetail;
    /**
     * Null until setMates is called. An empty list and a missing list are different states that
     * callers must handle separately.
     */
    private List<MateMemberDetail> mates;

    public String getCurr_hx_account() {
        return curr_hx_account;
    }

    public void setCurr_hx_account(String curr_hx_account) {
        this.curr_hx_account = curr_hx_account;
    }

    public String getMatetrv_id() {
        return matetrv_id;
    }

    public void setMatetrv_id(String matetrv_id) {
        this.matetrv_id = matetrv_id;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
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

    /**
     * Stores the caller's List reference as given, and getMates returns that same reference with
     * no copy. Adding to or removing from the list through either side changes this object's
     * member list.
     */
    public void setMates(List<MateMemberDetail> mates) {
        this.mates = mates;
    }

    /**
     * As an inner class, each instance keeps a hidden reference to the OrderMateDetails that
     * created it. That reference keeps the outer object reachable, and Java serialization writes
     * the outer object out along with this one.
     */
    public  class MateTravelDetail implements Serializable {
        private String id;
        private String hx_groupname;
        private String tourister_id;
        private String position_from_countyname;
        private String position_from_cityname;
        private String position_go_cityname;
        private String position_go_countyname;
        /**
         * mate_person_num, finished_person_num and finished_person_percent are all stored as text.
         * Nothing here keeps them consistent with each other or with the size of the outer mates
         * list, so any figure must be parsed and checked by the caller.
         */
        private String mate_person_num;
        private String mate_person_sex;
        private String finished_person_num;
        private String finished_person_percent;
        /**
         * The start time stays an unparsed string in whatever format the supplier used; no date
         * parsing or validation happens in this class.
         */
        private String play_start_datetime;
        private String comm;
        private String label_ids;
        private String label_names;
        /**
         * cuser_id, cuser_type, chx_account and chx_groupno are separate from hx_account and
         * hx_groupname. Setting one group of fields never touches the other.
         */
        private String cuser_id;
        private String cuser_type;
        private String chx_account;
        private String chx_groupno;
        /**
         * state is free text with no enum or check; any value stored is returned unchanged.
         */
        private String state;
        /**
         * hx_account, nickname, head_url and user_phone repeat fields of MateMemberDetail but are
         * independent values. Updating an entry in the outer mates list does not change them.
         */
        private String hx_account;
        private String nickname;
        private String head_url;
        private String user_phone;

        public String getHx_groupname() {
            return hx_groupname;
        }

        public void setHx_groupname(String hx_groupname) {
            this.hx_groupname = hx_groupname;
        }

        public String getTourister_id() {
            return tourister_id;
        }

        public void setTourister_id(String tourister_id) {
            this.tourister_id = tourister_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPlay_start_datetime() {
            return play_start_datetime;
        }

        public void setPlay_start_datetime(String play_start_datetime) {
            this.play_start_datetime = play_start_datetime;
        }

        public String getPosition_from_cityname() {
            return position_from_cityname;
        }

        public void setPosition_from_cityname(String position_from_cityname) {
            this.position_from_cityname = position_from_cityname;
        }

        public String getPosition_from_countyname() {
            return position_from_countyname;
        }

        public void setPosition_from_countyname(String position_from_countyname) {
            this.position_from_countyname = position_from_countyname;
        }

        public String getPosition_go_cityname() {
            return position_go_cityname;
        }

        public void setPosition_go_cityname(String position_go_cityname) {
            this.position_go_cityname = position_go_cityname;
        }

        public String getPosition_go_countyname() {
            return position_go_countyname;
        }

        public void setPosition_go_countyname(String position_go_countyname) {
            this.position_go_countyname = position_go_countyname;
        }

        public String getMate_person_num() {
            return mate_person_num;
        }

        public void setMate_person_num(String mate_person_num) {
            this.mate_person_num = mate_person_num;
        }

        public String getMate_person_sex() {
            return mate_person_sex;
        }

        public void setMate_person_sex(String mate_person_sex) {
            this.mate_person_sex = mate_person_sex;
        }

        public String getComm() {
            return comm;
        }

        public void setComm(String comm) {
            this.comm = comm;
        }

        public String getLabel_ids() {
            return label_ids;
        }

        public void setLabel_ids(String label_ids) {
            this.label_ids = label_ids;
        }

        public String getLabel_names() {
            return label_names;
        }

        public void setLabel_names(String label_names) {
            this.label_names = label_names;
        }

        public String getFinished_person_num() {
            return finished_person_num;
        }

        public void setFinished_person_num(String finished_person_num) {
            this.finished_person_num = finished_person_num;
        }

        public String getFinished_person_percent() {
            return finished_person_percent;
        }

        public void setFinished_person_percent(String finished_person_percent) {
            this.finished_person_percent = finished_person_percent;
        }

        public String getCuser_id() {
            return cuser_id;
        }

        public void setCuser_id(String cuser_id) {
            this.cuser_id = cuser_id;
        }

        public String getCuser_type() {
            return cuser_type;
        }

        public void setCuser_type(String cuser_type) {
            this.cuser_type = cuser_type;
        }

        public String getChx_account() {
            return chx_account;
        }

        public void setChx_account(String chx_account) {
            this.chx_account = chx_account;
        }

        public String getChx_groupno() {
            return chx_groupno;
        }

        public void setChx_groupno(String chx_groupno) {
            this.chx_groupno = chx_groupno;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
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
    }

    /**
     * This is also an inner class, so creating one needs an enclosing OrderMateDetails instance.
     * It overrides neither equals nor hashCode, so a list can hold two entries with identical
     * fields, and contains() or remove() match entries by identity only.
     */
    public class MateMemberDetail implements Serializable {
        private String user_id;
        private String user_type;
        private String hx_account;
        private String nickname;
        private String head_url;
        private String user_phone;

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
    }
}
