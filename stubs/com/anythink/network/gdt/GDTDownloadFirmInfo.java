// Stand-in for the AnyThink GDT adapter (not served by any registry here): download-confirm info carrying GDT's callback.
package com.anythink.network.gdt;

import com.anythink.core.api.ATNetworkConfirmInfo;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

public class GDTDownloadFirmInfo extends ATNetworkConfirmInfo {
    public DownloadConfirmCallBack confirmCallBack;

    public GDTDownloadFirmInfo(DownloadConfirmCallBack confirmCallBack) {
        this.confirmCallBack = confirmCallBack;
    }
}
