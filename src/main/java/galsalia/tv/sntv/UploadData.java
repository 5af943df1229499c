/*
 * Plain data holder for one upload record; it is the entity class DaoSession registers with
 * UploadDataDao. It carries eighteen values: a Long id, file details such as path, fileSize and
 * key, progress counters, and display data such as Title, image and url. Every field is a boxed
 * number or a String, so any of them may be null. No accessor checks or converts what it stores.
 */
package galsalia.tv.sntv;

public class UploadData {

    /**
     * id is a Long, so it stays null after the no-argument constructor; the one-argument
     * constructor sets only this field.
     */
    private Long id;
    private Integer vid;
    /**
     * Title and Progress start with a capital letter, unlike the other fields, yet their accessors
     * are still getTitle/setTitle and getProgress/setProgress.
     */
    private String Title;
    private Integer Progress;
    private Integer blok;
    private String path;
    /**
     * isDone and the other Integer fields may be null, and unboxing such a getter result into an
     * int throws NullPointerException.
     */
    private Integer isDone;
    private Integer readLength;
    private String info;
    /**
     * fileSize is a Long while readLength is an Integer, so a read length above Integer.MAX_VALUE
     * (about 2 GB) cannot be held here.
     */
    private Long fileSize;
    private String key;
    private String vtime;
    private String image;
    private String url;
    private Integer good;
    private Integer watch;
    private Integer idx;
    private Integer type;

    public UploadData() {
    }

    public UploadData(Long id) {
        this.id = id;
    }

    /**
     * Takes its arguments in field declaration order, from id through type, and stores them as
     * given with no validation. Swapping two neighbouring Integer or String arguments still
     * compiles.
     */
    public UploadData(Long id, Integer vid, String Title, Integer Progress, Integer blok, String path, Integer isDone, Integer readLength, String info, Long fileSize, String key, String vtime, String image, String url, Integer good, Integer watch, Integer idx, Integer type) {
        this.id = id;
        this.vid = vid;
        this.Title = Title;
        this.Progress = Progress;
        this.blok = blok;
        this.path = path;
        this.isDone = isDone;
        this.readLength = readLength;
        this.info = info;
        this.fileSize = fileSize;
        this.key = key;
        this.vtime = vtime;
        this.image = image;
        this.url = url;
        this.good = good;
        this.watch = watch;
        this.idx = idx;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public Integer getProgress() {
        return Progress;
    }

    public void setProgress(Integer Progress) {
        this.Progress = Progress;
    }

    public Integer getBlok() {
        return blok;
    }

    public void setBlok(Integer blok) {
        this.blok = blok;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getIsDone() {
        return isDone;
    }

    public void setIsDone(Integer isDone) {
        this.isDone = isDone;
    }

    public Integer getReadLength() {
        return readLength;
    }

    public void setReadLength(Integer readLength) {
        this.readLength = readLength;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVtime() {
        return vtime;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getGood() {
        return good;
    }

    public void setGood(Integer good) {
        this.good = good;
    }

    public Integer getWatch() {
        return watch;
    }

    public void setWatch(Integer watch) {
        this.watch = watch;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
