/*
 * Plain mutable row for BAO_DING_CAI: a nullable Long id plus three nullable strings, each read
 * and written only through its getter and setter. BaoDingCaiDao copies them to and from columns 0
 * to 3.
 */
package galsalia.tv.sntv;

/** Entity for table BAO_DING_CAI. */
public class BaoDingCai {

    private Long id;
    private String bid;
    private String ding;
    private String cai;

    public BaoDingCai() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getDing() {
        return ding;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    public String getCai() {
        return cai;
    }

    public void setCai(String cai) {
        this.cai = cai;
    }

}
