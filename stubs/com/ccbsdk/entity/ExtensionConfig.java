// Stand-in for the CCB bank SDK's extension settings (bank vendor SDK, not served): holds the
// face-check settings that the host registers before initSDK.
package com.ccbsdk.entity;

import android.app.Application;

public class ExtensionConfig {
    private Application application;
    private String faceSDK_appSecretS;
    private String faceSDK_safeConsoleAddr;
    private String faceSDK_chnlId;
    private String faceSDK_chnlTxnCd;
    private boolean faceSDK_isDeteExepInfo;
    private boolean faceSDK_isDetectFailReg;

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setFaceSDK_appSecretS(String faceSDK_appSecretS) {
        this.faceSDK_appSecretS = faceSDK_appSecretS;
    }

    public void setFaceSDK_safeConsoleAddr(String faceSDK_safeConsoleAddr) {
        this.faceSDK_safeConsoleAddr = faceSDK_safeConsoleAddr;
    }

    public void setFaceSDK_chnlId(String faceSDK_chnlId) {
        this.faceSDK_chnlId = faceSDK_chnlId;
    }

    public void setFaceSDK_chnlTxnCd(String faceSDK_chnlTxnCd) {
        this.faceSDK_chnlTxnCd = faceSDK_chnlTxnCd;
    }

    public void setFaceSDK_isDeteExepInfo(boolean faceSDK_isDeteExepInfo) {
        this.faceSDK_isDeteExepInfo = faceSDK_isDeteExepInfo;
    }

    public void setFaceSDK_isDetectFailReg(boolean faceSDK_isDetectFailReg) {
        this.faceSDK_isDetectFailReg = faceSDK_isDetectFailReg;
    }
}
