/*
 * Plain mutable row for MY_VIDEO, filled and read by MyVideoDao. The id and the string fields may
 * be null. good, idx, type and watch are primitive ints, so they are never null, start at 0 in a
 * new object, and match columns declared NOT NULL.
 */
package galsalia.tv.sntv;

/** Entity for table MY_VIDEO. */
public class MyVideo {

    private Long id;
    private String descmsg;
    /**
     * The four int fields are always bound, even when 0, so saving an object that never set them
     * writes zeros rather than NULL.
     */
    private int good;
    private int idx;
    private String image;
    private String name;
    private String time;
    private int type;
    private String url;
    private int watch;

    public MyVideo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescmsg() {
        return descmsg;
    }

    public void setDescmsg(String descmsg) {
        this.descmsg = descmsg;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWatch() {
        return watch;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }

}
