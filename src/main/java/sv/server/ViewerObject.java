package sv.server;

/**
 * A viewer registered for a data set name: the server sends it every new data set of that name.
 */
class ViewerObject {
    private String name;
    private long dataID;
    private long viewerID;
    private long cid;
    private byte masterSlave;

    public long getCid() {
        return cid;
    }

    public byte getMasterSlave() {
        return masterSlave;
    }

    public String getName() {
        return name;
    }

    public long getViewerID() {
        return viewerID;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setDataID(long dataID) {
        this.dataID = dataID;
    }

    public void setMasterSlave(byte masterSlave) {
        this.masterSlave = masterSlave;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setViewerID(long viewerID) {
        this.viewerID = viewerID;
    }
}
