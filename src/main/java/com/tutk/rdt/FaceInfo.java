package com.tutk.rdt;

/**
 * One face record of an RDT face download: ids, picture size and name, and the list's check mark.
 */
public class FaceInfo {
    private int familarId;
    private int faceId;
    private int filePicSize;
    private String facePicName;
    private boolean checked;

    public void setFamilarId(int familarId) {
        this.familarId = familarId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public void setFilePicSize(int filePicSize) {
        this.filePicSize = filePicSize;
    }

    public void setFacePicName(String facePicName) {
        this.facePicName = facePicName;
    }

    /**
     * This is list state only and not part of the downloaded record.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
